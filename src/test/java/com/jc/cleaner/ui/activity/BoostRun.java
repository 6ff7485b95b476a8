package com.jc.cleaner.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import com.jc.cleaner.AppRun;
import com.jc.cleaner.cache.WhitelistManager;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.utils.ResultRecommender;
import com.jc.cleaner.utils.memory.MemoryUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Running apps with known memory, the kills the system is asked for, a thermal file, and a new process per test. */
public final class BoostRun {
    private static String[] thermalFiles;
    private BoostRun() {
    }

    /** Fresh singletons and system state, 75 % of the memory in use, frames held so endless animations end idles. */
    public static void newProcess() throws Exception {
        JunkRun.newProcess();
        for (Class<?> type : new Class<?>[]{TemperatureManager.class, WhitelistManager.class, ResultRecommender.class}) {
            set(type, "instance", null);
        }
        TemperatureManager.cpuTemp = 0;
        TemperatureManager.batteryTemp = 0;
        Memory.kb.clear();
        Memory.killed.clear();
        cpuTemperature(null);
        memoryInUse(75);
        ShadowChoreographer.setPaused(true);
    }

    /** Leaves the process as other tests expect it: no singletons, frames running, the real thermal files. */
    public static void endProcess() throws Exception {
        JunkRun.newProcess();
        ShadowChoreographer.setPaused(false);
        if (thermalFiles != null) {
            System.arraycopy(thermalFiles, 0, thermalFiles(), 0, thermalFiles.length);
        }
    }

    /** Installs the app and runs it as a process and a service of the given memory. */
    public static void run(String pkg, String label, int pid, int mb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppRun.app().getPackageManager()).installPackage(info);
        ActivityManager am = activityManager();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg}));
        shadowOf(am).setProcesses(processes);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(pkg, pkg + ".Sync");
        service.process = pkg;
        service.pid = pid;
        services.add(service);
        shadowOf(am).setServices(services);
        Memory.kb.put(pid, mb * 1024);
    }

    /** Puts the value in a thermal file that the CPU sensor reads first; null: no thermal file is readable. */
    public static void cpuTemperature(String value) throws Exception {
        String[] files = thermalFiles();
        if (thermalFiles == null) {
            thermalFiles = files.clone();
        }
        File file = File.createTempFile("thermal", "temp");
        file.deleteOnExit();
        if (value != null) {
            try (FileWriter out = new FileWriter(file)) {
                out.write(value + "\n");
            }
        }
        for (int i = 0; i < files.length; i++) {
            files[i] = file.getPath() + (i == 0 && value != null ? "" : ".none");
        }
    }

    private static String[] thermalFiles() throws Exception {
        Field field = Class.forName("com.jc.cleaner.cool.sensor.TemperatureSensor").getDeclaredField("CPU_TEMP_FILES");
        field.setAccessible(true);
        return (String[]) field.get(null);
    }

    /** Sends the sticky battery broadcast with the temperature in tenths of a degree. */
    public static void battery(int tenths) {
        battery(80, tenths);
    }

    /** The same, with the level in percent. */
    public static void battery(int level, int tenths) {
        AppRun.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenths)
                .putExtra("level", level).putExtra("scale", 100));
        AppRun.idle(10);
    }

    /** The share of the memory in use, as the system reports it. */
    public static void memoryInUse(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = MemoryUtils.getTotalMemory();
        info.availMem = info.totalMem / 100 * (100 - percent);
        shadowOf(activityManager()).setMemoryInfo(info);
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Lets the main looper run for the given time in steps, so each step draws an animation frame. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            AppRun.idle(50);
        }
    }

    /** Opens the activity last asked for by the given one or by the app. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        T next = AppRun.follow(from);
        idle(100);
        return next;
    }

    /** Idles the main looper while background work runs, until the condition holds (at most ~10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The memory each process uses as the system reports it (Robolectric reports none), and the kills asked for. */
    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        static final Map<Integer, Integer> kb = Collections.synchronizedMap(new HashMap<Integer, Integer>());
        public static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                Integer value = kb.get(pids[i]);
                out[i].dalvikPss = value == null ? 0 : value;
                out[i].dalvikPrivateDirty = out[i].dalvikPss;
            }
            return out;
        }

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            killed.add(pkg);
            super.killBackgroundProcesses(pkg);
        }
    }
}
