/*
 * Robolectric tests of the battery saver screens, with the Kills shadow on ActivityManager
 * recording every killBackgroundProcesses call. runningApp installs a package and appends a fake
 * running service for it to a list kept by the test. That whole list is handed to the shadow
 * ActivityManager each time, so a scan sees every app added so far. Tests open
 * NewBatterySaverActivity from the home tile or directly, wait for its content list, then click
 * clean and let the animations run with play. With the accessibility flag set, cleaning opens each
 * app's detail settings instead of stopping it. The last test sends a low battery broadcast and
 * checks the details screen that the warning notification opens.
 */
package com.jc.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.accessibility.MyAccessibilityService;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.service.BgRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Battery saver: the home's battery tile (scan, list, clean, done) and the warning notification's details screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatterySaverTest.Kills.class)
public class BatterySaverTest {
    /**
     * Running services the shadow reports; it grows with each runningApp call and is set again as
     * a whole, so duplicates stay in it.
     */
    private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        BoostRun.newProcess();
        // killed is static, so it is cleared before each test.
        Kills.killed.clear();
    }

    @After
    public void noAccessibility() throws Exception {
        // The accessibility flag is static and is set back so deep clean does not carry into other
        // tests.
        MyAccessibilityService.connected = false;
        BoostRun.endProcess();
    }

    @Test
    public void tileScansDrainingAppsAndCleanStopsThem() throws Exception {
        runningApp("com.example.mail", "Mail");
        runningApp("com.example.maps", "Maps");
        NewMainActivity home = JunkRun.home();
        home.findViewById(R.id.enter_battery_ll).performClick();
        // The tile click only records an intent; the saver activity is built from it and awaited
        // until its list shows.
        Activity saver = await(open(shadowOf(home).getNextStartedActivity()).get());
        assertEquals(Arrays.asList("Mail", "Maps"), rows(saver));
        // Two apps are found, and both are checked by default.
        assertEquals("2", text(saver, R.id.apps_size));
        assertEquals("2", text(saver, R.id.select_app_count));

        saver.findViewById(R.id.bs_clean_btn).performClick();
        // After 600 ms the clean animation is visible, both packages have been stopped, and the
        // done view is still hidden.
        AppRun.idle(600);
        assertEquals(View.VISIBLE, saver.findViewById(R.id.battery_clean_anim_view).getVisibility());
        assertEquals(new LinkedHashSet<>(Arrays.asList("com.example.mail", "com.example.maps")), Kills.killed);
        assertEquals(View.GONE, saver.findViewById(R.id.clean_done_layout).getVisibility());
        // Polls up to 6 s, in 100 ms steps, until the done view shows.
        play(() -> saver.findViewById(R.id.clean_done_layout).getVisibility() == View.VISIBLE, 6000);
        assertEquals(View.VISIBLE, saver.findViewById(R.id.clean_done_layout).getVisibility());
        // The extended time is checked as a range, 20 to 39, rather than as a fixed number.
        int extended = Integer.parseInt(text(saver, R.id.extend_value));
        assertTrue("extended " + extended, extended >= 20 && extended < 40);
    }

    @Test
    public void scanListsEachAppOnceWithoutThisAppAndCleanStopsOnlyTheChecked() throws Exception {
        // Mail twice and this app's own package check that a duplicate gives one row and the
        // cleaner itself is left out.
        runningApp("com.example.mail", "Mail");
        runningApp("com.example.mail", "Mail");
        runningApp(AppRun.app().getPackageName(), "Cleaner");
        runningApp("com.example.maps", "Maps");
        Activity saver = await(open(new Intent(AppRun.app(), NewBatterySaverActivity.class)).get());
        assertEquals(Arrays.asList("Mail", "Maps"), rows(saver));
        // Unchecking Maps gives 1; checking it again and unchecking Mail gives 1 again, leaving
        // only Maps checked.
        row(saver, "Maps").performClick();
        assertEquals("1", text(saver, R.id.select_app_count));
        row(saver, "Maps").performClick();
        row(saver, "Mail").performClick();
        assertEquals("1", text(saver, R.id.select_app_count));

        saver.findViewById(R.id.bs_clean_btn).performClick();
        play(() -> saver.findViewById(R.id.clean_done_layout).getVisibility() == View.VISIBLE, 6000);
        assertEquals(Collections.singleton("com.example.maps"), Kills.killed);
        assertEquals(View.VISIBLE, saver.findViewById(R.id.clean_done_layout).getVisibility());
    }

    @Test
    public void deepCleanOpensEachAppsDetailsThenTheDoneView() throws Exception {
        runningApp("com.example.mail", "Mail");
        runningApp("com.example.maps", "Maps");
        // With accessibility connected, cleaning opens each app's details screen instead of
        // calling killBackgroundProcesses.
        MyAccessibilityService.connected = true;
        ActivityController<NewBatterySaverActivity> controller = open(new Intent(AppRun.app(), NewBatterySaverActivity.class));
        Activity saver = await(controller.get());
        saver.findViewById(R.id.bs_clean_btn).performClick();
        // A condition that never holds runs play for the full 9 s so every step of the deep clean
        // has time to run.
        play(() -> false, 9000);
        List<String> details = new ArrayList<>();
        Intent back = null;
        Intent next;
        // Detail-settings intents give package names through getSchemeSpecificPart; any other
        // intent is kept as the last one, which must lead back to the saver.
        while ((next = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
            if ("android.settings.APPLICATION_DETAILS_SETTINGS".equals(next.getAction())) {
                details.add(next.getData().getSchemeSpecificPart());
            } else {
                back = next;
            }
        }
        // Compared as sets, so the order in which the two apps are opened does not matter.
        assertEquals(new LinkedHashSet<>(Arrays.asList("com.example.maps", "com.example.mail")), new LinkedHashSet<>(details));
        assertTrue(Kills.killed.isEmpty());
        assertEquals(NewBatterySaverActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("boostEnd", false));
        // Delivering the boostEnd intent to the same activity instance must show the done view.
        controller.newIntent(back);
        AppRun.idle(100);
        assertEquals(View.VISIBLE, saver.findViewById(R.id.clean_done_layout).getVisibility());
    }

    @Test
    public void lowBatteryWarningOpensTheDetailsOfTheBatteryBroadcast() throws Exception {
        // Noon and a first launch two days back keep the push gates open for the warning.
        BgRun.hour(12);
        BgRun.firstLaunchDaysAgo(2);
        AppRun.startRequestedServices();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_PRESENT, true);
        // Level 2 of scale 50 is 4%; a temperature of 312 in tenths of a degree is 31.2˚C; 4150 mV
        // is 4.15V.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 2);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly");
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4150);
        AppRun.app().sendStickyBroadcast(battery);
        AppRun.idle(100);
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification warning = shadowOf(manager).getNotification(2);
        warning.contentIntent.send();
        Intent opened = null;
        Intent next;
        // The last started intent is the one the notification opened.
        while ((next = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
            opened = next;
        }
        Activity details = Robolectric.buildActivity(BatterySaverActivity.class, opened).setup().get();
        AppRun.idle(100);
        assertEquals("4%", text(details, R.id.txt_battery_level));
        assertEquals("Over Heat", text(details, R.id.txt_battery_health));
        assertEquals("Li-poly", text(details, R.id.txt_battery_technology));
        assertEquals("31.2˚C", text(details, R.id.txt_battery_temperature));
        assertEquals("4.15V", text(details, R.id.txt_battery_voltage));
    }

    /**
     * Installs the package unless it is this app's own, then appends a service with a class name
     * and pid from the list size (pid 100, 101, …) so entries stay distinct, and hands the whole
     * list to the shadow.
     */
    private void runningApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        if (!pkg.equals(AppRun.app().getPackageName())) {
            shadowOf(AppRun.app().getPackageManager()).installPackage(info);
        }
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = pkg;
        service.service = new ComponentName(pkg, pkg + ".Sync" + services.size());
        service.pid = 100 + services.size();
        services.add(service);
        ActivityManager am = (ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(services);
    }

    /** Lets the animations run, frame by frame, until the condition holds (at most the given time). */
    public static void play(java.util.function.BooleanSupplier condition, long maxMillis) {
        // Time is counted in idle steps rather than wall time, so 6000 ms is at most 60 steps of
        // 100 ms.
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            AppRun.idle(100);
        }
    }

    /**
     * setup takes the activity through create, start and resume, so it is visible when returned.
     */
    private static ActivityController<NewBatterySaverActivity> open(Intent intent) {
        return Robolectric.buildActivity(NewBatterySaverActivity.class, intent).setup();
    }

    /**
     * Waits through JunkRun.await until the content list is visible, then idles 100 ms more before
     * rows are read.
     */
    private static Activity await(final Activity saver) throws Exception {
        JunkRun.await(() -> saver.findViewById(R.id.bs_content_list).getVisibility() == View.VISIBLE);
        AppRun.idle(100);
        return saver;
    }

    private static List<String> rows(Activity saver) {
        RecyclerView list = saver.findViewById(R.id.app_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    /**
     * Picks the child at the name's index; a name that is not listed gives -1, and getChildAt then
     * returns null.
     */
    private static View row(Activity saver, String name) {
        RecyclerView list = saver.findViewById(R.id.app_list);
        return list.getChildAt(rows(saver).indexOf(name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Records every package the app asks the system to stop (Robolectric keeps only the last). */
    @Implements(ActivityManager.class)
    public static class Kills extends ShadowActivityManager {
        /**
         * Synchronized so that calls from any thread are recorded; insertion order is kept, and a
         * package stopped twice counts once.
         */
        public static final Set<String> killed = Collections.synchronizedSet(new LinkedHashSet<String>());

        /**
         * Only records the package; no process is stopped.
         */
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }
}
