/*
 * Static helpers over PackageManager. They list installed user apps and launcher apps, look up
 * icons and labels by package name, and launch an app. getAppIcon and getAppLabel use the
 * PackageManager of CustomApplication.getInstance(), while the other methods use the Context they
 * are given. getUserApps filters its results through isUserApp.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.model.JunkPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基于PackageManager的工具类
 */
public class PackageUtils {

    /**
     * This list is filled once, with three package names, when the class loads.
     */
    private static List<String> socialPackages = new ArrayList<>();

    static {
        socialPackages.add("com.facebook.katana");
        socialPackages.add("com.tencent.mobileqq");
        socialPackages.add("com.tencent.mm");
    }

    /**
     * Returns one entry per installed app, in PackageManager order. Packages that getPackageInfo
     * cannot find are skipped, as are system or updated-system apps, empty names and this app's
     * own package. The catch sits outside the loop, so any exception stops the scan and the method
     * returns the entries collected so far.
     */
    public static List<JunkPackageInfo> getUserApps(Context context) {
        List<JunkPackageInfo> result = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> appsApplicationInfos = packageManager.getInstalledApplications(PackageManager
                    .GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);

            for (ApplicationInfo applicationInfo : appsApplicationInfos) {
                // sourceDir is the app's APK path. Its length and last-modified time fill the size
                // fields below.
                File file = new File(applicationInfo.sourceDir);

                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo == null || !isUserApp(packageInfo.applicationInfo)) {
                    continue;
                }

                JunkPackageInfo app = new JunkPackageInfo();
                app.name = applicationInfo.packageName;
                if (TextUtils.isEmpty(app.name) || app.name.equals(context.getPackageName())) {
                    continue;
                }

                // The fields hold what this code assigns: name is the package name, path is the
                // label, extraSize is the APK byte count, packageName is that count formatted as
                // text, and size is the last-modified time in milliseconds.
                app.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                app.path = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                app.extraSize = file.length();
                app.packageName = Formatter.formatFileSize(context, file.length());
                app.size = file.lastModified();
                result.add(app);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set. A
     * preinstalled app that has been updated still counts as a system app.
     */
    public static boolean isUserApp(ApplicationInfo applicationInfo) {
        boolean result = (applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo
                .FLAG_SYSTEM)) == 0;
        return result;
    }

    /**
     * 获取所有已安装的并且有launcher显示的应用包名
     */
    public static HashMap<String, JunkPackageInfo> getLauncherApps(Context context) {
        HashMap<String, JunkPackageInfo> packageNames = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This queries every activity that answers MAIN/LAUNCHER.
        List<ResolveInfo> lists = packageManager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo r : lists) {
            JunkPackageInfo bean = new JunkPackageInfo();
            bean.path = r.activityInfo.loadLabel(context.getPackageManager()).toString();
            bean.name = r.activityInfo.packageName;
            // The map is keyed by package name. A package with several launcher activities keeps
            // the label of the last one returned.
            packageNames.put(bean.name, bean);
        }
        return packageNames;
    }

    /**
     * 通过包名获取应用icon
     *
     * @param packageName 包名
     * @return Drawable
     */
    static public Drawable getAppIcon(String packageName) {
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        Drawable icon = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gets the bundled default icon, so the result is not null for a
            // missing app.
            icon = CustomApplication.getInstance().getResources().getDrawable(R.drawable.ic_default_app);
        }
        return icon;
    }

    /**
     * 通过包名获取应用label
     *
     * @param packageName 包名
     * @return String
     */
    static public String getAppLabel(String packageName) {
        String label = null;
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        try {
            label = String.valueOf(pm.getApplicationInfo(packageName, PackageManager.GET_GIDS).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the label stays null.
            e.printStackTrace();
        }
        return label;
    }

    /**
     * 跳转到指定App
     *
     * @param packageName 包名
     * @param context     Context
     */
    static public void launchApp(String packageName, Context context) {
        final PackageManager pm = context.getPackageManager();
        Intent launchIntent = null;
        try {
            // getLaunchIntentForPackage returns null when the package has no launch activity. Any
            // exception from the lookup or from startActivity is ignored, so the caller gets no
            // sign that the launch failed.
            launchIntent = pm.getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }
}
