/*
 * Decides whether opening the app lock shows the password screen or the lock list, based on
 * whether a non-empty password is stored, and reports which package is in the foreground. Below
 * Lollipop it reads the top running task. From Lollipop on, it queries usage stats, but only when
 * isUsageStatsAllowed judges usage access granted. Any failure in the foreground lookup ends in an
 * empty string. openUsageAccessSettings sends the user to the system screen where that access is
 * granted.
 */
package com.jc.cleaner.applock.guard;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jc.cleaner.applock.EnterPasswordActivity;
import com.jc.cleaner.applock.OpenAppLockListActivity;
import com.jc.cleaner.utils.PreferenceHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 应用锁工具: 密码检查、前台应用检测以及使用情况访问权限相关操作
 */
public class AppLockChecker {

    /**
     * 如果没有设置过密码, 那么直接开始applock列表页面, 否则进入输入密码页面
     */
    public static void openAppLock(Context context) {
        if (hasPassword(context)) {
            EnterPasswordActivity.start(context);
        } else {
            OpenAppLockListActivity.start(context);
        }
    }

    /**
     * 是否设置过密码
     */
    public static boolean hasPassword(Context context) {
        // A missing key yields the default "", so an unset password reads as empty and the method
        // returns false.
        String saved = PreferenceHelper.getString(context, "app_lock_password", "");
        return !TextUtils.isEmpty(saved);
    }

    /**
     * 返回前台应用包名, 获取不到时返回空字符串
     */
    public static String getForegroundPackage(Context context) {
        String lastPkg = "";
        try {
            // getRunningTasks(1) asks for just the top task. If the list comes back empty, get(0)
            // throws, the catch below swallows it, and "" is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                String packageName = info.topActivity.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    lastPkg = packageName;
                }
            } else {
                // Without usage access no query is made, so lastPkg stays "".
                if (isUsageStatsAllowed(context)) {
                    String currentApp = getLastUsedPackage(context);
                    // A null from getLastUsedPackage, meaning no stats or a background event,
                    // leaves lastPkg as "".
                    if (!TextUtils.isEmpty(currentApp)) {
                        lastPkg = currentApp;
                    }
                }
            }
        } catch (Exception e) {
            // 获取失败时返回空字符串
        }
        return lastPkg;
    }


    /**
     * 通过最近一段时间的使用情况统计, 返回最近使用的应用包名;
     * 最近一次事件为切到后台时返回 null
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getLastUsedPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // The query covers a window of the last 200000 ms, that is 200 seconds, ending now.
        List<UsageStats> usageStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                time - 200000L, time);
        if (usageStatsList != null) {
            // Keying by last-used time lets lastKey pick the most recent entry. Two entries with
            // the same timestamp collide, and the one later in the list replaces the earlier.
            SortedMap<Long, UsageStats> timeMap = new TreeMap<>();
            for (UsageStats usageStats : usageStatsList) {
                timeMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (timeMap.isEmpty()) {
                return null;
            }
            UsageStats recentStats = timeMap.get(timeMap.lastKey());
            try {
                String pkg = recentStats.getPackageName();
                try {
                    // Reflection reads the field mLastEvent. If the field is absent or unreadable,
                    // the exception is printed and the package is still returned unfiltered.
                    Field mLastEventField = recentStats.getClass().getDeclaredField("mLastEvent");
                    int mLastEvent = (int) mLastEventField.get(recentStats);
                    //mLastEvent tells whether the app was moved to the background
                    if (UsageEvents.Event.MOVE_TO_BACKGROUND == mLastEvent){
                        // The most recent app has moved to the background, so no package is
                        // reported as in front.
                        return null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                return pkg;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * check whether the permission of usage stats is allowed.
     */
    public static boolean isUsageStatsAllowed(Context context) {
        // Below Lollipop the method returns true without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // below 5.0, not limited
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!hasUsageAccessSettings(context)) {
                // some device do not have "Settings.ACTION_USAGE_ACCESS_SETTINGS"
                return true;
            }
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts as
            // granted, so MODE_IGNORED or MODE_DEFAULT give false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be looked up, access is reported as not granted.
            return false;
        }
    }

    /**
     * Returns true when at least one activity resolves the usage access intent. A failed query
     * also returns true, and isUsageStatsAllowed then goes on to check the app-op instead of
     * returning early.
     */
    public static boolean hasUsageAccessSettings(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            // some device do not have "Settings.ACTION_USAGE_ACCESS_SETTINGS"
            return true;
        }
    }

    public static void openUsageAccessSettings(Context context) {
        final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the call start the screen from a non-Activity context.
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and out
        // of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

}
