/*
 * Collects size information for every installed non-system application and passes the results to a
 * callback once all of them have reported. scanInstalledPackages first counts the eligible apps
 * into totalCount, then calls requestPackageSize for each one. That call takes the single
 * semaphore permit and asks PackageManager, through reflection, for the package stats, with a
 * PackageStatsObserver as the receiver. The observer, or loadAppInfoFallback when the reflective
 * call throws, increments completedCount and releases the permit, so queries run one at a time.
 * addAppInfo delivers the accumulated list when completedCount reaches totalCount.
 */
package com.jc.cleaner.filemanager.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.format.Formatter;
import android.util.Log;

import core.callback.DataCallback;

import com.jc.cleaner.model.JunkPackageInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PackageSizeScanner {
    private DataCallback<List<JunkPackageInfo>> callback;
    private Context context;
    /**
     * Counts apps whose result has arrived, whether from the observer or from the fallback; it is
     * compared with totalCount to detect the end of the scan.
     */
    private int completedCount;
    private ArrayList<JunkPackageInfo> appList;
    private int totalCount;
    /**
     * The permit is acquired before invoking getPackageSizeInfo(), and released
     * after onGetStatsCompleted or the fallback.
     */
    private Semaphore statsPermit = new Semaphore(1, true);
    private long totalSize = 0;

    public PackageSizeScanner(Context context, DataCallback<List<JunkPackageInfo>> callback) {

        this.context = context;
        this.callback = callback;

    }

    /**
     * True when the FLAG_SYSTEM bit is set in the flags field.
     */
    public static boolean isSystemApp(ApplicationInfo pInfo) {
        return (pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * True when the FLAG_UPDATED_SYSTEM_APP bit is set in the flags field.
     */
    public static boolean isUpdatedSystemApp(ApplicationInfo pInfo) {
        return (pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public void scanInstalledPackages() {

        // The result list is reused across scans and emptied first, so a second scan does not
        // append to the first scan's results.
        if (appList == null) {

            appList = new ArrayList<>();

        } else {

            appList.clear();

        }

        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This local list shadows the appList field: it holds the installed applications, while
        // the field collects the results.
        List<ApplicationInfo> appList =
                pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES
                        | PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);
        // The first pass only counts eligible apps, so totalCount is known before any stats
        // callback compares against it; for example, three user apps give totalCount 3, and the
        // callback fires after the third result.
        for (ApplicationInfo appInfo : appList) {

            if (appInfo != null
                    && !isSystemApp(appInfo)
                    && !isUpdatedSystemApp(appInfo))

            {
                totalCount += 1;

            }
        }
        for (ApplicationInfo appInfo : appList) {

            if (appInfo != null && (!isSystemApp(appInfo)) && (!isUpdatedSystemApp(appInfo))

            ) {
                // An exception for one app is printed and the loop moves on to the next app.
                try {
                    requestPackageSize(pm, appInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    public void requestPackageSize(PackageManager pm, ApplicationInfo appInfo) {
        int version = Build.VERSION.SDK_INT;
        // get the permit
        try {
            statsPermit.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            try {

                Class<?> pmClass = pm.getClass();
                // API levels above 16 take a user id argument, so the three-argument
                // getPackageSizeInfo is used with the id from UserHandle.myUserId; older levels
                // use the two-argument form.
                if (version > 16) {
                    Class userHandleClass = UserHandle.class;
                    Method currentUser = null;

                    currentUser = userHandleClass.getDeclaredMethod("myUserId");

                    int userId = ((Integer) currentUser.invoke(pm)).intValue();
                    Method getPackageSizeInfo = pmClass.getDeclaredMethod("getPackageSizeInfo",
                            String.class, Integer.TYPE, IPackageStatsObserver.class);

                    getPackageSizeInfo.invoke(pm, appInfo.packageName, userId,
                            new PackageStatsObserver(appInfo, pm));
                } else {
                    Method getPackageSizeInfo = pmClass.getDeclaredMethod("getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);

                    getPackageSizeInfo.invoke(pm, appInfo.packageName, new PackageStatsObserver(
                            appInfo, pm));
                }
            } catch (Exception ex) {

                // Any reflection failure, such as a missing method, falls back to measuring the
                // APK file.
                loadAppInfoFallback(pm, appInfo);
            }
        }
    }

    /**
     * Records the app using only the length of its sourceDir file for both size fields, counts it
     * as completed and releases the permit taken by requestPackageSize.
     */
    private void loadAppInfoFallback(PackageManager pm, ApplicationInfo appInfo) {
        completedCount++;
        // try to get the sourcesize only
        JunkPackageInfo app = new JunkPackageInfo();

        app.name = appInfo.loadLabel(pm).toString();
        app.packageName = appInfo.packageName;
        app.icon = appInfo.loadIcon(pm);
        app.name = appInfo.loadLabel(pm).toString();
        File file = new File(appInfo.sourceDir);
        app.extraSize = file.length();
        app.size = file.length();
        addAppInfo(app);

        Log.d("PackageDataUtil", "getAppInfoFallBack: source Size:" + Formatter.formatFileSize(context, file.length()));
        statsPermit.release();
    }

    /**
     * Adds extraSize to the running total and appends the app; when this is the last expected
     * result, for example completedCount 3 of totalCount 3, the whole list goes to the callback.
     */
    private void addAppInfo(JunkPackageInfo app) {
        totalSize += app.extraSize;
        appList.add(app);


        if (completedCount == totalCount) {

            Log.d("PackageDataUtil", "onGetStatsCompleted: app size:" + totalCount);
            callback.onResult(appList);

        }
    }


    /**
     * Receives the asynchronous stats for one package and keeps the PackageManager and
     * ApplicationInfo so it can load the label and icon.
     */
    private class PackageStatsObserver extends IPackageStatsObserver.Stub {
        private PackageManager pm;
        private ApplicationInfo appInfo;

        public PackageStatsObserver(ApplicationInfo appInfo, PackageManager pm) {
            this.appInfo = appInfo;
            this.pm = pm;

        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            Log.d("PackageDataUtil", "onGetStatsCompleted mscanCount:" + completedCount);
            completedCount++;
            if (pStats != null && succeeded) {
                // The total is cache + data + code bytes; for example, 2 MB of cache, 5 MB of data
                // and 10 MB of code give 17 MB.
                long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;

                JunkPackageInfo app = new JunkPackageInfo();
                String pckgName = pStats.packageName;
                try {

                    PackageInfo pinfo = pm.getPackageInfo(pckgName, 0);
                    app.name = pinfo.applicationInfo.loadLabel(pm).toString();
                    app.packageName = pckgName;
                    app.icon = pinfo.applicationInfo.loadIcon(pm);
                    app.name = appInfo.loadLabel(pm).toString();
                    app.extraSize = size;
                    totalSize +=  size;
                    addAppInfo(app);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (completedCount == totalCount) {
                Log.d("PackageDataUtil", "onGetStatsCompleted: app size:" + totalCount);
                callback.onResult(appList);
            }
            // Released after both the success and the failure branches, so the next
            // requestPackageSize call waiting in acquire can proceed.
            statsPermit.release();
        }

    }
}
