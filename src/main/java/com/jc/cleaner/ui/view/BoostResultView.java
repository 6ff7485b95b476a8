/*
 * Builds a result screen from a fixed set of guide cards and lets callers choose which ones show.
 * showGuideCards makes the card for each result item visible and showExtraCard does the same for
 * one extra recommendation, while updateGuideVisibility sets those same cards to GONE or VISIBLE
 * from stored preferences and permission checks. The app-lock and battery-saver cards can be
 * filled with a count and up to three app icons, and setStartExtraListener sends taps on all nine
 * cards to one listener.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.batterysaver.BatteryAppInfo;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.notification_cleaner.NotificationController;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ResultRecommender;

import java.util.List;

public class BoostResultView extends FrameLayout {
    private LinearLayout junkCleanCard, phoneBoostCard, appLockCard, notificationCard, smartChargeCard,
            appManagerCard, batterySaverCard, cpuCoolerCard, ignoreListCard;
    private LinearLayout container;
    private LinearLayout rootView;
    private TextView appLockDes, appManagerDes, batterySaverDes;
    private LinearLayout appsLayout, batteryAppsLayout;
    /**
     * Icon slots filled by setAppLockData: three app icons, then a fixed more icon.
     */
    private ImageView appOneIcon, appTwoIcon, appThreeIcon, appMoreIcon;
    private ImageView batteryAppOneIcon, batteryAppTwoIcon, batteryAppThreeIcon, batteryAppMoreIcon;

    public BoostResultView(Context context) {
        super(context);
        initViews();
    }

    public BoostResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BoostResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the inflated layout to this FrameLayout and returns this
        // view, so every lookup below searches its own children; all other methods depend on these
        // fields being set here.
        View v = View.inflate(getContext(), R.layout.boost_result_layout, this);
        container = v.findViewById(R.id.boost_result_container);
        rootView = v.findViewById(R.id.boost_result_root_view);

        junkCleanCard = v.findViewById(R.id.guide_junk_clean);
        phoneBoostCard = v.findViewById(R.id.guide_phone_boost);
        appLockCard = v.findViewById(R.id.guide_app_lock);
        appLockDes = v.findViewById(R.id.app_lock_des);
        appsLayout = v.findViewById(R.id.apps_ll);
        appOneIcon = v.findViewById(R.id.app_one);
        appTwoIcon = v.findViewById(R.id.app_two);
        appThreeIcon = v.findViewById(R.id.app_three);
        appMoreIcon = v.findViewById(R.id.app_more);

        batterySaverCard = v.findViewById(R.id.guide_battery_saver);
        batterySaverDes = v.findViewById(R.id.battery_saver_des);
        batteryAppsLayout = v.findViewById(R.id.battery_apps_ll);
        batteryAppOneIcon = v.findViewById(R.id.battery_app_one);
        batteryAppTwoIcon = v.findViewById(R.id.battery_app_two);
        batteryAppThreeIcon = v.findViewById(R.id.battery_app_three);
        batteryAppMoreIcon = v.findViewById(R.id.battery_app_more);

        appManagerCard = v.findViewById(R.id.guide_app_manager);
        appManagerDes = v.findViewById(R.id.app_manager_des);
        String appDes = getResources().getString(R.string.guide_app_manage_des);
        // Html.fromHtml renders the markup in the string resource as styled text instead of
        // literal tags.
        appManagerDes.setText(Html.fromHtml(appDes));

        notificationCard = v.findViewById(R.id.guide_notification_cleaner);
        ignoreListCard = v.findViewById(R.id.guide_ignore_list);
        cpuCoolerCard = v.findViewById(R.id.guide_cpu_cooler);
        smartChargeCard = v.findViewById(R.id.guide_smart_charge);

        // Because && binds before ||, the card hides when both battery-setting checks hold, or
        // whenever isUserOpenCharge is true; showExtraCard can still make it visible again.
        if (PreferenceHelper.isSettingsBatteryLocked(getContext())
                && PreferenceHelper.isFirstLauncherLongExpired(getContext())
                || PreferenceHelper.isUserOpenCharge(getContext())) {
            smartChargeCard.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all nine cards; it receives the tapped card as its View argument.
     */
    public void setStartExtraListener(OnClickListener listener) {
        phoneBoostCard.setOnClickListener(listener);
        ignoreListCard.setOnClickListener(listener);
        junkCleanCard.setOnClickListener(listener);
        cpuCoolerCard.setOnClickListener(listener);
        smartChargeCard.setOnClickListener(listener);
        appLockCard.setOnClickListener(listener);
        notificationCard.setOnClickListener(listener);
        appManagerCard.setOnClickListener(listener);
        batterySaverCard.setOnClickListener(listener);
    }

    public void addAdView(View adLayout) {
        try {
            Log.d("BoostResultView", "addAdLayout: a");
            // Index 0 puts the ad first in the container; a failure, such as an adLayout that
            // already has a parent, is printed and otherwise ignored.
            container.addView(adLayout, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setAppLockData(List<JunkPackageInfo> infos) {
        // A null or empty list only swaps in the alternative description and leaves the icon row
        // as it is.
        if (infos == null || infos.size() == 0) {
            appLockDes.setText(R.string.guide_open_app_lock_des_two);
        } else {
            // The count is passed as a string argument to the format resource, whose markup is
            // then rendered by Html.fromHtml.
            String des = getResources().getString(R.string.guide_open_app_lock_des, "" + infos.size());
            appLockDes.setText(Html.fromHtml(des));
            appsLayout.setVisibility(View.VISIBLE);
            // At most four slots are touched: indices 0 to 2 get that app's icon, looked up by its
            // name field, and index 3 gets the fixed more drawable rather than a fourth app icon.
            // With five apps, three icons and the more icon show; with two apps, the third and
            // more slots keep whatever they held.
            for (int i = 0; i < infos.size() && i <= 3; i++) {
                switch (i) {
                    case 0:
                        appOneIcon.setImageDrawable(PackageUtils.getAppIcon(infos.get(i).name));
                        break;
                    case 1:
                        appTwoIcon.setImageDrawable(PackageUtils.getAppIcon(infos.get(i).name));
                        break;
                    case 2:
                        appThreeIcon.setImageDrawable(PackageUtils.getAppIcon(infos.get(i).name));
                        break;
                    case 3:
                        appMoreIcon.setImageResource(R.drawable.app_lock_more_ic);
                        break;
                }
            }
        }
    }

    public void setBatterySaverData(List<BatteryAppInfo> infos) {
        // Unlike setAppLockData, a null or empty list changes nothing, not even the description.
        if (infos == null || infos.size() == 0) {
        } else {
            String des = getResources().getString(R.string.guide_open_battery_des, "" + infos.size());
            batterySaverDes.setText(Html.fromHtml(des));
            batteryAppsLayout.setVisibility(View.VISIBLE);
            // Same four-slot rule as the app-lock row, with icons looked up by packageName.
            for (int i = 0; i < infos.size() && i <= 3; i++) {
                switch (i) {
                    case 0:
                        batteryAppOneIcon.setImageDrawable(PackageUtils.getAppIcon(infos.get(i).packageName));
                        break;
                    case 1:
                        batteryAppTwoIcon.setImageDrawable(PackageUtils.getAppIcon(infos.get(i).packageName));
                        break;
                    case 2:
                        batteryAppThreeIcon.setImageDrawable(PackageUtils.getAppIcon(infos.get(i).packageName));
                        break;
                    case 3:
                        batteryAppMoreIcon.setImageResource(R.drawable.app_lock_more_ic);
                        break;
                }
            }
        }
    }

    /**
     * Only ever turns cards on; any other item is skipped, and cards already visible stay so.
     */
    public void showGuideCards(List<ResultRecommender.ResultItem> items, long cleanSize) {
        for (ResultRecommender.ResultItem item : items) {
            if (item == ResultRecommender.ResultItem.BATTERY) {
                batterySaverCard.setVisibility(VISIBLE);
            } else if (item == ResultRecommender.ResultItem.CPU_COOLER) {
                cpuCoolerCard.setVisibility(VISIBLE);
            } else if (item == ResultRecommender.ResultItem.JUNK_CLEAN) {
                junkCleanCard.setVisibility(VISIBLE);
            } else if (item == ResultRecommender.ResultItem.PHONE_BOOST) {
                phoneBoostCard.setVisibility(VISIBLE);
            } else if (item == ResultRecommender.ResultItem.APP_MANAGER) {
                appManagerCard.setVisibility(VISIBLE);
            }
        }
    }

    public void showExtraCard(ResultRecommender.RecommendItem item) {
        // Null is ignored, and only the app locker, notification cleaner and smart locker items
        // map to a card.
        if (item == null) return;
        if (item == ResultRecommender.RecommendItem.APP_LOCKER) {
            appLockCard.setVisibility(VISIBLE);
        } else if (item == ResultRecommender.RecommendItem.NOTIFICATION_CLEANER) {
            notificationCard.setVisibility(VISIBLE);
        } else if (item == ResultRecommender.RecommendItem.SMART_LOCKER) {
            smartChargeCard.setVisibility(VISIBLE);
        }
    }

    /**
     * All feature states are read first; then only cards named by resultItems or extra are
     * changed, each set to GONE when its feature already counts as done and VISIBLE otherwise, so
     * a card shown earlier can be hidden here.
     */
    public void updateGuideVisibility(List<ResultRecommender.ResultItem> resultItems,
                                      ResultRecommender.RecommendItem extra) {
        boolean isJunkCleaned = PreferenceHelper.isJunkFullCleaned(getContext());
        boolean isCoolCleaned = PreferenceHelper.isCoolRecent(getContext());
        // Battery counts as saved whenever the saver is not due.
        boolean isBatterySaved = !ResultRecommender.isBatterySaverDue(getContext());
        boolean lockOpenSwitch = PreferenceHelper.getBoolean(getContext(), "app_lock_open_switch", true);
        boolean notificationOpenSwitch = PreferenceHelper.getBoolean(getContext(), "notification_cleaner_switch_key", true);
        boolean isGranted = AppLockChecker.isUsageStatsAllowed(getContext());

        // App lock counts as opened only with usage-stats access, a stored password and the switch
        // on; missing any one keeps the card visible.
        boolean isAppLockOpened = isGranted && AppLockChecker.hasPassword(getContext()) && lockOpenSwitch;
        boolean isChargeModeOpened = PreferenceHelper.isUserOpenCharge(getContext());
        // Below API 18 the notification cleaner counts as opened
        boolean isNotificationOpened = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From API 18 on, the cleaner also needs the listener enabled, the switch on and a
            // live monitor service instance.
            isNotificationOpened = NotificationController.isListenerEnabled(getContext())
                    && notificationOpenSwitch && NotificationMonitorService.getInstance() != null;
        }

        for (ResultRecommender.ResultItem item : resultItems) {
            if (item == ResultRecommender.ResultItem.BATTERY) {
                batterySaverCard.setVisibility(isBatterySaved ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.CPU_COOLER) {
                cpuCoolerCard.setVisibility(isCoolCleaned ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.JUNK_CLEAN) {
                junkCleanCard.setVisibility(isJunkCleaned ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.PHONE_BOOST) {
                // The phone boost and app manager cards keep the visibility showGuideCards gave
                // them.
                continue;
            } else if (item == ResultRecommender.ResultItem.APP_MANAGER) {
                continue;
            }
        }

        // Only the single extra's card is touched; a null or other extra leaves all three extra
        // cards unchanged.
        if (extra == ResultRecommender.RecommendItem.APP_LOCKER) {
            appLockCard.setVisibility(isAppLockOpened ? GONE : VISIBLE);
        } else if (extra == ResultRecommender.RecommendItem.NOTIFICATION_CLEANER) {
            notificationCard.setVisibility(isNotificationOpened ? GONE : VISIBLE);
        } else if (extra == ResultRecommender.RecommendItem.SMART_LOCKER) {
            smartChargeCard.setVisibility(isChargeModeOpened ? GONE : VISIBLE);
        }
    }
}
