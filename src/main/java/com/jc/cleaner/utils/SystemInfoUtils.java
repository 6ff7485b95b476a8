/*
 * App and device queries built on PackageManager and system services. The static methods list user
 * apps and launcher apps, find the default home package and the app-details settings activity,
 * read icons and labels for installed packages and for APK files, and report version names,
 * input-method packages and process memory. An instance keeps the Context it is built with, its
 * PackageManager and a list from IgnoreKeywords.getKeywords(). getAppNameMap and
 * getAvailableStoragePaths read that stored context. getAvailableStoragePaths picks usable storage
 * roots from StorageUtils2 volumes, falling back to the primary external storage directory.
 */
package com.jc.cleaner.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.model.JunkPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemInfoUtils {
    private PackageManager packageManager;
    private Context context;
    private List<String> excludedPackages;

    /**
     * All of these fields are set once here. The two instance methods depend on the stored
     * context.
     */
    public SystemInfoUtils(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        excludedPackages = IgnoreKeywords.getKeywords();
    }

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
     * Lists user-installed apps other than this one. It skips packages that getPackageInfo cannot
     * resolve and apps flagged as system or updated system. An exception anywhere ends the scan
     * and returns what was gathered so far.
     */
    public static List<JunkPackageInfo> getUserApps(Context context) {
        List<JunkPackageInfo> result = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> appsApplicationInfos = packageManager.getInstalledApplications(PackageManager
                    .GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);

            for (ApplicationInfo applicationInfo : appsApplicationInfos) {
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

                app.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                // path receives the label, extraSize the APK byte count, packageName the formatted
                // size text, and size the APK's last-modified time.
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
     * 获取默认Launcher Package
     */
    public static String getDefaultHomePackage(Context context) {
        // The result stays "" when nothing resolves. A null resolveInfo raises an exception here,
        // and the catch turns it into "".
        String packageName = "";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo resolveInfo = context.getPackageManager().
                    resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            packageName = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * Returns false if either system flag is set. A flags value with only FLAG_UPDATED_SYSTEM_APP
     * masks to non-zero and yields false.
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
        List<ResolveInfo> lists = packageManager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo r : lists) {
            JunkPackageInfo bean = new JunkPackageInfo();
            bean.path = r.activityInfo.loadLabel(context.getPackageManager()).toString();
            bean.name = r.activityInfo.packageName;
            // put overwrites the entry, so each package keeps the label of its last launcher
            // activity.
            packageNames.put(bean.name, bean);
        }
        return packageNames;
    }

    public static ComponentName getAppDetailsComponent(Context context) {
        Intent intent = new Intent();
        // The flags do not change which activities match the query. This method never starts the
        // intent; it only resolves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        String pkg = "com.android.settings";
        // The data URI names the settings package itself, as in "package:com.android.settings".
        intent.setData(Uri.fromParts("package", pkg, null));
        PackageManager pm = context.getPackageManager();
        // MATCH_SYSTEM_ONLY limits matches to apps on the system image, so a third-party handler
        // of this action is not returned.
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_SYSTEM_ONLY);
        if (infoList == null || infoList.size() == 0) {
            return null;
        }
        if (infoList.get(0).activityInfo == null || infoList.get(0).activityInfo.name == null) {
            return null;
        }
        // The component pairs the fixed settings package with the first match's activity class
        // name, not with the match's own packageName.
        return new ComponentName(pkg, infoList.get(0).activityInfo.name);
    }

    /**
     * 通过包名获取应用icon
     */
    static public Drawable getAppIcon(String packageName) {
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        Drawable icon = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gets the bundled default icon, never null.
            icon = CustomApplication.getInstance().getResources().getDrawable(R.drawable.ic_default_app);
        }
        return icon;
    }

    /**
     * 通过包名获取应用label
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
     * 获取APK包的icon
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        // An empty or null path returns null before parsing. Every other failure ends in the
        // default icon below.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // The archive is not installed, so both source paths are pointed at the file.
                // loadIcon then reads the icon from that APK's resources.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                drawable = appInfo.loadIcon(context.getPackageManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This covers an unparsable archive, an exception and a null icon alike.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.ic_default_app);
        }
        return drawable;
    }

    public static String getApkLabel(Context context, String apkPath) {
        String label = "";
        PackageManager pm = context.getPackageManager();
        // No empty-path check is made here, and exceptions from parsing the archive are not
        // caught.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                label = appInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Exception e) {
            }
        }
        // When the label is empty or could not be read, the file name is used instead, so
        // "/sdcard/a/x.apk" yields "x.apk".
        if (label.equals("")) {
            File bitmapFile = new File(apkPath);
            label = bitmapFile.getName();
        }
        return label;
    }

    public static String getVersionName(Context context, String packageName) {
        // "1.0" is returned only when the lookup throws. A found package returns its versionName
        // as stored, which may be null.
        String versionName = "1.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static Set<String> getInputMethodPackages(Context context) {
        // Collecting into a Set means a package that provides several input methods appears once.
        // A null list gives an empty set.
        Set<String> packageNames = new HashSet<>();
        InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputList = imManager.getInputMethodList();
        if (inputList != null) {
            for (InputMethodInfo imInfo : inputList) {
                packageNames.add(imInfo.getPackageName());
            }
        }
        return packageNames;
    }

    public static long getProcessPss(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A single pid is queried, so at most the first element is used. getTotalPss reports
        // kilobytes, and 0 means no data came back.
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
        if (memoryInfoArray != null && memoryInfoArray.length > 0) {
            return memoryInfoArray[0].getTotalPss();
        }
        return 0;
    }


    public Map getAppNameMap() {
        // The map goes from package name to lowercased label. Packages whose label fails to load
        // are left out, and an empty label is stored as-is.
        Map appMap = new HashMap();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                pi = packages.get(i);
                try {
                    String item = String.valueOf(pi.applicationInfo.loadLabel(pm));
                    if (!TextUtils.isEmpty(item)) {
                        item = item.toLowerCase();
                    }
                    appMap.put(pi.packageName, item);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appMap;
    }


    /**
     * 获取可用的存储路径
     */
    public List getAvailableStoragePaths() {
        // A volume's path is kept only if it is not one of five system paths, lists at least one
        // entry, and, from KitKat on, passes StorageUtils2.isAvailablePath. An exception in the
        // loop drops the remaining volumes but keeps paths already added.
        List paths = new ArrayList();
        StorageUtils2 storageUtils2 = new StorageUtils2(context);
        StorageVolume[] storageVolumes = storageUtils2.getStorageVolumes();
        if (storageVolumes != null) {
            try {
                for (StorageVolume storageVolume : storageVolumes) {
                    String path = StorageUtils2.getVolumePath(storageVolume);
                    // These are exact matches, so a subdirectory such as "/data/media" is not
                    // excluded by this check.
                    if (path.equals("/data") || path.equals("/system") || path.equals("/dev") || path.equals("/cache") || path.equals("/sys")) {
                        continue;
                    }
                    File pathFile = new File(path);
                    // listFiles returns null for an unreadable path or a non-directory. Together
                    // with the length check, this also drops empty directories.
                    if (!(pathFile.listFiles() != null && pathFile.listFiles().length > 0)) {
                        continue;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        paths.add(path);
                    } else {
                        if (StorageUtils2.isAvailablePath(path)) {
                            paths.add(path);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The fallback runs only when no volume qualified, and it applies the same non-empty
            // listing rule to the primary external storage directory. The result can still be
            // empty.
            if (paths.size() == 0) {
                File sd = Environment.getExternalStorageDirectory();
                if (sd.listFiles() != null && sd.listFiles().length > 0)
                    paths.add(sd.getPath());
            }
        } catch (Exception e) {
        }
        return paths;
    }
}
