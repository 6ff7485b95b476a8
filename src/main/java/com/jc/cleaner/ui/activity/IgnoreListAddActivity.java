/*
 * Shows the launcher apps that are not yet ignored, for the user to pick from. onStart loads the
 * apps keyed by package name on a background thread and then posts an IgnoreListAskEvent. A
 * StringListHolder event, delivered on the main thread, supplies the ignored packages.
 * buildVisibleList then filters and sorts the loaded apps into the list the adapter was built
 * with, and the adapter is refreshed. EventBus registration lasts from onStart until onDestroy.
 */
package com.jc.cleaner.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.event.IgnoreListAskEvent;
import com.jc.cleaner.event.StringListHolder;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.adapter.IgnoreListAddAdapter;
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

public class IgnoreListAddActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "IgnoreListAddActivity";

    private FrameLayout backButton;
    private TextView titleView;
    /**
     * Launcher apps keyed by package name. The background thread in onStart replaces the whole
     * map, and buildVisibleList reads it on the main thread.
     */
    private Map<String, JunkPackageInfo> appInfoMap = new HashMap<>();
    private List<JunkPackageInfo> visibleAppInfos = new ArrayList<>();
    private List<String> ignoredPackages = new ArrayList<>();
    private List<String> ignoredPaths = new ArrayList<>();
    private Set<String> ignoredKeys = new HashSet<>();
    private RecyclerView ignoreListView;
    private IgnoreListAddAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list_add);
        initViews();
    }
    private void buildVisibleList(){
        // Clears and refills, in place, the same list object that initViews passed to the adapter,
        // instead of making a new list.
        visibleAppInfos.clear();
        for (String pkg : appInfoMap.keySet()) {
            // Apps whose package appears in ignoredPackages are left out; the check is a linear
            // contains on a list.
            if (!ignoredPackages.contains(pkg)) {
                visibleAppInfos.add(appInfoMap.get(pkg));
            }
        }
        //对app进行排序
        Collections.sort(visibleAppInfos, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAppInfos((JunkPackageInfo) o1, (JunkPackageInfo) o2);
            }

            // Orders apps by path in ascending order, so "/a" comes before "/b". It returns 0,
            // treating the pair as equal, when either app is null, when this app's path is null or
            // empty, or when the other path is null.
            public int compareAppInfos(JunkPackageInfo myApp, JunkPackageInfo otherApp) {
                if (myApp != null && otherApp != null) {
                    return !TextUtils.isEmpty(myApp.path) && otherApp.path != null ? myApp.path.compareTo(otherApp.path) : 0;
                } else {
                    return 0;
                }
            }
        });
        Log.d(TAG, "getIgnoreAppInfos: "+visibleAppInfos.size());
    }
    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringListHolder listHolder){
        // Takes the holder's lists as they are, then rebuilds from whatever appInfoMap holds at
        // this moment.
        ignoredPackages = listHolder.getTags();
        ignoredPaths = listHolder.getLabels();
        ignoredKeys = listHolder.getSelectedItems();
        buildVisibleList();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("ignore_add_page");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, but unregistering
        // happens only in onDestroy, so this check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        //获取list
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is assigned off the main thread, and the ask event is posted only after
                // the assignment, so anything that reacts to the event runs after the apps have
                // been loaded.
                appInfoMap = SystemInfoUtils.getLauncherApps(getApplicationContext());
                EventBus.getDefault().post(new IgnoreListAskEvent());
            }
        }).start();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        titleView.setText(getString(R.string.page_title_ignore_list_add));
        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        ignoreListView = (RecyclerView)findViewById(R.id.ignore_list_rv);
        adapter = new IgnoreListAddAdapter(this,visibleAppInfos);
        ignoreListView.setLayoutManager(new LinearLayoutManager(this));
        ignoreListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
