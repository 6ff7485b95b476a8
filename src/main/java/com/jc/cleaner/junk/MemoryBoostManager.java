/*
 * Lists running apps and services whose memory can be reclaimed and reports each one as a
 * ProcessInfoWrapper event. On a ScanStartEvent, which arrives only after register, it builds the
 * user's ignored-package set from WhiteListDbManager and the exclusion set from IgnoreKeywords,
 * the input methods and the default launcher. It then runs the process pass, followed by the
 * service pass. The process pass fills runningPids and reportedLabels, and the service pass reads
 * them to skip entries already reported, so the passes must run in that order. Static helpers also
 * supply package sets and the user-installed app list used by ScheduledCheckManager's memory
 * reminder.
 */
package com.jc.cleaner.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.jc.cleaner.event.ScanStartEvent;
import com.jc.cleaner.event.MemoryBoostInitAnswerEvent;
import com.jc.cleaner.event.MemoryBoostInitAskEvent;
import com.jc.cleaner.event.IntValueHolder;
import com.jc.cleaner.event.ProcessInfoWrapper;
import com.jc.cleaner.model.NamedValue;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.utils.IgnoreKeywords;
import com.jc.cleaner.utils.SystemInfoUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内存助推器
 *
 */
public class MemoryBoostManager {
    private Context context;
    /**
     * PIDs reported during the current scan; cleared at the start of each process pass.
     */
    private Set<Integer> runningPids = new HashSet<>();
    /**
     * App labels reported during the current scan; together with runningPids it decides whether a
     * service is new.
     */
    private Set<String> reportedLabels = new HashSet<>();
    private List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    private List<ActivityManager.RunningServiceInfo> runningServices;
    /**
     * Every reported entry is appended here across scans; this class never clears it.
     */
    private List<AppProcessInfo> appInfos = new ArrayList<>();
    private Set<String> protectedPackages = new HashSet<>();
    private Set<String> whitelistPackages = new HashSet<>();
    private Set<String> defaultWhitelist = new HashSet<>();
    private List<String> whitelistNames;

    private ControlService service;
    private ActivityManager activityManager;

    private boolean scanning = false;

    private static MemoryBoostManager instance = null;

    public static MemoryBoostManager getInstance(ControlService service){
        if(instance==null){
            instance = new MemoryBoostManager(service);
        }
        return instance;
    }

    private MemoryBoostManager(ControlService service) {
        this.service = service;
        this.context = service.getApplicationContext();
        this.activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);


        this.whitelistPackages = IgnoreKeywords.getWhitelistPackages(context);
        this.defaultWhitelist = IgnoreKeywords.getDefaultWhitelist();
        this.whitelistNames = IgnoreKeywords.getWhitelistNames();
        String homePackageName = getHomePackageName(context);
        if(!TextUtils.isEmpty(homePackageName)){
            defaultWhitelist.add(homePackageName);
        }
        this.protectedPackages = IgnoreKeywords.getProtectedNames();

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(ScanStartEvent event) {
        // The flag is tested and set under the lock because ASYNC handlers can run on several
        // threads at once; a second start during a scan returns without scanning.
        synchronized (this) {
            if(scanning){
                return;
            }
            scanning = true;
        }
        // Packages the user chose to ignore are still reported, with ignored set, while excluded
        // packages are never reported.
        Set protectedPackages = getProtectedPackages(context);
        Set excludedPackages = collectWhitelist(context);
        scanRunningProcesses(protectedPackages, excludedPackages);
        scanRunningServices(protectedPackages, excludedPackages);
        // Posted after both passes, so it follows every ProcessInfoWrapper of this scan.
        EventBus.getDefault().post(new IntValueHolder(5));
        synchronized (this) {
            scanning = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(MemoryBoostInitAskEvent event) {
        EventBus.getDefault().post(new MemoryBoostInitAnswerEvent());
    }



    /**
     * Copies the ignored packages from the whitelist database into a new set, so callers can
     * change it freely.
     */
    public static Set getProtectedPackages(Context context){
        HashSet protectedPkgs = new HashSet();
        protectedPkgs.addAll(WhiteListDbManager.getInstance(context).getAllIgnoredPkgs());
        return protectedPkgs;
    }

    /**
     * Same as collectWhitelist plus IgnoreKeywords.extraPackages; the scan itself uses
     * collectWhitelist without that addition.
     */
    public static Set getExcludedPackages(Context context){
        Set collectWhitelist = collectWhitelist(context);
        collectWhitelist.addAll(IgnoreKeywords.extraPackages);
        return collectWhitelist;
    }


    /**
     * Builds a fresh set on each call from the keyword lists, the input method packages and the
     * default launcher, so keyboards and the home app are never offered for boosting.
     */
    public static Set collectWhitelist(Context context){
        Set whitelistPackages = new HashSet();
        whitelistPackages.addAll(IgnoreKeywords.getDefaultWhitelist());
        whitelistPackages.addAll(IgnoreKeywords.getProtectedNames());
        whitelistPackages.addAll(IgnoreKeywords.getExtraNames());
        whitelistPackages.addAll(SystemInfoUtils.getInputMethodPackages(context));
        String defaultHomePackage = SystemInfoUtils.getDefaultHomePackage(context);
        if (!TextUtils.isEmpty(defaultHomePackage)) {
            whitelistPackages.add(defaultHomePackage);
        }
        return whitelistPackages;
    }

    public void scanRunningProcesses(Set protectedPackages, Set whitelistPackages) {
        // Clearing both sets here resets the duplicate check that the service pass relies on.
        this.runningPids.clear();
        this.reportedLabels.clear();
        this.runningProcesses = getRunningProcesses(this.context);
        int size = this.runningProcesses.size();
        PackageManager packageManager = this.context.getPackageManager();
        for (int i = 0; i < size; i++) {
            ActivityManager.RunningAppProcessInfo runningProcessInfo = this.runningProcesses.get(i);
            try {
                String packageName = runningProcessInfo.processName;
                // The process name is used as a package name; a process named like "pkg:remote"
                // fails getApplicationInfo and is skipped by the catch.
                if (!TextUtils.isEmpty(packageName) && !whitelistPackages.contains(packageName)) {
                    long processPss = SystemInfoUtils.getProcessPss(this.context, runningProcessInfo.pid);
                    // 只统计占用超过 1024 KB 的进程
                    if(processPss > 1024){
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(runningProcessInfo.processName, 0);
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        AppProcessInfo appProcessInfo = new AppProcessInfo();
                        appProcessInfo.packageName = packageName;
                        appProcessInfo.processName = label;
                        appProcessInfo.appName = label;
                        appProcessInfo.pid = runningProcessInfo.pid;
                        // True for apps installed on the system image.
                        appProcessInfo.flag = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                        appProcessInfo.ignored = protectedPackages.contains(packageName);

                        // Reads PSS a second time and scales KB to bytes: 2048 KB becomes
                        // 2,097,152.
                        appProcessInfo.size = SystemInfoUtils.getProcessPss(this.context, appProcessInfo.pid) * 1024;
                        this.reportedLabels.add(label);
                        this.runningPids.add(Integer.valueOf(runningProcessInfo.pid));
                        this.appInfos.add(appProcessInfo);
                        EventBus.getDefault().post(new ProcessInfoWrapper(appProcessInfo));
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void scanRunningServices(Set protectedPackages, Set whitelistPackages) {
        this.runningServices = getRunningServices(this.context);
        int size = this.runningServices.size();
        PackageManager packageManager = this.context.getPackageManager();
        for (int i = 0; i < size; i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = this.runningServices.get(i);
            // Services are keyed by the package of their component, and unlike processes they face
            // no PSS threshold.
            String packageName = runningServiceInfo.service.getPackageName();
            if (!TextUtils.isEmpty(packageName) && !whitelistPackages.contains(packageName)) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    // Stays empty when the label cannot be loaded, so all unlabeled services share
                    // the label "".
                    String label = "";
                    try {
                        label = applicationInfo.loadLabel(packageManager).toString();
                    } catch (Exception e) {
                    }
                    // A service is skipped only when both its label and its PID were already
                    // reported. A service in pid 1234 labelled "Mail" is dropped after the process
                    // pass added both, while the same label in pid 5678 is reported again.
                    if (!this.reportedLabels.contains(label) || !this.runningPids.contains(Integer.valueOf(runningServiceInfo.pid))) {
                        AppProcessInfo appProcessInfo = new AppProcessInfo();
                        appProcessInfo.processName = label;
                        appProcessInfo.appName = label;
                        appProcessInfo.packageName = packageName;
                        appProcessInfo.pid = runningServiceInfo.pid;
                        appProcessInfo.size = SystemInfoUtils.getProcessPss(this.context, appProcessInfo.pid) * 1024;
                        appProcessInfo.flag = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                        appProcessInfo.ignored = protectedPackages.contains(packageName);
                        // Recording the pair keeps a second service of the same app in the same
                        // process from being reported twice.
                        this.runningPids.add(Integer.valueOf(runningServiceInfo.pid));
                        this.reportedLabels.add(label);
                        this.appInfos.add(appProcessInfo);
                        EventBus.getDefault().post(new ProcessInfoWrapper(appProcessInfo));
                    }
                } catch (PackageManager.NameNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }



    /**
     * The manager is fetched lazily in case the constructor's lookup gave null.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (this.activityManager == null) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return this.activityManager.getRunningAppProcesses();
    }

    public List<ActivityManager.RunningServiceInfo> getRunningServices(Context context) {
        if (this.activityManager == null) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Integer.MAX_VALUE asks for every running service with no cap.
        return this.activityManager.getRunningServices(Integer.MAX_VALUE);
    }

    /**
     * Resolves the MAIN/HOME intent to the default launcher. Returns null for a null context or no
     * match. It also returns null when the match is the framework package "android", which is what
     * resolves when no single default home app is set.
     */
    public static String getHomePackageName(Context context) {
        if (context == null) {
            return null;
        }
        String str = null;
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(intent, 0);
        if (!(resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName.equals("android"))) {
            str = resolveActivity.activityInfo.packageName;
        }
        return str;
    }

    /**
     * Returns the list from getUserInstalledApps unchanged; the loop only logs whether each app is
     * in the excluded or protected sets, and i is never read.
     */
    public static List getAutostartApps(Context context, int i) {
        List userInstalledApps = getUserInstalledApps(context);
        Set excludedPackages = getExcludedPackages(context);
        Set protectedPackages = getProtectedPackages(context);
        if (userInstalledApps != null && userInstalledApps.size() > 0){
            for (Iterator it = userInstalledApps.iterator(); it.hasNext(); ) {
                NamedValue namedValue = (NamedValue) it.next();
                if(excludedPackages.contains(namedValue.key) || protectedPackages.contains(namedValue.key)){
                    Log.d("MemoryBoostManager", "willAutostartAppInfosOfCheck: remove name:" + namedValue.value + " pkgName:" + namedValue.key);
                } else {
                    Log.d("MemoryBoostManager", "willAutostartAppInfosOfCheck: pkgName:" + namedValue.key + " name:" + namedValue.value);
                }

            }
        }
        return userInstalledApps;
    }

    /**
     * Keys are package names and values are display labels; if any lookup throws, the apps
     * gathered before it are returned.
     */
    public static List getUserInstalledApps(Context context) {
        List arrayList = new ArrayList();
        try {
            PackageManager packageManager = context.getPackageManager();
            List installedPackages = packageManager.getInstalledPackages(0);
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = (PackageInfo) installedPackages.get(i);
                // 排除系统应用、更新过的系统应用和已停止的应用
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                    NamedValue namedValue = new NamedValue();
                    namedValue.key  = packageInfo.packageName;
                    namedValue.value = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    arrayList.add(namedValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Must be called before scan events can be delivered, because the constructor does not
     * subscribe.
     */
    public void register(){
        boolean flag = EventBus.getDefault().isRegistered(this);
        if(flag==false){
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Clears the singleton, so the next getInstance builds a new manager, which needs register
     * again.
     */
    public void unregister(){
        instance = null;
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
