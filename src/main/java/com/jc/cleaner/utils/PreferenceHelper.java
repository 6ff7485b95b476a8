/*
 * Static accessors over the app's default SharedPreferences file: putValue writes by runtime type,
 * typed getters read values back, and many fixed-key wrappers keep feature switches, counters and
 * timestamps. Callers pass timestamps in as epoch milliseconds, and they are stored as longs. The
 * is...Recent, ...Due and ...Expired checks read them back and compare System.currentTimeMillis()
 * against a fixed or remotely configured window. The rate-us logic shares optimize_all_times,
 * rate_cancel_times, show_rate_us and show_rate_us_time between its counters and
 * shouldShowRateDialog. A key must be read with the getter that matches the type it was written
 * with.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jc.cleaner.utils.prefs.RemoteConfigManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper class that is used to query the shared preferences.
 */

public class PreferenceHelper {
  /**
   * Returns the same file that getDefaultPrefs returns and that every method here uses, so changes
   * made through it are seen by all the getters.
   */
  public static SharedPreferences getPrefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }


  /**
   * Stores by the boxed runtime type, so the type passed decides how the key must be read: an int
   * stored here makes a later getLong on that key throw ClassCastException. Only Integer, Long,
   * Boolean, Float and String are accepted. Null, sets and anything else throw
   * IllegalArgumentException before anything is written.
   */
  public static void putValue(Context context, String key, Object value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = prefs.edit();
    if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    } else if (value instanceof String) {
      editor.putString(key, (String) value);
    } else {
      throw new IllegalArgumentException("not support value type");
    }
    // apply updates the in-memory values at once and writes to disk in the background without
    // reporting failure, so a getter called right after this sees the new value.
    editor.apply();
  }

  public static int getInt(Context context, String key, int def) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getInt(key, def);
  }

  public static long getLong(Context context, String key, long def) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getLong(key, def);
  }


  /**
   * Shorthand for getBoolean with false as the default.
   */
  public static boolean getBoolean(Context context, String key) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
  }


  public static boolean getBoolean(Context context, String key, boolean def) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getBoolean(key, def);
  }

  public static String getString(Context context, String key, String defaultValue) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getString(key, defaultValue);
  }

  /**
   * A fresh empty HashSet is the default when the key is unset. The returned set should not be
   * modified in place; store a new set to change it.
   */
  public static Set<String> getIgnoreSet(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getStringSet("ignore_set_key", new HashSet<String>());
  }

  /**
   * The remove and the put are each committed synchronously on the calling thread, so this blocks
   * on disk writes. Passing null for appPkgs leaves the key removed.
   */
  public static void setGameBoostIgnoreSet(Context context, Set<String> appPkgs) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = prefs.edit();
    editor.remove("game_boost_ignore_set_key");
    editor.commit();
    editor.putStringSet("game_boost_ignore_set_key", appPkgs);
    editor.commit();
    editor.apply();
  }

  /**
   * Follows the same sequence as setGameBoostIgnoreSet, but for a single string; a null app leaves
   * the key removed, and getGameBoostIgnoreApp then returns "[]".
   */
  public static void setGameBoostIgnoreApp(Context context, String app) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = prefs.edit();
    editor.remove("game_boost_ignore_app_key");
    editor.commit();
    editor.putString("game_boost_ignore_app_key", app);
    editor.commit();
    editor.apply();
  }

  public static Set<String> getGameBoostIgnoreSet(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getStringSet("game_boost_ignore_set_key", new HashSet<String>());
  }

  public static String getGameBoostIgnoreApp(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns the literal string "[]" when the key has never been written.
    return prefs.getString("game_boost_ignore_app_key", "[]");
  }

  public static boolean isSimpleLockerOpen(Context ctx) {
    return getBoolean(ctx, "simple_locker_open_key", false);
  }


  public static void setSimpleLockerOpen(Context ctx, boolean opened) {
    putValue(ctx, "simple_locker_open_key", opened);
  }


  /**
   * True when the stored boost time is at most 120000 ms (two minutes) old; e.g. set at 1,000,000
   * and checked at 1,100,000 gives 100,000, which is not above 120,000, so true. With no stored
   * time the default 0 makes the difference huge, so the result is false.
   */
  public static boolean isBoostRecent(Context context) {
    long lastBoostTime = getLong(context, "last_boost_time", 0);
    if (System.currentTimeMillis() - lastBoostTime > 120000L) {
      return false;
    }
    return true;
  }

  public static void setLastBoostTime(Context context, long currentTimeMillis) {
    putValue(context, "last_boost_time", currentTimeMillis);
  }


  public static boolean isCleanRecent(Context context) {

    // Same test as isBoostRecent with a 180000 ms (three minute) window; it shares last_clean_time
    // with isJunkFullCleaned.
    long lastCleanTime = getLong(context, "last_clean_time", 0);
    if (System.currentTimeMillis() - lastCleanTime > 180000L) {
      return false;
    }
    return true;
  }

  public static boolean isJunkFullCleaned(Context context) {
    long cur = System.currentTimeMillis();
    long lastCleanTime = getLong(context, "last_clean_time", 0);
    boolean isFullClean = PreferenceHelper.getBoolean(context, "junk_full_clean", false);
    // Both conditions must hold: the last clean is strictly under three minutes old and
    // junk_full_clean is set. The flag is not cleared here, so once the time passes this turns
    // false even while the flag stays true.
    if (cur - lastCleanTime < 180000L && isFullClean) {
      Log.d("xxxxxxxx", "isJunkFullCleaned: ");
      return true;
    }
    return false;
  }

  public static void setLastCleanTime(Context context, long currentTimeMillis) {
    putValue(context, "last_clean_time", currentTimeMillis);
  }

  public static void setJunkFullClean(Context context, boolean fullClean) {
    putValue(context, "junk_full_clean", fullClean);
  }

  public static void setLastJunkScanTime(Context context, long currentTimeMillis) {
    putValue(context, "last_junk_scan_time", currentTimeMillis);
  }

  public static boolean isCoolRecent(Context context) {
    // Uses a three minute window over last_cool_time, read with default 0, so a time that was
    // never set counts as not recent.
    long lastCoolTime = getLong(context, "last_cool_time", 0);
    if (System.currentTimeMillis() - lastCoolTime > 180000L) {
      return false;
    }
    return true;
  }

  public static void setLastCoolTime(Context context, long currentTimeMillis) {
    putValue(context, "last_cool_time", currentTimeMillis);
  }

  public static long getLastCoolTime(Context context) {
    // Unlike isCoolRecent, this uses -1 as the never-set value, so callers must treat -1 as no
    // recorded cool.
    return getLong(context, "last_cool_time", -1);
  }

  public static void setTempUnit(Context context, boolean isCentigrade) {
    putValue(context, "temp_unit", isCentigrade);
  }

  public static boolean getTempUnit(Context context) {
    // When no unit was ever stored, the default comes from CommonUtils.isOutsideExemptRegion(); a
    // value written by setTempUnit takes precedence.
    return getBoolean(context, "temp_unit", CommonUtils.isOutsideExemptRegion());
  }

  public static boolean isOptimizeAllRecent(Context context) {
    long lastOptimizeTime = getLong(context, "last_optimize_all", 0);
    // Returns true once more than 10800000 ms (three hours) have passed since last_optimize_all,
    // including when it was never written (default 0). It returns false inside that window; e.g. a
    // time recorded 1,000 ms ago gives false.
    if (System.currentTimeMillis() - lastOptimizeTime > 10800000L) {
      return true;
    }
    return false;
  }

  public static boolean isOptimizeAllWithinTenMinutes(Context context) {
    long lastOptimizeTime = getLong(context, "last_optimize_all", 0);
    // 10 * 60 * 1000 is 600000 ms and fits in an int. As with isOptimizeAllRecent, true means more
    // than ten minutes have passed or no time was recorded.
    if (System.currentTimeMillis() - lastOptimizeTime > 10 * 60 * 1000) {
      return true;
    }
    return false;
  }

  public static void setMemoryCleanPercent(Context context, int memoryPercent) {
    Log.d("xxxxx", "setMemoryCleanPercent: memoryPercent " + memoryPercent);
    // The int is boxed to Integer, so putValue stores it with putInt and it must be read with
    // getInt.
    putValue(context, "cleaned_memory_percent", memoryPercent);
  }

  public static boolean isShowRateUs(Context context) {
    return getBoolean(context, "show_rate_us");
  }

  public static void setShowRateUs(Context context, boolean isShow) {
    putValue(context, "show_rate_us", isShow);
  }

  public static void setShowRateUsTime(Context context, long time) {
    putValue(context, "show_rate_us_time", time);
  }

  public static long getShowRateUsTime(Context context) {
    return getLong(context, "show_rate_us_time", 0);
  }

  public static void incrementOptimizeAllTimes(Context context) {

    long rateCancelTime = getLong(context, "rate_cancel_last_time", 0);
    // The count grows only if no rate-dialog cancel time is stored (0) or the last one is more
    // than 86400000 ms (one day) old. The new value is boxed to Integer, so optimize_all_times
    // stays an int key.
    if (rateCancelTime == 0 || (System.currentTimeMillis() - rateCancelTime > 86400000)) {
      int optimizeCount = getOptimizeAllTimes(context);
      putValue(context, "optimize_all_times", optimizeCount + 1);
    }
  }

  public static void setOptimizeAllTimes(Context context, int times) {
    putValue(context, "optimize_all_times", times);
  }

  public static void recordOptimizeTime(Context context) {
    long currentTime = System.currentTimeMillis();

    // last_optimize_all is the value that isOptimizeAllRecent and isOptimizeAllWithinTenMinutes
    // compare against.
    putValue(context.getApplicationContext(),
         "last_optimize_all", currentTime);
  }

  public static void incrementRateCancelTimes(Context context) {
    int times = getRateCancelTimes(context);
    putValue(context, "rate_cancel_times", times + 1);
  }

  public static int getRateCancelTimes(Context context) {
    return getInt(context, "rate_cancel_times", 0);
  }

  public static boolean shouldShowRateDialog(Context context) {
    boolean isShowed = isShowRateUs(context);
    int cancelTimes = getRateCancelTimes(context);
    // A dialog already marked shown, or two or more cancels, blocks the dialog for as long as
    // those values stay.
    if (isShowed || cancelTimes > 1) {
      return false;
    }

    long curTime = System.currentTimeMillis();
    long showTime = getShowRateUsTime(context);
    int optimizeTimes = getOptimizeAllTimes(context);
    boolean expired = (curTime - showTime > 86400000);
    // A true result stores the current time as show_rate_us_time, so a second call within a day
    // returns false. Example: never shown (time 0), no cancels and optimize_all_times 2 give
    // expired true and 2 > 1, so it returns true and records the time.
    if (!isShowed && expired && optimizeTimes > 1) {
      setShowRateUsTime(context, System.currentTimeMillis());
      return true;
    }

    return false;
  }

  public static int getOptimizeAllTimes(Context context) {
    return getInt(context, "optimize_all_times", 0);
  }

  public static void setLastSystemCacheScanTime(Context context, long millis) {
    putValue(context, "last_system_cache_scan_time", millis);
  }

  public static boolean isSystemCacheScanDue(Context context) {
    long lastScanTime = getLong(context, "last_system_cache_scan_time", 0);
    // Due once more than 100000 ms (100 seconds) have passed; a time that was never set (0) is
    // due.
    return (System.currentTimeMillis() - lastScanTime > 100000L);
  }

  public static boolean isShowOpenAccessibilityDialog(Context context) {
    // Defaults to true, so the dialog is wanted until the key is written as false.
    return getBoolean(context, "show_open_accessibility_dialog", true);
  }

  public static long getFirstLauncherTime(Context context) {
    // -1 means the first launch time was never stored.
    return getLong(context, "first_launcher_time", -1);
  }

  public static void setFirstLauncherTime(Context context, long time) {
    putValue(context, "first_launcher_time", time);
  }

  public static boolean isFirstLauncherExpired(Context context) {
    long slDelay = RemoteConfigManager.getInstance(context).slDelay;
    // configured in hours
    long delay = slDelay > 0 ? slDelay * 3600 * 1000 : 0;

    // A remote slDelay of 24 gives 24 * 3600 * 1000 = 86,400,000 ms, while zero or a negative
    // value gives a delay of 0. With no stored first time (-1), the difference is curTime + 1,
    // which exceeds such a delay, so the result is true.
    long curTime = System.currentTimeMillis();
    long firstTime = getLong(context, "first_launcher_time", -1);
    boolean result = ((curTime - firstTime) > delay);
    return result;
  }

  public static void setPushMessage(Context context, boolean pushMessageOn) {
    putValue(context, "push_message", pushMessageOn);
  }

  public static boolean isPushMessage(Context context) {
    return getBoolean(context, "push_message", true);
  }


  public static boolean isLauncherIntervalPassed(Context context) {
    long slDelay = RemoteConfigManager.getInstance(context).slDelay;
    // Unlike isFirstLauncherExpired, only -1 is special here: it is kept as -1 ms rather than
    // converted, so the comparison below is against -1. Other values, including 0, are multiplied
    // into milliseconds.
    if (slDelay != -1) {
      slDelay = slDelay * 3600 * 1000;
    }
    long curTime = System.currentTimeMillis();
    long slTime = getLong(context, "first_launcher_time", -1);

    // Example: slDelay 2 gives 7,200,000 ms, so this turns true once more than two hours have
    // passed since first_launcher_time.
    return (curTime - slTime) > slDelay;
  }

  public static boolean isSettingsBatteryLocked(Context context) {
    return getBoolean(context, "settings_battery_lock_key", false);
  }

  public static void setSettingsBatteryLock(Context context, boolean lock) {
    putValue(context, "settings_battery_lock_key", lock);
  }

  public static boolean isUserInit(Context ctx) {
    return getBoolean(ctx, "user_init", false);
  }

  public static boolean isBatteryCloseStale(Context ctx) {
    long closeTime = getLong(ctx, "battery_close_time", 0);
    long nowTime = System.currentTimeMillis();
    // 3600 * 1000 * 8 is 28,800,000 ms (eight hours) and fits in an int; a close time that was
    // never set (0) counts as stale.
    return (nowTime - closeTime) > (3600 * 1000 * 8);
  }

  public static void markUserInit(Context ctx) {
    putValue(ctx, "user_init", true);
  }

  public static boolean isFirstLauncherLongExpired(Context context) {
    long delay = RemoteConfigManager.getInstance(context).blDelay;
    if (delay != -1) {
      delay = delay * 3600 * 1000;
    }
    long curTime = System.currentTimeMillis();
    long firstTime = getLong(context, "first_launcher_time", -1);
    // Requires a stored first launch time above 0, so a never-set time (-1) gives false whatever
    // blDelay is. A remote -1 is kept as -1 ms, as in isLauncherIntervalPassed.
    return firstTime > 0 && (curTime - firstTime) > delay;
  }

  public static void setUserOpenCharge(Context context, boolean userOpenCharge) {
    putValue(context, "user_open_charge", userOpenCharge);
  }

  public static boolean isUserOpenCharge(Context context) {
    return getBoolean(context, "user_open_charge", false);
  }

  public static void setBatteryCloseTime(Context context, long closeTime) {
    putValue(context, "battery_close_time", closeTime);
  }

  public static Set<String> getStringSet(Context context, String key, Set<String> def) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns def when the key is unset; the returned set should not be modified in place.
    return prefs.getStringSet(key, def);
  }

  public static void putStringSet(Context context, String key, Set<String> values) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = prefs.edit();
    editor.putStringSet(key, values);
    // commit writes synchronously on the calling thread, unlike putValue, which uses apply.
    editor.commit();
  }

  public static SharedPreferences getDefaultPrefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static Editor getEditor(Context context) {
    // Each call returns a new Editor, and its changes take effect only when the caller calls
    // commit or apply on it.
    return PreferenceHelper.getDefaultPrefs(context).edit();
  }


  public static String getPreferenceString(Context context, String key, String defValue) {
    String value = PreferenceHelper.getDefaultPrefs(context).getString(key, defValue);
    // Logs the key and the value read at debug level on every call.
    Log.d("PreferenceHelper", "getPreferenceString: " + String.format("%s:%s", key, value));
    return value;
  }

  public static void setPreferenceString(Context context, String key, String value) {
    Log.d("PreferenceHelper", "setPreferenceString: " + String.format("%s:%s", key, value));
    Editor es = PreferenceHelper.getEditor(context);
    es.putString(key, value);
    // commit writes synchronously before this returns.
    es.commit();
  }

  public static boolean isNotifyBarEnabled(Context context) {
    // Defaults to true, so the bar counts as enabled until setNotifyBar(false) is called.
    return PreferenceHelper.getBoolean(context, "notify_bar", true);
  }

  public static void setNotifyBar(Context context, boolean show) {
    putValue(context, "notify_bar", show);
  }

  public static void setExitReminder(Context context, boolean IsReminder) {
    putValue(context, "exit_reminder", IsReminder);
  }

  public static boolean isExitReminderEnabled(Context context) {
    return PreferenceHelper.getBoolean(context, "exit_reminder", true);
  }

  public static boolean isFirstLaunch(Context context) {
    // Defaults to true; only a call to setFirstLaunch(false) makes later launches report as not
    // first.
    return PreferenceHelper.getBoolean(context, "first_l", true);
  }

  public static void setFirstLaunch(Context context, boolean first) {
    putValue(context, "first_l", first);
  }


}
