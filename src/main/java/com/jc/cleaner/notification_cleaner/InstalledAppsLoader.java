/*
 * Lists the apps that have a launcher activity as AppInfoItem entries in a HashSet, skipping
 * system apps and, if asked, this app. It asks the package manager for MAIN/LAUNCHER activities,
 * then reads each one's label and its application flags.
 */
package com.jc.cleaner.notification_cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

/**
 * 获取已安装的应用
 */

public class InstalledAppsLoader {
    public static HashSet<AppInfoItem> getLauncherApps(Context context, boolean filterItself){
        HashSet<AppInfoItem> map = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos;


            // Yields one ResolveInfo per launcher activity, so a package with two launcher
            // activities gives two items; AppInfoItem defines no equals or hashCode, so the set
            // keeps both.
            resolveInfos = pm.queryIntentActivities(mainIntent, 0);

        // The try wraps the whole loop: if one package lookup throws NameNotFoundException, the
        // remaining entries are skipped and the set built so far is returned.
        try {
            for (ResolveInfo info : resolveInfos) {
                AppInfoItem item = new AppInfoItem();
                ActivityInfo activityInfo = info.activityInfo;
                ApplicationInfo appInfo = pm.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);
                item.label = activityInfo.loadLabel(context.getPackageManager()).toString();
                item.packageName = info.activityInfo.packageName;
                // An empty label falls back to the package name, so every item has text to show.
                if (TextUtils.isEmpty(item.label)) {
                    item.label = item.packageName;
                }

                // With filterItself set, this app's own launcher entry is dropped before it is
                // checked or added.
                if (filterItself && !TextUtils.isEmpty(item.packageName) && item.packageName.equals(context.getPackageName())) {
                    continue;
                }
                // FLAG_SYSTEM marks apps on the system image; only apps without it reach the
                // result.
                item.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                if (!item.isSystemApp) {
                    map.add(item);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("NotificationUtils", "getAllAppsMap: ");
        }

        return map;
    }
}
