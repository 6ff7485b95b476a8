/*
 * Keeps the app's background managers alive in one sticky service. onCreate registers the
 * ignore-list database and memory boost managers, gets the rule initializer, junk file manager,
 * alarm scheduler and scheduled check manager, starts the app lock timer, shows the tools
 * notification, listens for screen off and charger connection, and starts the daemon; onDestroy
 * undoes the registrations. A background thread fills the package label map, so readers check
 * isProcessInfoLoaded first. Other code reaches the running service through the static instance.
 */
package com.jc.cleaner.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.jc.cleaner.applock.controller.AppLockController;
import com.jc.cleaner.junk.AlarmScheduler;
import com.jc.cleaner.junk.JunkFileManager;
import com.jc.cleaner.junk.MemoryBoostManager;
import com.jc.cleaner.junk.ScanInitializer;
import com.jc.cleaner.junk.ScheduledCheckManager;
import com.jc.cleaner.junk.WhiteListDbManager;
import com.jc.cleaner.notification.NotificationToolsManager;
import com.jc.cleaner.service.daemon.DaemonService;
import com.jc.cleaner.ui.lock.NewSimpleLockActivity;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The background hub. It owns the scan engine (junk files, memory, rules, ignore list) and the
 * scheduled checks, which answer the screens through EventBus.
 */
public class ControlService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running and callers must check for it.
     */
    private static ControlService instance;

    private ScanInitializer scanInitializer;
    private JunkFileManager junkFileManager;
    private MemoryBoostManager memoryBoostManager;
    private WhiteListDbManager whiteListDbManager;
    private ScheduledCheckManager scheduledCheckManager;
    /**
     * Installed packages mapped to their labels; null until the loading thread has read them.
     */
    private volatile Map processInfoMap;
    /**
     * Screen off or charger in: the battery lock ("bl") while charging, else the smart locker ("lc")
     * on screen off, each when its switch is on and its delay since the first launch has passed.
     */
    private final BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering a null receiver for the battery broadcast returns the last battery
            // status intent without subscribing, or null if there is none.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Charging is true on a power-connected broadcast, or on screen off when the last
            // battery status reports a nonzero plugged source; a missing status counts as
            // unplugged.
            boolean charging = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                    || battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            // The battery lock opens when charging and either the battery lock setting is on with
            // its longer first-launch delay passed, or the user switched charge locking on. Only
            // when that fails is the smart locker considered, and only for screen off, so a
            // power-connected broadcast never starts it.
            if (charging && (PreferenceHelper.isSettingsBatteryLocked(context) && PreferenceHelper.isFirstLauncherLongExpired(context)
                    || PreferenceHelper.isUserOpenCharge(context))) {
                NewSimpleLockActivity.start(context, "bl");
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && PreferenceHelper.isSimpleLockerOpen(context)
                    && PreferenceHelper.isFirstLauncherExpired(context)) {
                NewSimpleLockActivity.start(context, "lc");
            }
        }
    };

    public static void startControlService(Context context) {
        try {
            // Any exception from startService is printed and swallowed, so the caller cannot tell
            // whether the service started.
            context.startService(new Intent(context, ControlService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ControlService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        whiteListDbManager = WhiteListDbManager.getInstance(getApplicationContext());
        whiteListDbManager.register();
        scanInitializer = ScanInitializer.getInstance(this);
        // The label map is built off the main thread; until this thread assigns it, processInfoMap
        // stays null and isProcessInfoLoaded returns false. The field is volatile so the finished
        // map is seen by other threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                processInfoMap = new SystemInfoUtils(getApplicationContext()).getAppNameMap();
            }
        }).start();
        junkFileManager = JunkFileManager.getInstance(this);
        memoryBoostManager = MemoryBoostManager.getInstance(this);
        memoryBoostManager.register();
        AlarmScheduler.getInstance(this);
        scheduledCheckManager = ScheduledCheckManager.getInstance(this);
        AppLockController.getInstance(this).startAppLockTimer();
        NotificationToolsManager.showNotification(this);
        IntentFilter lockFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        lockFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(lockReceiver, lockFilter);
        DaemonService.startDaemon(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs again and rebuilds everything.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so other components reach the service through
        // getInstance instead.
        return null;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate, including the lock receiver, then clears the
        // static instance so getInstance stops handing out a destroyed service.
        junkFileManager.unregister();
        memoryBoostManager.unregister();
        whiteListDbManager.unregister();
        scheduledCheckManager.unregister();
        unregisterReceiver(lockReceiver);
        instance = null;
        super.onDestroy();
    }

    public boolean isProcessInfoLoaded() {
        // False until the loading thread started in onCreate has assigned the map.
        return processInfoMap != null;
    }

    /**
     * True once the cache rules from the asset are loaded.
     */
    public boolean isRulesLoaded() {
        return scanInitializer.isInitialized();
    }

    public Map getProcessInfoMap() {
        return processInfoMap;
    }

    /**
     * Folders the user chose to ignore in the junk scan (leftover and package folders).
     */
    public Set getIgnorePaths() {
        // A new set is built on each call, so callers may add or remove paths without changing the
        // list held by the manager.
        return new HashSet(whiteListDbManager.getJunkResidualWhitelist());
    }

    public boolean isPowerSaveEnabled() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as power save off.
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * Kills the background processes of every running app except this one, the whitelisted
     * packages and the ones the user ignores.
     */
    public void killBackgroundProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The protected packages are added into the set returned for the excluded ones, and that
        // union is what the loop checks.
        Set excluded = MemoryBoostManager.getExcludedPackages(context);
        excluded.addAll(MemoryBoostManager.getProtectedPackages(context));
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; then nothing is killed.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process can host several packages; each one that is neither excluded nor this
            // app's own package is asked to stop, so a package listed by two processes is asked
            // twice.
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (!excluded.contains(pkg) && !pkg.equals(context.getPackageName())) {
                    activityManager.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
