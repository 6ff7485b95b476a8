/*
 * Shows the screen after a cleaning run: the amount freed, or a done message when nothing was
 * freed, plus guide cards that lead to other features. The constructors inflate the layout once
 * and cache every card, text and icon in fields, so the public methods only change visibility,
 * text and icons. The show methods make cards visible from the recommender's lists.
 * updateGuideVisibility then sets GONE or VISIBLE on the cards it covers, using preferences and
 * permission checks, and the last call decides what is shown. One click listener is shared by all
 * cards.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ResultRecommender;
import com.jc.cleaner.utils.StorageUtils;

import java.util.List;

public class CleanResultView extends FrameLayout {
    private ImageView funcEntryIcon;
    private TextView boostMemText;
    private TextView hasDoneText;

    private LinearLayout memoryText;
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
     * Icon slots for the first three app-lock candidates; the more icon is set only when a fourth
     * entry exists.
     */
    private ImageView appLockIconOne;
    private ImageView appLockIconTwo;
    private ImageView appLockIconThree;
    private ImageView appLockMoreIcon;

    /**
     * Same four slots for the battery saver card.
     */
    private ImageView batteryIconOne;
    private ImageView batteryIconTwo;
    private ImageView batteryIconThree;
    private ImageView batteryMoreIcon;

    private LinearLayout batterySaverGuide;
    private TextView batterySaverDesc;
    private TextView appManagerDesc;

    private LinearLayout appManagerGuide;
    private FrameLayout adContainer;

    public CleanResultView(Context context) {
        super(context);
        initViews();
    }

    public CleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CleanResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this view's children. Every id looked
     * up below must exist in clean_result_layout, or the field stays null and the first public
     * method that uses it throws.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.clean_result_layout, this, true);

        hasDoneText =(TextView) view.findViewById(R.id.has_done_tv);
        memoryText =(LinearLayout) view.findViewById(R.id.memory_text);

        boostMemText = (TextView) view.findViewById(R.id.result_boost_mem_tv);
        funcEntryIcon = (ImageView) view.findViewById(R.id.func_entry_icon_white);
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
        // Html.fromHtml turns any markup in the resource into styled text instead of literal tags.
        String appManagerStr = getResources().getString(R.string.guide_app_manage_des);
        appManagerDesc.setText(Html.fromHtml(appManagerStr));


        notificationCleanerGuide = (LinearLayout) view.findViewById(R.id.guide_notification_cleaner);

        ignoreListGuide = (LinearLayout) view.findViewById(R.id.guide_ignore_list);
        cpuCoolerGuide = (LinearLayout) view.findViewById(R.id.guide_cpu_cooler);
        smartChargeGuide = (LinearLayout) view.findViewById(R.id.guide_smart_charge);

        // The smart charge card starts hidden when isUserOpenCharge is true, or when both
        // isSettingsBatteryLocked and isFirstLauncherLongExpired are true. showRecommendGuide and
        // updateGuideVisibility can still make it visible later.
        if ((PreferenceHelper.isSettingsBatteryLocked(getContext()) && PreferenceHelper.isFirstLauncherLongExpired(getContext())) ||
                PreferenceHelper.isUserOpenCharge(getContext())) {
            smartChargeGuide.setVisibility(View.GONE);
        }

        adContainer = (FrameLayout) view.findViewById(R.id.admobWrapper);

    }

    /**
     * The same listener goes on all nine cards, so it must tell them apart by the clicked view,
     * for example by its id.
     */
    public void setStartExtraListener(View.OnClickListener l) {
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
     * For a non-empty list, the count is formatted into the description and the icon row is shown.
     * Entries 0 to 2 get the icon looked up from their name field, and entry 3 only swaps in the
     * more image. For example, 5 apps give the text with "5", three icons and the more marker,
     * while 2 apps fill two slots. A null or empty list shows the alternative text and leaves the
     * row's visibility unchanged.
     */
    public void setAppLockData(List<JunkPackageInfo> appInfos) {
        if (appInfos != null && appInfos.size() != 0) {

            String appListStr = getResources().getString(R.string.guide_open_app_lock_des, appInfos.size() + "");
            appLockDesc.setText(Html.fromHtml(appListStr));
            appLockAppsContainer.setVisibility(View.VISIBLE);
            // i <= 3 caps the loop at four passes whatever the list size.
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
     * Follows the same four-slot pattern, keyed by packageName. A null or empty list changes
     * nothing, so the description keeps its current text.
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
     * set must not be null, since the for-each loop dereferences it. Cards that no item in set
     * names keep their current visibility.
     */
    public void showCleanedResult(List<ResultRecommender.ResultItem> set, long cleanedSize) {


        // Zero means nothing was freed. The number and the unit are hidden with INVISIBLE, which
        // keeps their space, and the done message takes their place.
        if(0== cleanedSize){
            memoryText.setVisibility(View.INVISIBLE);
            boostMemText.setVisibility(INVISIBLE);
            hasDoneText.setVisibility(VISIBLE);
            hasDoneText.setText(getContext().getString(R.string.has_been_cleaned));
        }else{
            // formatSize splits the amount into a value and a unit, shown in two views that are
            // looked up on each call rather than cached.
            FormattedSize size = StorageUtils.formatSize(getContext().getApplicationContext(), cleanedSize);
            TextView longSizeTv = (TextView) findViewById(R.id.result_mem_title_tv);
            longSizeTv.setText(size.value);
            TextView unitTv = (TextView)findViewById(R.id.memory_unit);
            unitTv.setText(size.unit);
        }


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
     * A null item returns at once. Any value not matched below changes nothing.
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
    public void updateGuideVisibility(List<ResultRecommender.ResultItem> result,
                                      ResultRecommender.RecommendItem recommend) {
        // Each flag is true when the feature needs no prompt: a boost or cooling done recently, a
        // battery check that is not due, or the feature already enabled. Both switch preferences
        // read as true when never stored.
        boolean isRamCleaned = PreferenceHelper.isBoostRecent(getContext());
        boolean isCpuCleaned = PreferenceHelper.isCoolRecent(getContext());
        boolean isBatteryChecked = ResultRecommender.isBatterySaverDue(getContext()) == false;
        boolean isAppLockSwitchOpen = PreferenceHelper.getBoolean(getContext(), "app_lock_open_switch", true);
        boolean isAppNotificationSwitchOpen = PreferenceHelper.getBoolean(getContext(), "notification_cleaner_switch_key", true);
        boolean isUsageEnabled = AppLockChecker.isUsageStatsAllowed(getContext());
        // App lock counts as enabled only with usage-stats access, a password and the switch on;
        // missing any one of them shows the card.
        boolean isAppLockEnabled = (isUsageEnabled && AppLockChecker.hasPassword(getContext()) && isAppLockSwitchOpen);
        final boolean isChargeEnabled = PreferenceHelper.isUserOpenCharge(getContext());
        // Starts true, so below JELLY_BEAN_MR2 the notification cleaner counts as enabled and its
        // card is hidden. From that level on, it also needs the listener to be enabled, the switch
        // on and a live service instance.
        boolean isNotificationCleanerEnabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isNotificationCleanerEnabled = NotificationController.isListenerEnabled(getContext())
                    && isAppNotificationSwitchOpen && NotificationMonitorService.getInstance() != null;
        }

        // Only battery, CPU cooler and phone boost are checked again; JUNK_CLEAN and APP_MANAGER
        // cards keep the visibility showCleanedResult gave them. Example: a recent boost makes
        // isRamCleaned true, so PHONE_BOOST sets its card GONE even right after it was shown.
        LinearLayout guideView = null;
        for (ResultRecommender.ResultItem item : result) {
            if (item == ResultRecommender.ResultItem.BATTERY) {
                guideView = batterySaverGuide;
                guideView.setVisibility(isBatteryChecked ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.CPU_COOLER) {
                guideView = cpuCoolerGuide;
                guideView.setVisibility(isCpuCleaned ? GONE : VISIBLE);
            } else if (item == ResultRecommender.ResultItem.PHONE_BOOST) {
                guideView = phoneBoostGuide;
                guideView.setVisibility(isRamCleaned ? GONE : VISIBLE);
            }
        }

        // A null or unmatched recommend leaves all three extra cards as they are. SMART_LOCKER can
        // bring back the charge card that initViews hid, whenever charging is off.
        if (recommend == ResultRecommender.RecommendItem.APP_LOCKER) {
            appLockGuide.setVisibility(isAppLockEnabled ? GONE : VISIBLE);
        } else if (recommend == ResultRecommender.RecommendItem.NOTIFICATION_CLEANER) {
            notificationCleanerGuide.setVisibility(isNotificationCleanerEnabled ? GONE : VISIBLE);
        } else if (recommend == ResultRecommender.RecommendItem.SMART_LOCKER) {
            smartChargeGuide.setVisibility(isChargeEnabled ? GONE : VISIBLE);
        }
    }
}
