/*
 * Shows the screen after a cooling run as a column of guide cards leading to other features, with
 * no freed-amount display. The constructors inflate boost_result_layout once and cache every card,
 * text and icon in fields, and the public methods then only change visibility, text and icons.
 * showCleanedResult and showRecommendGuide make cards visible from the recommender's lists.
 * updateGuideVisibility then sets GONE or VISIBLE on the cards it covers, from preferences and
 * permission checks, so the last call decides the final state. One click listener is shared by
 * every card.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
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

public class CoolerResultView extends FrameLayout {
    private LinearLayout resultContainer;
    private LinearLayout resultRoot;

    private LinearLayout phoneBoostGuide;
    private LinearLayout junkCleanGuide;
    private LinearLayout ignoreListGuide;
    private LinearLayout cpuCoolerGuide;
    private LinearLayout smartChargeGuide;
    private LinearLayout appLockGuide;
    private LinearLayout notificationCleanerGuide;
    private TextView appLockDesc;
    private LinearLayout appLockAppsContainer;

    private LinearLayout batteryAppsContainer;

    /**
     * App-lock icon slots: three app icons, and a more marker used only when a fourth entry
     * exists.
     */
    private ImageView appLockIconOne;
    private ImageView appLockIconTwo;
    private ImageView appLockIconThree;
    private ImageView appLockMoreIcon;

    /**
     * Battery saver icon slots, filled the same way.
     */
    private ImageView batteryIconOne;
    private ImageView batteryIconTwo;
    private ImageView batteryIconThree;
    private ImageView batteryMoreIcon;

    private LinearLayout batterySaverGuide;
    private TextView batterySaverDesc;
    private TextView appManagerDesc;

    private LinearLayout appManagerGuide;

    public CoolerResultView(Context context) {
        super(context);
        initViews();
    }

    public CoolerResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CoolerResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Each id looked up here must exist in boost_result_layout. Otherwise the field stays null and
     * the public method that uses it first throws.
     */
    private void initViews() {
        // With this as root, View.inflate attaches the layout and returns this, so
        // view.findViewById and findViewById search the same tree.
        View view = View.inflate(getContext(), R.layout.boost_result_layout, this);
        resultContainer = (LinearLayout) findViewById(R.id.boost_result_container);
        resultRoot = (LinearLayout) findViewById(R.id.boost_result_root_view);

        junkCleanGuide = (LinearLayout) view.findViewById(R.id.guide_junk_clean);
        phoneBoostGuide = (LinearLayout) view.findViewById(R.id.guide_phone_boost);
        appLockGuide = (LinearLayout) view.findViewById(R.id.guide_app_lock);
        appLockDesc = (TextView) view.findViewById(R.id.app_lock_des);
        appLockAppsContainer = (LinearLayout) view.findViewById(R.id.apps_ll);

        appLockIconOne = (ImageView) view.findViewById(R.id.app_one);
        appLockIconTwo = (ImageView) view.findViewById(R.id.app_two);
        appLockIconThree = (ImageView) view.findViewById(R.id.app_three);
        appLockMoreIcon = (ImageView) view.findViewById(R.id.app_more);

        batterySaverGuide = (LinearLayout) view.findViewById(R.id.guide_battery_saver);
        batterySaverDesc = (TextView) view.findViewById(R.id.battery_saver_des);
        batteryAppsContainer = (LinearLayout) view.findViewById(R.id.battery_apps_ll);

        batteryIconOne = (ImageView) view.findViewById(R.id.battery_app_one);
        batteryIconTwo = (ImageView) view.findViewById(R.id.battery_app_two);
        batteryIconThree = (ImageView) view.findViewById(R.id.battery_app_three);
        batteryMoreIcon = (ImageView) view.findViewById(R.id.battery_app_more);

        appManagerGuide = (LinearLayout) view.findViewById(R.id.guide_app_manager);
        appManagerDesc = (TextView) view.findViewById(R.id.app_manager_des);
        // Html.fromHtml shows any markup in the resource as styled text.
        String appManagerStr = getResources().getString(R.string.guide_app_manage_des);
        appManagerDesc.setText(Html.fromHtml(appManagerStr));

        notificationCleanerGuide = (LinearLayout) view.findViewById(R.id.guide_notification_cleaner);

        ignoreListGuide = (LinearLayout) view.findViewById(R.id.guide_ignore_list);
        cpuCoolerGuide = (LinearLayout) view.findViewById(R.id.guide_cpu_cooler);
        smartChargeGuide = (LinearLayout) view.findViewById(R.id.guide_smart_charge);

        // Hides the smart charge card at start when isUserOpenCharge is true, or when
        // isSettingsBatteryLocked and isFirstLauncherLongExpired are both true. Later calls can
        // make it visible again.
        if ((PreferenceHelper.isSettingsBatteryLocked(getContext()) && PreferenceHelper.isFirstLauncherLongExpired(getContext()))
                || PreferenceHelper.isUserOpenCharge(getContext())) {
            smartChargeGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches one listener to all nine cards; the listener has to tell them apart by the clicked
     * view.
     */
    public void setStartExtraListener(OnClickListener l) {
        phoneBoostGuide.setOnClickListener(l);
        ignoreListGuide.setOnClickListener(l);
        junkCleanGuide.setOnClickListener(l);
        cpuCoolerGuide.setOnClickListener(l);
        smartChargeGuide.setOnClickListener(l);
        appLockGuide.setOnClickListener(l);
        notificationCleanerGuide.setOnClickListener(l);
        appManagerGuide.setOnClickListener(l);
        batterySaverGuide.setOnClickListener(l);
    }

    /**
     * A non-empty list puts its count, as text such as "5", into the description and shows the
     * icon row. Entries 0 to 2 get icons looked up from their name field, and entry 3 sets only
     * the more image. For example, 4 apps give three icons plus the marker. A null or empty list
     * shows the alternative text instead.
     */
    public void setAppLockData(List<JunkPackageInfo> appInfos) {
        if (appInfos != null && appInfos.size() != 0) {

            String appListStr = getResources().getString(R.string.guide_open_app_lock_des, appInfos.size() + "");
            appLockDesc.setText(Html.fromHtml(appListStr));
            appLockAppsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < appInfos.size() && i <= 3; i++) {
                switch (i) {
                    case 0:
                        appLockIconOne.setImageDrawable(PackageUtils.getAppIcon(appInfos.get(i).name));
                        break;
                    case 1:
                        appLockIconTwo.setImageDrawable(PackageUtils.getAppIcon(appInfos.get(i).name));
                        break;
                    case 2:
                        appLockIconThree.setImageDrawable(PackageUtils.getAppIcon(appInfos.get(i).name));
                        break;
                    case 3:
                        appLockMoreIcon.setImageResource(R.drawable.app_lock_more_ic);
                        break;
                    default:
                        break;
                }
            }
        } else {
            appLockDesc.setText(R.string.guide_open_app_lock_des_two);
        }
    }

    /**
     * Uses the same four-slot loop keyed by packageName. A null or empty list leaves the card's
     * text and icons untouched.
     */
    public void setBatterySaverData(List<BatteryAppInfo> appInfos) {
        if (appInfos != null && appInfos.size() != 0) {
            String appListStr = getResources().getString(R.string.guide_open_battery_des, appInfos.size() + "");
            batterySaverDesc.setText(Html.fromHtml(appListStr));
            batteryAppsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < appInfos.size() && i <= 3; i++) {
                switch (i) {
                    case 0:
                        batteryIconOne.setImageDrawable(PackageUtils.getAppIcon(appInfos.get(i).packageName));
                        break;
                    case 1:
                        batteryIconTwo.setImageDrawable(PackageUtils.getAppIcon(appInfos.get(i).packageName));
                        break;
                    case 2:
                        batteryIconThree.setImageDrawable(PackageUtils.getAppIcon(appInfos.get(i).packageName));
                        break;
                    case 3:
                        batteryMoreIcon.setImageResource(R.drawable.app_lock_more_ic);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Makes the card visible for each matching item. set must not be null, and cards not named
     * keep their visibility.
     */
    public void showCleanedResult(List<ResultRecommender.ResultItem> set, long cleanedSize) {
        for (ResultRecommender.ResultItem item : set) {
            if (item == ResultRecommender.ResultItem.BATTERY) {
                batterySaverGuide.setVisibility(View.VISIBLE);
            } else if (item == ResultRecommender.ResultItem.CPU_COOLER) {
                cpuCoolerGuide.setVisibility(View.VISIBLE);
            } else if (item == ResultRecommender.ResultItem.JUNK_CLEAN) {
                junkCleanGuide.setVisibility(View.VISIBLE);
            } else if (item == ResultRecommender.ResultItem.PHONE_BOOST) {
                phoneBoostGuide.setVisibility(View.VISIBLE);
            } else if (item == ResultRecommender.ResultItem.APP_MANAGER) {
                appManagerGuide.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns at once on null. An unmatched value changes nothing.
     */
    public void showRecommendGuide(ResultRecommender.RecommendItem item) {
        if (item == null) {
            return;
        }

        if (item == ResultRecommender.RecommendItem.APP_LOCKER) {
            appLockGuide.setVisibility(View.VISIBLE);
        } else if (item == ResultRecommender.RecommendItem.NOTIFICATION_CLEANER) {
            notificationCleanerGuide.setVisibility(View.VISIBLE);
        } else if (item == ResultRecommender.RecommendItem.SMART_LOCKER) {
            smartChargeGuide.setVisibility(View.VISIBLE);
        }
    }

    // Hides the guides of features that were used recently or are already enabled.
    public void updateGuideVisibility(List<ResultRecommender.ResultItem> result, ResultRecommender.RecommendItem recommend) {
        // Here the results checked again are battery, junk clean and phone boost, and
        // isJunkFullCleaned decides the junk card. Both switch preferences default to true when
        // never stored.
        boolean isJunkCleaned = PreferenceHelper.isJunkFullCleaned(getContext());
        boolean isRamCleaned = PreferenceHelper.isBoostRecent(getContext());
        boolean isBatteryChecked = ResultRecommender.isBatterySaverDue(getContext()) == false;
        boolean isAppLockSwitchOpen = PreferenceHelper.getBoolean(getContext(), "app_lock_open_switch", true);
        boolean isAppNotificationSwitchOpen = PreferenceHelper.getBoolean(getContext(), "notification_cleaner_switch_key", true);
        boolean isUsageEnabled = AppLockChecker.isUsageStatsAllowed(getContext());
        // All three conditions must hold; if any one is missing, the app lock card shows.
        boolean isAppLockEnabled = (isUsageEnabled && AppLockChecker.hasPassword(getContext()) && isAppLockSwitchOpen);
        final boolean isChargeEnabled = PreferenceHelper.isUserOpenCharge(getContext());
        // Stays true below JELLY_BEAN_MR2, which hides the notification cleaner card on those
        // versions. From that level on, the card is hidden only with the listener enabled, the
        // switch on and a live service instance.
        boolean isNotificationCleanerEnabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isNotificationCleanerEnabled = NotificationController.isListenerEnabled(getContext())
                    && isAppNotificationSwitchOpen && NotificationMonitorService.getInstance() != null;
        }


        // CPU_COOLER and APP_MANAGER cards are not rechecked. Example: a full junk clean makes
        // isJunkCleaned true, so a JUNK_CLEAN item sets its card GONE right after
        // showCleanedResult showed it.
        for (ResultRecommender.ResultItem item : result) {
            if (item == ResultRecommender.ResultItem.BATTERY) {
                batterySaverGuide.setVisibility(isBatteryChecked ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.JUNK_CLEAN) {
                junkCleanGuide.setVisibility(isJunkCleaned ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.PHONE_BOOST) {
                phoneBoostGuide.setVisibility(isRamCleaned ? GONE : VISIBLE);
            }
        }

        // A null or unmatched recommend leaves the three extra cards as they are. SMART_LOCKER can
        // show the charge card again when charging is off.
        if (recommend == ResultRecommender.RecommendItem.APP_LOCKER) {
            appLockGuide.setVisibility(isAppLockEnabled ? GONE : VISIBLE);
        } else if (recommend == ResultRecommender.RecommendItem.NOTIFICATION_CLEANER) {
            notificationCleanerGuide.setVisibility(isNotificationCleanerEnabled ? GONE : VISIBLE);
        } else if (recommend == ResultRecommender.RecommendItem.SMART_LOCKER) {
            smartChargeGuide.setVisibility(isChargeEnabled ? GONE : VISIBLE);
        }
    }
}
