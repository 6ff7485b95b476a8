/*
 * Shared helpers for the junk tests. newProcess drops the static singletons and the EventBus
 * default, so the next use builds them again. file and app seed storage, the package manager and
 * running processes. home and scan build the screens with their bound services served, and await
 * polls while background work runs. groups, item and tapRow read the scan list. Two shadows supply
 * per-pid memory and a blocking sleep, and Fresh runs newProcess before and after each test.
 */
package com.jc.cleaner.junk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.sqlite.SQLiteDatabase;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.cache.DatabaseManager;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.ui.activity.NewJunkFilesScanActivity;
import com.jc.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.jc.cleaner.utils.CacheRuleManager;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.WhiteListDbHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** The junk job as the app runs it: a new process (fresh singletons), files on the storage, the home's junk tile. */
public final class JunkRun {
    private JunkRun() {
    }

    /** Robolectric keeps static fields between tests: each test starts as a new process would. */
    public static void newProcess() throws Exception {
        // Before the whitelist manager is dropped, its registrations are removed and its two
        // databases closed, so the old instance keeps neither.
        WhiteListDbManager lists = (WhiteListDbManager) get(WhiteListDbManager.class);
        if (lists != null) {
            lists.unregister();
            for (SQLiteDatabase db : new SQLiteDatabase[]{lists.ignoreDb, lists.whitelistDb}) {
                if (db != null) {
                    db.close();
                }
            }
        }
        Object checks = get(ScheduledCheckManager.class);
        if (checks != null) {
            ((ScheduledCheckManager) checks).unregister();
        }
        // Each listed class must declare a static field named instance; if it does not,
        // getDeclaredField throws and the test fails.
        for (Class<?> type : new Class<?>[]{ControlService.class, JunkFileManager.class, MemoryBoostManager.class,
                ScanInitializer.class, CacheRuleManager.class, WhiteListDbManager.class, DatabaseManager.class,
                WhiteListDbHelper.class, JunkDataManager.class, ScheduledCheckManager.class, AlarmScheduler.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Clears EventBus's default instance, so the next lookup builds a new bus with no
        // subscribers left from the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppRun.forgetServices();
        // Drops the per-pid memory recorded by earlier app calls.
        PssShadow.pss.clear();
    }

    /**
     * Reads a class's static instance field; the result is null while nothing has created it.
     */
    private static Object get(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Creates missing parent folders and writes the given count of zero bytes under external
     * storage, replacing any existing file; file("a/b.tmp", 1024) makes a 1024-byte file.
     */
    public static File file(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** An installed app with the given cache size and, if pss > 0, a running process of that many KB. */
    public static void app(String pkg, String label, long cache, int pid, int pssKb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED marks the package as installed for code that checks that flag.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cache;
        shadowOf(AppRun.app().getPackageManager()).addPackage(info, stats);
        if (pssKb > 0) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
            ActivityManager am = (ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE);
            // Copies the current process list and appends to it, so processes added by earlier
            // calls remain.
            List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>(am.getRunningAppProcesses());
            list.add(process);
            shadowOf(am).setProcesses(list);
            // Records the memory by pid, for PssShadow to report.
            PssShadow.pss.put(pid, pssKb);
        }
    }

    /** The home as the launcher leaves it, its services started and the bound ones served. */
    public static NewMainActivity home() throws Exception {
        // Bindings are registered before the services start and the home is built, so its bind
        // calls get these binders.
        serveBinding(BoostService.class);
        serveBinding(CleanerService.class);
        AppRun.startRequestedServices();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Idles so the work the home posted at start runs.
        AppRun.idle(500);
        return home;
    }

    /** The scan screen as a junk reminder notification opens it. */
    public static NewJunkFilesScanActivity scan() throws Exception {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        serveBinding(CleanerService.class);
        AppRun.startRequestedServices();
        return awaitResults(Robolectric.buildActivity(NewJunkFilesScanActivity.class).setup().get());
    }

    public static NewJunkFilesScanActivity awaitResults(final NewJunkFilesScanActivity scan) throws Exception {
        AppRun.startRequestedServices();
        // The scan runs in the background, so this polls until the screen shows the scan has
        // ended.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scan's end, as the screen marks it: the list of groups being scanned goes.
                return scan.findViewById(R.id.junk_scan_group_list).getVisibility() == android.view.View.GONE;
            }
        });
        return scan;
    }

    /** Idles the main looper while background work runs, until the condition holds (at most ~10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round runs the main looper's tasks for 50 ms, then sleeps 50 ms of real time for
        // background threads; 100 rounds is about 10 s, after which it returns without failing,
        // leaving the caller's assertions to fail.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            AppRun.idle(50);
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<JunkGroup> groups(NewJunkFilesScanActivity scan) {
        // The adapter's header items are the junk groups.
        return ((JunkFilesFlexibleAdapter) ((RecyclerView) scan.findViewById(R.id.junk_list)).getAdapter()).getHeaderItems();
    }

    /**
     * Returns the first child in any group with the matching type and name, or null when none
     * matches.
     */
    public static JunkInfo item(NewJunkFilesScanActivity scan, int type, String name) {
        for (JunkGroup group : groups(scan)) {
            for (JunkInfo info : group.children) {
                if (info.type == type && name.equals(info.name)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text (a group header expands, an item opens its dialog). */
    public static void tapRow(NewJunkFilesScanActivity scan, String text) {
        RecyclerView list = (RecyclerView) scan.findViewById(R.id.junk_list);
        // Idles first so the list has laid out its rows before they are searched.
        AppRun.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                AppRun.idle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    /**
     * Creates the service, then registers the binder its onBind returns for intents to that
     * component, so bindService calls reach it.
     */
    public static <T extends Service> T serveBinding(Class<T> type) {
        T service = Robolectric.setupService(type);
        Intent intent = new Intent(AppRun.app(), type);
        shadowOf(AppRun.app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
        return service;
    }

    /** The memory each running process uses, as the system reports it (Robolectric reports none). */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        /**
         * Memory in KB by process id, filled by app and cleared by newProcess.
         */
        static final Map<Integer, Integer> pss = new ConcurrentHashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                Integer kb = pss.get(pids[i]);
                // A pid with no recorded value reports 0, and only dalvikPss is set.
                out[i].dalvikPss = kb == null ? 0 : kb;
            }
            return out;
        }
    }

    /** SystemClock.sleep blocks the calling thread, as on a device (Robolectric's paused clock only moves time on). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Each test starts as a new process would, and leaves no singletons to the next. */
    public abstract static class Fresh {
        @Before
        public void newProcess() throws Exception {
            JunkRun.newProcess();
        }

        @After
        public void endProcess() throws Exception {
            JunkRun.newProcess();
        }
    }
}
