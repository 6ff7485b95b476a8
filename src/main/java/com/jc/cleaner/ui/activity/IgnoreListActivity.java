/*
 * Shows the apps on the ignore list. Each onStart loads the launcher apps on a background thread
 * and posts IgnoreListAskEvent. When a StringListHolder event arrives on the main thread, its tags
 * become the ignored keys, and filterModels keeps the launcher apps whose key is among them,
 * sorted by path. The list is then shown, with a tip in place of an empty list. The add button and
 * the tip both open IgnoreListAddActivity, and returning from it reloads the data through onStart.
 */
package com.jc.cleaner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.event.IgnoreListAskEvent;
import com.jc.cleaner.event.StringListHolder;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.adapter.IgnoreListAdapter;
import com.jc.cleaner.ui.view.LoadingLayout;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IgnoreListActivity extends BaseActivity implements View.OnClickListener {

    private IgnoreListAdapter adapter;
    private TextView titleText;

    private FrameLayout backButton;
    private FrameLayout addButton;
    private TextView tipsText;
    private LoadingLayout loadingLayout;
    /**
     * Volatile because the background thread in onStart replaces the map while filterModels reads
     * it on the main thread.
     */
    private volatile Map<String, JunkPackageInfo> modelsByKey = new HashMap<>();
    private List<JunkPackageInfo> ignoreModels = new ArrayList<>();
    /**
     * Keys from the latest StringListHolder; filterModels matches launcher app keys against this
     * list.
     */
    private List<String> ignoredKeys = new ArrayList<>();
    private List<String> pendingKeys = new ArrayList<>();
    private Set<String> selectedKeys = new HashSet<>();
    private RecyclerView ignoreListView;
    /**
     * Stays false until the first StringListHolder has been processed, so earlier onResume calls
     * leave the loading layout in place.
     */
    private boolean dataLoaded = false;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleText = (TextView) findViewById(R.id.enter_title_tv);
        titleText.setText(getString(R.string.page_title_ignore_list));
        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        addButton = (FrameLayout) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);

        ignoreListView = (RecyclerView) findViewById(R.id.ignore_list_rv);
        // The adapter starts on the shared ignoreModels list, which filterModels clears and
        // refills in place.
        adapter = new IgnoreListAdapter(this, ignoreModels);
        ignoreListView.setLayoutManager(new LinearLayoutManager(this));
        ignoreListView.setAdapter(adapter);
        tipsText = (TextView) findViewById(R.id.ignore_click_tips_tv);
        tipsText.setOnClickListener(this);
        
    }

    private void refreshIgnoreList() {
        // Returns early before data arrives. Afterwards, the add button is shown and the tip
        // replaces the list when nothing is ignored.
        if (dataLoaded) {
            addButton.setVisibility(View.VISIBLE);
            adapter.setItems(ignoreModels);
            if (ignoreModels == null || ignoreModels.size() == 0) {
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("ignore_list_page");
        refreshIgnoreList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so registration is guarded against
        // registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reloads the launcher apps off the main thread on each start and replaces the map, then
        // posts IgnoreListAskEvent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                modelsByKey = SystemInfoUtils.getLauncherApps(getApplicationContext());
                EventBus.getDefault().post(new IgnoreListAskEvent());
            }
        }).start();
    }

    private void filterModels() {
        // Intersects the launcher apps with ignoredKeys using List.contains, a linear scan per
        // key. Keys in ignoredKeys with no matching launcher app produce no row.
        ignoreModels.clear();
        for (String key : modelsByKey.keySet()) {
            if (ignoredKeys.contains(key)) {
                ignoreModels.add(modelsByKey.get(key));
            }
        }

        // Orders by path ascending, so paths "b" and "a" come out as "a", "b". Pairs with a null
        // entry or an empty first path compare equal.
        Collections.sort(ignoreModels, new Comparator<JunkPackageInfo>() {
            @Override
            public int compare(JunkPackageInfo o1, JunkPackageInfo o2) {
                if (o1 == null || o2 == null || TextUtils.isEmpty(o1.path)) {
                    return 0;
                }
                return o1.path.compareTo(o2.path);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringListHolder holder) {
        // ThreadMode.MAIN delivers this on the UI thread, so the list rebuild and view changes
        // below happen there.
        ignoredKeys = holder.getTags();
        pendingKeys = holder.getLabels();
        selectedKeys = holder.getSelectedItems();

        filterModels();
        dataLoaded = true;
        // Hides the loading layout once the data is in, then refreshes the list.
        loadingLayout.setVisibility(View.GONE);
        refreshIgnoreList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.add_btn) {
            // Both the add button and the empty-list tip open the add screen.
            startActivity(new Intent(this, IgnoreListAddActivity.class));
        } else if (id == R.id.ignore_click_tips_tv) {
            startActivity(new Intent(this, IgnoreListAddActivity.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ignore_list;
    }

    public static void launch(Context context) {
        try {
            context.startActivity(new Intent(context, IgnoreListActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for callers without an activity context. Both launchers print
     * and swallow start failures.
     */
    public static void launchNewTask(Context context) {
        try {
            Intent intent = new Intent(context, IgnoreListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
