/*
 * Reads device memory figures and builds the list of running third-party apps that a cleaner can
 * offer to stop. getRunningProcessList picks one of three scans by API level: running services
 * from Android N, the AndroidProcesses library from Lollipop (falling back to parsing top output),
 * or ActivityManager's process list before that. Each scan skips whitelisted, system-named and
 * own-package entries, reports progress through ProcessScanListener, and fills AppProcessInfo
 * objects whose sizes come from private dirty memory. The percent and text helpers combine
 * getAvailableMemory with getTotalMemory and format the result through MemoryFormatter.
 */
package com.jc.cleaner.utils.memory;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Stat;
import com.jc.cleaner.cache.WhitelistManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MemoryUtils {

    /**
     * Receives onProcessFound for each accepted entry. onProcessCount carries the raw input size
     * in three scan paths and the final list size in the top-based one.
     */
    public interface ProcessScanListener {
        void onProcessFound(AppProcessInfo processInfo);

        void onProcessCount(int size);
    }

    /**
     * 获取当前可用内存，返回数据以字节为单位。
     *
     * @param context
     *            可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取设备的总内存，返回数据以字节为单位。
     *
     * @return 总内存。
     */
    public static long getTotalMemory() {
        // The first line of /proc/meminfo has the form "MemTotal: 3882344 kB", so splitting on
        // whitespace leaves the kilobyte value at index 1, which is then multiplied by 1024 to get
        // bytes. Any read or parse failure leaves 0, so callers get 0 bytes.
        long totalMemory = 0;
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path), 8192);
            content = br.readLine();
            String[] memoryArray = content.split("\\s+");
            totalMemory = Integer.parseInt(memoryArray[1]);
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory * 1024;
    }
    /**
     * Runs top once and returns its whole output as one string, each line followed by " \n". It
     * returns an empty string if the command cannot run or reading fails, and the finally block
     * closes the reader and destroys the process on both paths.
     */
    public static String runTopCommand(){
        Process process = null;
        // 运行top命令并获取它的输出
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("/system/bin/top -n 1");
            StringBuilder str = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 8192);
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                str.append(line+" \n");
            }
            Log.d("MemoryMonitor", "runCommandTopN1: "+str.toString());
            return str.toString();
        }catch(Exception e){
            Log.d("MemoryMonitor", "runCommandTopN1: ");
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static List<String[]> parseTopOutput(String output) {
        List<String[]> processList = new ArrayList<>();

        boolean start = false;
        // Splitting on runs of newlines drops empty lines.
        String[] lines = output.split("[\n]+");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Lines before the header (the first line containing "PID") are ignored. After it, a
            // row is kept only if its trimmed fields split into exactly ten columns and the tenth,
            // used downstream as the process name, does not start with /system/bin/.
            if (line.indexOf("PID") == -1) {
                if (start) {
                    String[] info = line.trim().split("[ ]+");
                    if (info.length == 10 && !info[9].startsWith("/system/bin/")) {
                        processList.add(info);
                    }
                }
            } else {
                start = true;
            }

        }

        return processList;
    }
    /**
     * 获取系统全体执行中的进程信息
     *
     * @param context コンテキスト
     * @return 実行中のプロセス一覧
     */
    public static List<AppProcessInfo> getRunningProcessInfo(Context context, ProcessScanListener listener){

        // Builds entries from top rows using fixed columns: 0 pid, 2 CPU percent, 3 state, 4
        // thread count, 6 size, 8 user, 9 name. Rows whose name resolves to an installed package
        // become entries; the others can only add CPU to an earlier entry.
        PackageManager packageManager = context.getPackageManager();
        List<AppProcessInfo> processList = new ArrayList<AppProcessInfo>();

        final List<String[]> lines;
        Log.d("MemoryMonitor", "doInBackground: ");
        lines = parseTopOutput(runTopCommand());
        for (int i = 0, size = lines.size(); i < size; i++) {
            final String[] info = lines.get(i);

            if (info[0] != null) {
                String user = info[8];
                // Processes owned by the root, radio, system or shell users are never listed.
                if(user.equals("root")||user.equals("radio")||user.equals("system")||user.equals("shell")){
                    continue;
                }
                String name = info[9];

                ApplicationInfo ai = null;
                try {
                    ai = packageManager.getApplicationInfo(name, 0);
                    if (ai == null)
                        continue;
                } catch (PackageManager.NameNotFoundException e) {
                    // A name that is not a package, such as a sub-process, adds its CPU figure to
                    // the first earlier entry with the same user or the same process name; a
                    // reading of "0%" counts as 2. Rows with no earlier match are dropped by the
                    // continue.
                    for(int j =0;j<processList.size();j++){
                        if(processList.get(j).user.equals(info[8])){
                            if(info[2].replace("%","").equals("0")){
                                processList.get(j).cpu = processList.get(j).cpu+2;
                                Log.d("MemoryMonitor", "doInBackground: list.get(j      ).cpu"+processList.get(j).cpu);

                            }else{
                                processList.get(j).cpu = processList.get(j).cpu+ Integer.valueOf(info[2].replace("%",""));

                                Log.d("MemoryMonitor", "doInBackground: list.get(j).cpu"+processList.get(j).cpu);
                            }
                            Log.d("MemoryMonitor", "doInBackground: list.get(j).cpu"+processList.get(j).cpu+"name"+processList.get(j).appName);
                            break;
                        }else if(processList.get(j).processName.equals(info[9])){
                            if(info[2].replace("%","").equals("0")){
                                processList.get(j).cpu = processList.get(j).cpu+2;
                                Log.d("MemoryMonitor", "doInBackground: list.get(j      ).cpu"+processList.get(j).cpu);

                            }else{
                                processList.get(j).cpu = processList.get(j).cpu+Integer.valueOf(info[2].replace("%",""));
                                Log.d("MemoryMonitor", "doInBackground: list.get(j).cpu"+processList.get(j).cpu);

                            }
                            Log.d("MemoryMonitor", "doInBackground: list.get(j).cpu"+processList.get(j).cpu+"name"+processList.get(j).appName);
                            break;
                        }
                    }


                    continue;
                }
                Log.d("MemoryMonitor", "getRunningProcessInfo: "+ai.packageName);
                // Skips names containing the hard-coded prefixes or equal to this app's package,
                // then any app flagged FLAG_SYSTEM.
                if (ai.processName.contains("com.abclauncher.") || ai.processName.equals(context.getPackageName())
                        || ai.processName.contains("com.android.")) {
                    continue;
                }
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                AppProcessInfo entity = new AppProcessInfo();
                entity.processName = info[9];
                entity.pid = Integer.parseInt(info[0]);
                entity.cpu = Integer.valueOf(info[2].replace("%",""));
                entity.state = info[3];
                entity.threadCount = info[4];
                // Converts the size suffix to bytes: "120M" gives 120*1024*1024 = 125829120,
                // "512K" gives 524288, a G suffix multiplies by 1024 three times, and a value with
                // none of these becomes 0.
                entity.size = info[6].indexOf("M") != -1 ?
                        Long.parseLong(info[6].replace("M", "")) * 1024  * 1024: (info[6].indexOf("K") != -1 ?
                        Long.parseLong(info[6].replace("K", "")) * 1024   :( info[6].indexOf("G") != -1 ?
                        Long.parseLong(info[6].replace("G", "") )* 1024 * 1024 * 1024: 0 ));
                entity.user = info[8];
                entity.appName = ai.loadLabel(packageManager).toString();
                entity.packageName = ai.packageName;
                // The listener sees every accepted entry, including later ones for a package
                // already listed. Those later entries are not added, so the list keeps the first
                // entry per package.
                if (listener != null) {
                    listener.onProcessFound(entity);
                }
                // 相同包名的进程只添加一次
                boolean exists = false;
                for (AppProcessInfo pInfo : processList) {
                    if (entity.packageName != null && entity.packageName.equals(pInfo.packageName)) {
                        exists = true;
                        break;
                    }
                }
                if (entity.packageName != null && !exists) {
                    processList.add(entity);
                }

            }

        }
        // In this path the reported count is the final, deduplicated list size.
        if (listener != null) {
            listener.onProcessCount(processList.size());
        }
        return processList;
    }

    /**
     * From Android N the scan works on running services, at most 150 of them. Each service is
     * attributed to its component's package, or to its process name when the component or its
     * package is null.
     */
    public static List<AppProcessInfo> getRunningProcessBeyond24(Context context, ProcessScanListener listener) {

            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServices = mActivityManager.getRunningServices(150);
        // The count is reported before any filtering or merging, so it can exceed the number of
        // entries returned.
        if (listener != null)
            listener.onProcessCount(runningServices.size());
            Log.d("MemoryMonitor","getRunningProcessBeyond24: scan total size "+ runningServices.size());
        List<AppProcessInfo> appProcessList = new ArrayList<>();

        List<String> whiteList = WhitelistManager.getInstance(context).getWhitelist();
        PackageManager mPackageManger = context.getPackageManager();
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            ComponentName service = runningServiceInfo.service;
            String packageName = "";
            int[] pids = new int[]{runningServiceInfo.pid};

                if (service != null && service.getPackageName() != null) {
                    packageName = service.getPackageName();
                } else {
                    packageName = runningServiceInfo.process;
                }
                if(TextUtils.isEmpty(packageName))
                    continue;

                // Whitelisted packages are skipped before any memory query.
                if (whiteList.contains(packageName))
                    continue;
                Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(pids);
                // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes for
                // the single pid queried.
                long totalPss = memoryInfoArray[0].getTotalPrivateDirty() * 1024;

                Log.d("MemoryMonitor", "getRunningProcess: "+runningServiceInfo.process +"\n packageName： " + service+"\n memSize = " + totalPss);

                // Drops "system", "android" and any package name containing com.android. or
                // com.google.
                if (packageName.equals("system") || packageName.equals("android")||packageName.contains("com.android.")||packageName.contains("com.google.")) {
                    continue;
                }
                ApplicationInfo appInfo = getApplicationInfoByName(packageName, mPackageManger);

                // Only installed packages other than this app are kept. Several services of one
                // package collapse into one entry whose size is the sum: services of 20 MB and 15
                // MB give one 35 MB entry.
                if (appInfo != null && !context.getPackageName().equals(appInfo.packageName)) {
                    String appName = String.valueOf(appInfo.loadLabel(mPackageManger));
                    AppProcessInfo appProcessInfo1 = new AppProcessInfo();
                    appProcessInfo1.appName = appName;
                    appProcessInfo1.size = totalPss;
                    appProcessInfo1.packageName = packageName;
                    AppProcessInfo existedAppProcessInfo = null;
                    for (AppProcessInfo appProcessInfo2 : appProcessList) {
                        if (appProcessInfo2.packageName.equals(appProcessInfo1.packageName)) {
                            Log.d("MemoryMonitor", "getRunningProcessBeyond24: equal service: " + appProcessInfo1.packageName + appProcessInfo1.appName);
                            existedAppProcessInfo = appProcessInfo2;
                            break;
                        }
                    }
                    if (existedAppProcessInfo != null) {
                        Log.d("MemoryMonitor", "getRunningProcessBeyond24: equal service: " + appProcessInfo1.packageName + appProcessInfo1.appName);
                        existedAppProcessInfo.size += appProcessInfo1.size;
                        // A merged service continues here, so only the first entry for a package
                        // goes through the boot-permission check below.
                        continue;
                    } else {
                        appProcessList.add(appProcessInfo1);
                        Log.d("MemoryMonitor", "getRunningProcessBeyond24: new service: " + appProcessInfo1.packageName + appProcessInfo1.appName);
                    }
                        //kill监听
                        int checkPermission = context.getPackageManager().checkPermission("android.permission.RECEIVE_BOOT_COMPLETED", packageName);

                        // isListener marks apps granted RECEIVE_BOOT_COMPLETED, which lets them
                        // receive the boot-completed broadcast.
                        if(PackageManager.PERMISSION_GRANTED == checkPermission){
                            appProcessInfo1.isListener = true;
                        }

                    }

        }
        // The order follows AppProcessInfo's own compareTo.
        Collections.sort(appProcessList);
        return appProcessList;

    }
    /**
     * Entry point for scans. It uses the application context and collects into a ProcessInfoList,
     * so in the two later branches equal entries are merged by summing sizes.
     */
    public static List<AppProcessInfo> getRunningProcessList(Context context, ProcessScanListener listener) {

        Context mContext = context.getApplicationContext();
        PackageManager mPackageManger = mContext.getPackageManager();
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<AppProcessInfo> appProcessList = new ProcessInfoList();

        List<String> WhiteList = WhitelistManager.getInstance(mContext).getWhitelist();

        // Installed launchers are added to the whitelist so they are never offered. This affects
        // only the pre-N branches, since the N path loads its own whitelist.
        List<String> launcherPackageList = getLauncherPackages(mContext);
        if (launcherPackageList != null && launcherPackageList.size() != 0)  //白名单加入已安装的launcher
            WhiteList.addAll(launcherPackageList);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The N path and the top fallback return their own lists directly, bypassing
            // ProcessInfoList merging. The top fallback is also returned unsorted.
            return getRunningProcessBeyond24(mContext,listener);
        }else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Long scanStart = System.currentTimeMillis();
            List<AndroidAppProcess> processInfoList = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();

            // An empty result from the library switches to the top-parsing scan.
            if (processInfoList.size() == 0) {
                return getRunningProcessInfo(mContext, listener);
            }
                Log.d("MemoryMonitor", "getRunningProcessList: "+Build.VERSION.SDK_INT+": "+processInfoList.size());
                if (listener != null) {
                    listener.onProcessCount(processInfoList.size());
                }
                Long parse = System.currentTimeMillis();

                for (AndroidAppProcess androidAppProcess : processInfoList) {
                    try {
                        String appName = null;
                        // Sub-process names keep only the part before ":", so
                        // "com.example.app:remote" becomes "com.example.app". The whitelist check,
                        // the exclusions and the permission lookup all use that name.
                        String processName = androidAppProcess.name.split(":")[0];

                        Stat stat = androidAppProcess.stat();

                        int pid = stat.getPid();
                        String status = String.valueOf(stat.state());

                        if (WhiteList.contains(processName))
                            continue;
                        // Besides the listed names, anything containing com.android. and any
                        // process whose state is "R" is skipped.
                        if (processName.equals("system") || processName.equals(mContext.getPackageName())
                                || processName.equals("com.android.phone")
                                || processName.equals("com.android.systemui")
                                || processName.contains("com.android.")
                                || status.equals("R")
                                || processName.equals("com.android.launcher3")
                                ) {
                            continue;
                        }
                        // Any exception in this block, such as a missing package, skips just this
                        // process through the catch below.
                        PackageInfo packInfo = androidAppProcess.getPackageInfo(mContext, 0);
                        appName = packInfo.applicationInfo.loadLabel(mPackageManger).toString();

                        Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[]{pid});

                        long totalPss = memoryInfoArray[0].getTotalPrivateDirty() * 1024;

                        AppProcessInfo entity = new AppProcessInfo();
                        entity.appName = appName;
                        entity.size = totalPss;
                        Log.d("MemoryMonitor", "getRunningProcessList: " + packInfo.applicationInfo + ", flag" + (packInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM));
                        // flag records FLAG_SYSTEM. In this branch system apps stay in the list
                        // but are marked, whereas the top-based scan drops them.
                        entity.flag = (packInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0;

                        if (listener != null) {

                            listener.onProcessFound(entity);
                        }

                        //kill监听
                        int checkPermission = mContext.getPackageManager().checkPermission("android.permission.RECEIVE_BOOT_COMPLETED", processName);

                        if(PackageManager.PERMISSION_GRANTED == checkPermission){
                            entity.isListener = true;
                        }
                        // packageName is set only after onProcessFound, so the listener sees the
                        // entry without it.
                        entity.packageName = processName;
                        appProcessList.add(entity);
                    } catch (Exception p) {
                        continue;
                    }
                }


                // Elapsed milliseconds are divided by 1000 in integer arithmetic, so these logs
                // show whole seconds, truncated.
                Log.d("MemoryMonitor", "BoostService getRunningProcessList: scanTime: "+(parse - scanStart)/1000);
                Log.d("MemoryMonitor", "BoostService getRunningProcessList: parseTime: "+(System.currentTimeMillis()-parse )/1000);

        } else {
            // 当前系统版本低于5.0,使用老版本API
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
            // Here the reported count is the raw process count from ActivityManager.
            if (listener != null) {
                listener.onProcessCount(list.size());
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : list) {

            try {
                if (WhiteList.contains(procInfo.processName))
                    continue;

                if ((procInfo.processName.equals("system")) || procInfo.processName.contains("com.android.")) {
                    continue;
                }

                ApplicationInfo appInfo = getApplicationInfoByName(procInfo.processName, mPackageManger);
                // Only names that resolve to an installed package other than this app are kept.
                // Any exception inside the try silently skips that process.
                if (appInfo != null && !mContext.getPackageName().equals(appInfo.packageName)) {

                    String appName = String.valueOf(appInfo.loadLabel(mPackageManger));

                    Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[]{procInfo.pid});

                    long totalPss = memoryInfoArray[0].getTotalPrivateDirty() * 1024;

                    AppProcessInfo entity = new AppProcessInfo();

                    entity.appName = appName;
                    entity.size = totalPss;
                    entity.packageName = procInfo.processName;
                    entity.flag = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

                    if (listener != null) listener.onProcessFound(entity);
                    //kill监听
                    int checkPermission = mContext.getPackageManager().
                            checkPermission("android.permission.RECEIVE_BOOT_COMPLETED",
                                    procInfo.processName);

                    if (PackageManager.PERMISSION_GRANTED == checkPermission) {
                        entity.isListener = true;
                    }
                    appProcessList.add(entity);
                }
            } catch (Exception e) {
            }
        }
        }
        // Only the Lollipop and pre-Lollipop lists reach this sort, which uses AppProcessInfo's
        // natural order.
        Collections.sort(appProcessList);
        return appProcessList;
    }
    /**
     * Returns null for a null name or any lookup failure. GET_ACTIVITIES is requested, but only
     * applicationInfo is read.
     */
    public static ApplicationInfo getApplicationInfoByName(String packageName,
                                                           PackageManager mPackageManger) {

        if(packageName == null)
            return  null;

        PackageInfo pInfo = null;
        ApplicationInfo aInfo = null;
        try {

            pInfo = mPackageManger.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

        } catch (Exception e) {
            pInfo = null;
        }

        if (pInfo != null)
            aInfo = pInfo.applicationInfo;

        return aInfo;
    }
    public static void killBackgroundProcess(String processName, Context context) {

        // Null or empty names do nothing. killBackgroundProcesses requires the
        // KILL_BACKGROUND_PROCESSES permission.
        if (processName == null || processName.isEmpty())
            return;

        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        am.killBackgroundProcesses(processName);

    }

    private static List<String> getLauncherPackages(Context context) {
        // Collects the package of every activity resolving ACTION_MAIN with CATEGORY_HOME, which
        // are the installed launchers. A package appears once per matching activity, so duplicates
        // are possible.
        List<String> result = new ArrayList<String>();
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // On any failure the list collected so far is returned, never null.
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo res : resolves) {
                result.add(res.activityInfo.packageName);
            }
        } catch (Exception e) {
         e.printStackTrace();
        } catch (Throwable e) {
        }

        return result;
    }
    public static String getMemoryUsageText(Context context){

        long memoryTotal = getTotalMemory();
        // Used memory is the integer percent times the total divided by 100, so it is rounded down
        // to a whole percent. A 4 GiB total at 62 percent gives 2662879723 bytes and "2.48GB /
        // 4.00GB".
        long memoryUsage = getCurrentMemoryPercent(context) * memoryTotal / 100;
        StringBuilder builder = new StringBuilder();
        builder.append(MemoryFormatter.formatSize(memoryUsage));
        builder.append(" / ");
        builder.append(MemoryFormatter.formatSize(memoryTotal));
        return  builder.toString();
    }
    public static String getUsedMemoryText(Context context){

        long memoryTotal = getTotalMemory();

        // Uses the same derivation as getMemoryUsageText but returns only the used part.
        long memoryUsage = getCurrentMemoryPercent(context) * memoryTotal / 100;
        return MemoryFormatter.formatSize(memoryUsage);

    }

    public static int getPercentAfterRelease(long release, int usedPercent) {
        // Converts the freed bytes to a whole-megabyte share of the total and subtracts it from
        // usedPercent. Freeing 512 MB of 4096 MB is 12.5, truncated to 12, so 70 becomes 58; a
        // large release can push the result below 0.
        int memoryTotalInM = (int) (MemoryUtils.getTotalMemory() / (1024 * 1024));
        int releaseInM = (int) (release / (1024 * 1024));

        int releasePercent = (int) ((float) releaseInM / memoryTotalInM * 100);
        return usedPercent - releasePercent;
    }

    public static int getCurrentMemoryPercent(Context context) {

        // Works in whole megabytes: a total of 4096 with 1536 available gives 2560/4096 = 0.625,
        // returned as 62 after truncation.
        long memoryAvailableByte = getAvailableMemory(context);
        int memoryAvailableInMegabyte = (int) (memoryAvailableByte / (1024 * 1024));
        int memoryTotalInMegabyte = (int) (getTotalMemory() / (1024 * 1024));
        Log.d("MemoryMonitor","getCurrentMemoryPercent: avail: "+memoryAvailableInMegabyte+", totalMemory: "+memoryTotalInMegabyte);
        int result = (memoryTotalInMegabyte - memoryAvailableInMegabyte);
        float rate = 1.0f * result / memoryTotalInMegabyte;
        int realPercent = (int) (rate * 100);

        return realPercent;
    }
    private static int calcCurrentMemoryPercent(Context context) {
        // Performs the same computation as getCurrentMemoryPercent; getSuggestedPercent uses this
        // private copy.
        long memoryAvailableByte = getAvailableMemory(context);
        int memoryAvailableInMegabyte = (int) (memoryAvailableByte / (1024 * 1024));
        int memoryTotalInMegabyte = (int) (getTotalMemory() / (1024 * 1024));
        Log.d("MemoryMonitor","getCurrentMemoryPercent: avail: "+memoryAvailableInMegabyte+", totalMemory: "+memoryTotalInMegabyte);
        int result = (memoryTotalInMegabyte - memoryAvailableInMegabyte);
        float rate = 1.0f * result / memoryTotalInMegabyte;
        int realPercent = (int) (rate * 100);

        return realPercent;
    }
    public static int getSuggestedPercent(int maxPercent, int endPercent, Context context) {
        // Returns the current percent when it is below endPercent or more than 10 points under
        // maxPercent. Otherwise it returns endPercent if maxPercent minus endPercent is under 15,
        // else a random value 5 to 14 below maxPercent. For example, max 80, end 40 and current 75
        // give 66 to 75.
        int curPercent = calcCurrentMemoryPercent(context);

        int delta = curPercent - endPercent;
        if (delta < 0 || maxPercent - curPercent > 10) {
            return curPercent;
        }
        int remaining = maxPercent - endPercent;
        if (remaining < 15)
            return endPercent;
        return maxPercent - (new Random().nextInt(10) + 5);
    }
}
