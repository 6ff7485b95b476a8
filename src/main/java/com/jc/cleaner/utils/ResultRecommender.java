/*
 * Picks which feature cards to show after a task finishes. A single shared instance holds the five
 * ResultItem values and two RecommendItem values in fixed order. The three get...Results methods
 * build a flag per item from PreferenceHelper timestamps, walk the items round-robin from an index
 * saved in preferences, take up to two whose flag is set, and save where they stopped. All three
 * share the common_result_index key, so calling one moves the starting point for the others.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.os.Build;

import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.notification_cleaner.NotificationController;
import com.jc.cleaner.service.NotificationMonitorService;

import java.util.ArrayList;
import java.util.List;

public class ResultRecommender {

  private final Context context;

  private static ResultRecommender instance;

  public enum ResultItem {
    PHONE_BOOST,
    JUNK_CLEAN,
    CPU_COOLER,
    BATTERY,
    APP_MANAGER
  }

  public enum  RecommendItem {
    SMART_LOCKER,
    APP_LOCKER,
    NOTIFICATION_CLEANER
  }

  /**
   * This order must match the flags arrays in the get...Results methods, which are indexed by
   * position; reordering either side pairs flags with the wrong items.
   */
  List<ResultItem> mainItems = new ArrayList<>();
  List<RecommendItem> recommendItems = new ArrayList<>();

  private ResultRecommender(Context context) {
    this.context = context;
    initMainItems();
    initRecommendItems();
  }

  private void initMainItems() {
    mainItems.clear();
    mainItems.add(ResultItem.PHONE_BOOST);
    mainItems.add(ResultItem.JUNK_CLEAN);
    mainItems.add(ResultItem.CPU_COOLER);
    mainItems.add(ResultItem.BATTERY);
    mainItems.add(ResultItem.APP_MANAGER);
  }

  private void initRecommendItems() {
    recommendItems.clear();
    // SMART_LOCKER is not added, so APP_LOCKER sits at index 0 and NOTIFICATION_CLEANER at index
    // 1, matching the flags in getRecommendItem.
    recommendItems.add(RecommendItem.APP_LOCKER);
    recommendItems.add(RecommendItem.NOTIFICATION_CLEANER);
  }

  /**
   * The first context passed is kept for the life of the instance, and later calls ignore their
   * argument.
   */
  public static ResultRecommender getInstance(Context context) {
    if (instance == null) {
      instance = new ResultRecommender(context);
    }
    return instance;
  }


  /**
   * Rotates through the result items from the saved index and returns at most two
   * whose flags are set.
   *
   * @return
   */
  public List<ResultItem> getMainResults() {
    //手机加速上次执行距离现在两分钟
    boolean bPhoneBoost = !PreferenceHelper.isBoostRecent(context);
    // JUNK_CLEAN is never offered here, and APP_MANAGER's flag is always true, so the result has
    // at least one item.
    boolean bJunkClean = false;
    //cpu冷却
    boolean bCoolCpu = !PreferenceHelper.isCoolRecent(context);
    //每10分钟一次
    boolean bSaveBattery = isBatterySaverDue(context);
    //应用管家
    boolean bMgrApp = true;
    boolean[] flags = new boolean[]{bPhoneBoost, bJunkClean, bCoolCpu, bSaveBattery, bMgrApp};

    List<ResultItem> result = new ArrayList<>();
    int start = PreferenceHelper.getInt(context, "common_result_index", 0);

    // Example: start 3 with flags {true, false, false, true, true} takes BATTERY then APP_MANAGER
    // and saves 4; the next call starts at APP_MANAGER and adds PHONE_BOOST. The saved index is
    // the last item picked, so consecutive calls overlap by one item.
    for (int i = start; i < start + 5; ++i) {
      int realIdx = i % 5;
      if (flags[realIdx]) {
        result.add(mainItems.get(realIdx));
        //每页只显示两个
        if (result.size() == 2) {
          PreferenceHelper.putValue(context, "common_result_index", realIdx);
          break;
        }
      }
      // After a full pass with only one match, 4 is saved, so the next pass starts at APP_MANAGER.
      // With no match, the index is left as it was.
      if (i == start + 5 - 1 && result.size() == 1) {
        PreferenceHelper.putValue(context, "common_result_index", 4);
      }
    }
    return result;
  }

  public List<ResultItem> getSecondaryResults() {
    //手机加速上次执行距离现在两分钟
    boolean bPhoneBoost = !PreferenceHelper.isBoostRecent(context);
    //垃圾清理完就不在推荐项
    boolean bJunkClean = !PreferenceHelper.isJunkFullCleaned(context);
    // CPU_COOLER is never offered here; otherwise the loop is the same as in getMainResults.
    boolean bCoolCpu = false;
    //每10分钟一次
    boolean bSaveBattery = isBatterySaverDue(context);
    //应用管家
    boolean bMgrApp = true;
    boolean[] flags = new boolean[]{bPhoneBoost, bJunkClean, bCoolCpu, bSaveBattery, bMgrApp};

    List<ResultItem> result = new ArrayList<>();
    int start = PreferenceHelper.getInt(context, "common_result_index", 0);

    for (int i = start; i < start + 5; ++i) {
      int realIdx = i % 5;
      if (flags[realIdx]) {
        result.add(mainItems.get(realIdx));
        //每页只显示两个
        if (result.size() == 2) {
          PreferenceHelper.putValue(context, "common_result_index", realIdx);
          break;
        }
      }
      if (i == start + 5 - 1 && result.size() == 1) {
        PreferenceHelper.putValue(context, "common_result_index", 4);
      }
    }
    return result;
  }

  public List<ResultItem> getTertiaryResults() {

    //垃圾清理完就不在推荐项
    boolean bJunkClean = !PreferenceHelper.isJunkFullCleaned(context);
    //cpu冷却
    boolean bCoolCpu = !PreferenceHelper.isCoolRecent(context);
    //每10分钟一次
    boolean bSaveBattery = isBatterySaverDue(context);
    //应用管家
    boolean bMgrApp = true;

    // PHONE_BOOST is never offered here.
    boolean[] flags = new boolean[]{false, bJunkClean, bCoolCpu, bSaveBattery, bMgrApp};

    List<ResultItem> result = new ArrayList<>();
    int start = PreferenceHelper.getInt(context, "common_result_index", 0);

    for (int i = start; i < start + 5; ++i) {
      int realIdx = i % 5;
      if (flags[realIdx]) {
        result.add(mainItems.get(realIdx));
        //每页只显示两个
        if (result.size() == 2) {
          PreferenceHelper.putValue(context, "common_result_index", realIdx);
          break;
        }
      }
      if (i == start + 5 - 1 && result.size() == 1) {
        PreferenceHelper.putValue(context, "common_result_index", 4);
      }
    }
    return result;
  }


  /**
   * Returns the first recommend item, starting from the saved index, that is not yet set up.
   *
   * @return the item, or null if none
   */
  public RecommendItem getRecommendItem() {
    boolean bAppLockControl = PreferenceHelper.getBoolean(context, "app_lock_open_switch", true);
    boolean bAppLocker = !AppLockChecker.isUsageStatsAllowed(context) || !AppLockChecker.hasPassword(context) || !bAppLockControl;
    int start = PreferenceHelper.getInt(context, "recommend_result_index", 0);
    boolean bSwitch = PreferenceHelper.getBoolean(context, "notification_cleaner_switch_key", true);
    // On API levels below 18 this is always false, so only APP_LOCKER can be offered there.
    boolean bNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (!NotificationController.isListenerEnabled(context) || !bSwitch || NotificationMonitorService.getInstance() == null);
    boolean flags[] = new boolean[]{bAppLocker, bNotification};

    for (int i = start; i < start + 2; ++i) {
      int idx = i % 2;
      if (flags[idx]) {
        // idx + 1 is saved, so the next call starts at the other item, and with both flags set the
        // two items alternate. A saved 2 wraps back to index 0.
        PreferenceHelper.putValue(context, "recommend_result_index", idx + 1);
        return recommendItems.get(idx);
      }

    }
    return null;
  }


  public static boolean isBatterySaverDue(Context context) {
    //每10分钟分析一次哈
    long lastEstimateTime = PreferenceHelper.getLong(context, "last_battery_saver_time", -1);
    // -1 means no battery saver time was ever stored, which counts as due; otherwise it is due
    // after more than 600000 ms (ten minutes).
    return lastEstimateTime == -1 || (System.currentTimeMillis() - lastEstimateTime > 10 * 60 * 1000);
  }


}
