/*
 * Settings screen for the notification cleaner: a master switch backed by the
 * notification_cleaner_switch_key preference, which defaults to on, and a list of launcher apps
 * whose checks mirror the ignore list. The list is built and sorted on a background thread, with
 * ignored apps first, and handed to the main thread through handler. On the main thread the list
 * is copied into the adapter's backing list, the spinning loading view is hidden and the list is
 * revealed. Turning the switch off shows the mask layout and calls clearAll on
 * NotificationController.
 */
package com.jc.cleaner.notification_cleaner;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.view.MainTitle;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationSettingsActivity extends BaseActivity {
    private View loadingView;
    private TextView switchStatus;
    private ImageView switchIcon;
    private RecyclerView appsList;
    /**
     * Backing list shared with itemAdapter; it is only changed on the main thread, through the
     * runnable posted from loadAppList.
     */
    private List<AppInfoItem> appInfos = new ArrayList<>();
    private NotificationSettingsItemAdapter itemAdapter;
    private FrameLayout maskLayout;
    private ObjectAnimator loadingAnimator;
    /**
     * Created while the activity is constructed, so it uses the main thread's looper and its posts
     * and messages run there. Message 1 means the sorted list is in place: hide the loading view,
     * rebind, show the list and stop the spinner.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                Log.d("NotificationSActivity", "handleMessage: id" + Thread.currentThread().getId());
                loadingView.setVisibility(View.GONE);
                itemAdapter.notifyDataSetChanged();
                appsList.setVisibility(View.VISIBLE);
                if (loadingAnimator != null && loadingAnimator.isRunning()) {
                    loadingAnimator.end();
                }
            }
            return false;
        }
    });

    @Override
    public void initViews() {
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Besides setting the initial switch state, initSettingsViews finds the views and attaches the
        // adapter. It has to run before startLoadingAnimation, which animates loadingView.
        initSettingsViews();
        findViewById(R.id.notification_cleaner_switch_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing preference counts as on, matching the default in initSettingsViews.
                boolean currentStatus = PreferenceHelper.getBoolean(getApplicationContext(), "notification_cleaner_switch_key",true);
                // Stores the inverse; from here on currentStatus is the old state and
                // !currentStatus is the new one.
                PreferenceHelper.putValue(getApplicationContext(), "notification_cleaner_switch_key", !currentStatus);
                switchIcon.setImageResource(!currentStatus ? R.drawable.notification_switch_on : R.drawable.notification_switch_off);
                // The mask is visible exactly while the cleaner is off.
                maskLayout.setVisibility(!currentStatus ? View.GONE : View.VISIBLE);
                if (!currentStatus) {
                    switchStatus.setText(R.string.notification_settings_head_des_on);
                    AnalyticsTracker.sendEvent("notification_cleaner", "settings", "settings_on");
                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("notification_cleaner_on");
                } else {
                    switchStatus.setText(R.string.notification_settings_head_des_off);
                    AnalyticsTracker.sendEvent("notification_cleaner", "settings", "settings_off");
                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("notification_cleaner_off");
                }
                // Only the change from on to off clears the notifications held by
                // NotificationController.
                if (currentStatus)
                    NotificationController.getInstance(getApplicationContext()).clearAll();
            }
        });
        // Started before the loader thread so the spinner is already turning while loading runs;
        // it is ended in handleMessage or onDestroy.
        startLoadingAnimation();
        // Reading launcher apps and the ignore list happens off the main thread, and the results
        // come back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppList();
            }
        }).start();
        AnalyticsTracker.sendEventWithCategory("notification_cleaner", "settings");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initSettingsViews() {
        appsList = (RecyclerView) findViewById(R.id.apps_list);
        switchIcon = (ImageView) findViewById(R.id.notification_cleaner_switch);
        switchStatus = (TextView) findViewById(R.id.switch_status);
        maskLayout = (FrameLayout) findViewById(R.id.fl_mask);
        loadingView = findViewById(R.id.loading);
        appsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        itemAdapter = new NotificationSettingsItemAdapter(getApplicationContext(), appInfos);
        appsList.setAdapter(itemAdapter);
        RecyclerViewDecoration mRecyclerViewDecoration = new RecyclerViewDecoration(this.getResources(), R.color.notification_settings_divider_color,
                R.dimen.notification_settings_divider_height, LinearLayoutManager.VERTICAL);
        appsList.addItemDecoration(mRecyclerViewDecoration);
        // Defaults to true, so an unset preference shows the cleaner as on.
        boolean currentStatus = PreferenceHelper.getBoolean(getApplicationContext(), "notification_cleaner_switch_key",true);
        switchIcon.setImageResource(currentStatus ? R.drawable.notification_switch_on : R.drawable.notification_switch_off);
        maskLayout.setVisibility(currentStatus ? View.GONE : View.VISIBLE);
        // Kept invisible until handleMessage reveals it after loading.
        appsList.setVisibility(View.INVISIBLE);
        if (currentStatus) {
            switchStatus.setText(R.string.notification_settings_head_des_on);
        } else {
            switchStatus.setText(R.string.notification_settings_head_des_off);
        }
    }

    /**
     * Runs on the background thread and sorts into a local list before handing it over. appInfos
     * backs the adapter, so it is only replaced on the main thread, where RecyclerView reads it.
     */
    private void loadAppList() {
        final List<AppInfoItem> loaded = new ArrayList<>();
        HashSet<AppInfoItem> appInfoItems = InstalledAppsLoader.getLauncherApps(getApplicationContext(), true);
        final Set<String> ignored = NotificationIgnoreList.getInstance(getApplicationContext()).getIgnoredPackages();
        loaded.addAll(appInfoItems);
        // Ignored apps first, then by label; marks ignored apps as selected while sorting
        Collections.sort(loaded, new Comparator() {
            public int compare(Object obj, Object obj1) {
                return compareItems((AppInfoItem) obj, (AppInfoItem) obj1);
            }

            // Null on either side sorts as greater, and identical references are equal. As a side
            // effect, ignored packages get selected set, so every ignored app that takes part in a
            // comparison ends up marked. Example: with ignored {"b.pkg"}, the b.pkg item sorts
            // before an unselected item whatever their labels, while two unselected items fall
            // back to label order. Any exception, such as a null label, makes the pair compare
            // equal.
            public int compareItems(AppInfoItem first, AppInfoItem second) {
                if (first == null || second == null) {
                    return 1;
                }
                if (first == second) {
                    return 0;
                }
                try {
                    if (ignored.contains(first.packageName)) {
                        first.selected = true;
                    }
                    if (ignored.contains(second.packageName)) {
                        second.selected = true;
                    }
                    if (first.selected == second.selected) return first.label.compareTo(second.label);
                    if (first.selected) {
                        return -1;
                    }
                    return 1;
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        Log.d("NotificationSActivity", "initData: id" + Thread.currentThread().getId());
        // Posted before message 1 on the same queue, so appInfos is filled before handleMessage
        // calls notifyDataSetChanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                appInfos.clear();
                appInfos.addAll(loaded);
            }
        });
        handler.sendEmptyMessage(1);
    }

    private void startLoadingAnimation() {
        // One full turn per second at constant speed, repeating until it is ended explicitly.
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0.f, 360.f));
        loadingAnimator.setDuration(1000L);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows so the checks reflect the current selected flags when the screen comes
        // back.
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.end();
        }
        // Drops a pending message 1 so handleMessage does not touch views after the activity is
        // destroyed.
        handler.removeMessages(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_settings_layout;
    }
}
