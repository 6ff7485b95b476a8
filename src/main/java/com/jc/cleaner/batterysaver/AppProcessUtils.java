/*
 * Builds the list of running apps for a battery screen, choosing one of three strategies by API
 * level: running services from ActivityManager on N and later, the AndroidProcesses library on
 * Lollipop through M, and ActivityManager.getRunningAppProcesses before Lollipop. The two lower
 * paths read CPU ticks per pid from /proc/<pid>/stat. They also share the static totalCpuTicks,
 * which listAppProcesses or getAppsWithBattery reset and fill before getRunningApps divides by it,
 * so the listing must run first in the same call. Each accepted app goes to an optional listener
 * and into a returned list deduplicated by label.
 */
package com.jc.cleaner.batterysaver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppProcessUtils {

    public static List<BatteryAppInfo> cachedProcesses;

    /**
     * Called once for each accepted app, on the calling thread, just before that app is appended
     * to the returned list.
     */
    public interface ProcessListener {
        void onProcessFound(BatteryAppInfo info);
    }

    /**
     * Returns apps in discovery order, never including this app's own package. The listener may be
     * null. Any exception for one entry is caught inside the loop, so only that entry is dropped.
     */
    public static List<BatteryAppInfo> getRunningApps(Context context, ProcessListener processListener) {
        PackageManager packageManager = context.getPackageManager();
        // Keyed by app label and used only in the N+ branch, so several services of one app yield
        // a single entry.
        Map<String, BatteryAppInfo> repeatlastMap = new HashMap<>();
        List<BatteryAppInfo> saveInfos = new ArrayList<>();
        // Check API Level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> appProcesses = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (appProcesses == null || appProcesses.size() == 0) {
                // For some reason we were not able to list any APPS
                return saveInfos;
            }
            // Create a random object
            Random random = new Random();
            for (Iterator<ActivityManager.RunningServiceInfo> iterator = appProcesses.iterator(); iterator.hasNext(); ) {
                BatteryAppInfo runningAppInfo = new BatteryAppInfo();
                try {
                    ActivityManager.RunningServiceInfo service = iterator.next();
                    // The service's process name is used as a package name; when no installed
                    // package has that name, getApplicationInfo throws NameNotFoundException and
                    // the service is skipped by the catch below.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(service.process, 0);
                    // add all properties
                    runningAppInfo.appName = ((String) applicationInfo.loadLabel(packageManager));
                    runningAppInfo.packageName = applicationInfo.packageName;
                    runningAppInfo.processName = service.process;
                    runningAppInfo.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                    // Set a random CPU tick count.
                    runningAppInfo.cpuTicks = random.nextInt(15);
                    // The empty branch drops any process whose name contains "tech.tools." and
                    // this app's own process.
                    if (runningAppInfo.processName.contains("tech.tools.") || runningAppInfo.processName.equals(context.getPackageName())) {
                    } else {
                        // Caps the result at 15: once 15 entries exist, the next non-excluded
                        // service ends the scan and returns early.
                        if (saveInfos.size() < 15) {
                            // NOTE: two services can have the same application, we need to filter this.
                            if (!repeatlastMap.containsKey(runningAppInfo.appName)) {
                                repeatlastMap.put(runningAppInfo.appName, runningAppInfo);
                                if (processListener != null) {
                                    processListener.onProcessFound(runningAppInfo);
                                }
                                saveInfos.add(runningAppInfo);
                            }
                        } else {
                            return saveInfos;
                        }
                    }
                } catch (Exception exception) {
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, BatteryAppInfo> map = new HashMap<>();


            // Must run before the cpuPercent division below, because it resets and refills
            // totalCpuTicks.
            List<BatteryAppInfo> appsWithBattery = listAppProcesses(context);
            Iterator<BatteryAppInfo> processInfoIterator = appsWithBattery.iterator();
            while (processInfoIterator.hasNext()) {
                BatteryAppInfo processInfo = processInfoIterator.next();
                try {
                    Log.d("AppUtils", "getRunningProcessInfo: "+appsWithBattery.size());
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processInfo.packageName, PackageManager.GET_META_DATA);
                    processInfo.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

                    String app_name = (String) applicationInfo.loadLabel(packageManager);
                    processInfo.appName = app_name;
                    if (TextUtils.isEmpty(processInfo.appName)) {
                        processInfo.appName = processInfo.packageName;
                    }

                    // Calculate the CPU percentage
                    processInfo.cpuPercent = ((float) processInfo.cpuTicks) * 100f / (float) totalCpuTicks;
                    // Skip this app itself.
                    if (context.getPackageName().equals(processInfo.packageName)) {
                        continue;
                    }
                    Log.d("AppUtils", "getRunningProcessInfo: cpuPercent" + processInfo.cpuPercent);
                    // Every non-system app is kept, while a system app needs at least 2%; e.g. a
                    // system app at 1.5% is dropped and a user app at 0% is kept.
                    if (processInfo.cpuPercent >= 2f || !processInfo.isSystemApp) {
                        // System apps are kept only if they use at least 2% of CPU
                        if (map.containsKey(processInfo.appName)) {
                            // If we already have it, we don't add it again.
                            continue;
                        }
                        map.put(processInfo.appName, processInfo);
                        if (processListener != null) {
                            processListener.onProcessFound(processInfo);
                        }
                        saveInfos.add(processInfo);

                    }


                } catch (Exception ex) {
                    Log.d("AppUtils", "getRunningProcessInfo: "+ex.getMessage());
                }
            }
        } else {

            Map<String, BatteryAppInfo> map = new HashMap<>();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Check all the running APPS
            List<BatteryAppInfo> appsWithBattery = getAppsWithBattery(context);
            Iterator<BatteryAppInfo> processInfoIterator = appsWithBattery.iterator();
            while (processInfoIterator.hasNext()) {
                BatteryAppInfo processInfo = processInfoIterator.next();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processInfo.packageName, PackageManager.GET_META_DATA);

                    // Calculate the CPU percentage
                    processInfo.cpuPercent = ((float) processInfo.cpuTicks) * 100f / (float) totalCpuTicks;

                    processInfo.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

                    // A missing label resource falls back to the package name here instead of
                    // dropping the entry through the outer catch.
                    try {
                        String app_name = (String) applicationInfo.loadLabel(packageManager);
                        processInfo.appName = app_name;

                    } catch (Resources.NotFoundException execption) {
                        processInfo.appName = processInfo.packageName;
                    }

                    if (TextUtils.isEmpty(processInfo.appName)) {
                        processInfo.appName = processInfo.packageName;
                    }

                    // Skip this app itself.
                    if (context.getPackageName().equals(processInfo.packageName)) {
                        continue;
                    }
                    Log.d("AppUtils", "getRunningProcessInfo: cpuPercent-->" + processInfo.cpuPercent);
                    if (processInfo.cpuPercent >= 2f || !processInfo.isSystemApp) {
                        // System apps are kept only if they use at least 2% of CPU
                        if (map.containsKey(processInfo.appName)) {
                            // If we already have it, we don't add it again.
                            continue;
                        }
                        map.put(processInfo.appName, processInfo);
                        if (processListener != null) {
                            processListener.onProcessFound(processInfo);
                        }
                        saveInfos.add(processInfo);
                    }


                } catch (Exception ex) {
                }
            }
        }
        return saveInfos;
    }

    /**
     * Sum of ticks from the most recent listing, excluding this app; static, so every caller
     * shares one value.
     */
    private static long totalCpuTicks;


    /**
     * Creates one entry per running process, carrying the process's ticks and the first package in
     * its pkgList, and skips this app without adding its ticks to the total.
     */
    private static List<BatteryAppInfo> getAppsWithBattery(Context context) {
        totalCpuTicks = 0;
        ArrayList<BatteryAppInfo> processesInfo = new ArrayList<>();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        Log.d("AppUtils", "caculateAppBattery: size--->" + list.size());

        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            long cpuTicks = readCpuTicks(appProcess.pid);
            String[] pkgList = appProcess.pkgList;
            BatteryAppInfo batteryAppInfo = new BatteryAppInfo();
            // Only the first package counts when several packages share a process.
            batteryAppInfo.packageName = pkgList[0];

            if (context.getPackageName().equals(batteryAppInfo.packageName)) {
                continue;
            }

            // Get the Number of ticks.
            batteryAppInfo.cpuTicks = cpuTicks;
            // Add the Total Ticks
            totalCpuTicks += batteryAppInfo.cpuTicks;
            processesInfo.add(batteryAppInfo);
        }

        return processesInfo;
    }


    public static List<BatteryAppInfo> listAppProcesses(Context ctx) {
        List<BatteryAppInfo> tmp = new ArrayList<>();
        totalCpuTicks = 0;
        // Loop all the process
        for (AndroidAppProcess p : com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses()) {
            BatteryAppInfo batteryAppInfo = new BatteryAppInfo();
            // Get the Number of ticks.
            long cpuTicks = readCpuTicks(p.pid);
            batteryAppInfo.cpuTicks = cpuTicks;

            batteryAppInfo.packageName = p.getPackageName();
            if (ctx.getPackageName().equals(batteryAppInfo.packageName)) {
                continue;
            }
            // Add the Total Ticks
            totalCpuTicks += cpuTicks;
            tmp.add(batteryAppInfo);
        }
        return tmp;
    }

    /**
     * Reads the whole stat file and returns utime + stime + cutime + cstime, the zero-based fields
     * 13 to 16 when split on single spaces. Returns 0 if the file cannot be opened or read, or has
     * fewer than 17 fields.
     */
    public static long readCpuTicks(int pid) {
        long processCpuTime = 0;
        String pidShellCommand = "/proc/" + pid + "/stat";
        FileInputStream inputStream = null;
        String fileString = null;
        try {
            inputStream = new FileInputStream(pidShellCommand);
            try {
                byte[] buffer = new byte[1024];
                try {
                    ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                    try {
                        int len;
                        // Copies the file in 1024-byte chunks until read returns -1 at end of
                        // file.
                        while (-1 != (len = inputStream.read(buffer))) {
                            byteArrayOS.write(buffer, 0, len);
                        }
                        fileString = byteArrayOS.toString();
                        byteArrayOS.close();
                    } finally {
                        byteArrayOS.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Still null when opening or reading failed, since those errors are only printed.
        if (fileString == null) return 0;
        String[] ret = fileString.split(" ");
        // Sanity check
        if (ret == null || ret.length < 17) {
            return 0;
        }

        // utime + stime + cutime + cstime
        processCpuTime = parseTicks(ret[13]) + parseTicks(ret[14]) + parseTicks(ret[15]) + parseTicks(ret[16]);
        return processCpuTime;
    }

    private static long parseTicks(String ticks) {
        // Long.valueOf throws NumberFormatException on a non-numeric field, and this method does
        // not catch it.
        return ticks != null ? Long.valueOf(ticks) : 0L;
    }
}
