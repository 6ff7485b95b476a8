/*
 * Covers the older MainActivity home in one long scripted run plus two focused checks. oldHomeJobs
 * fakes 75 % memory and 80 % storage use, installs two packages each with a running service, and
 * uses ProcessMemoryShadow so every such process reports the same private memory. It then walks
 * through the score, settings menu, ad button, exit reminder, optimize all and the result guides,
 * each step relying on the screen state the previous one left. The other tests check that a boost
 * tap with an unbindable BoostService leaves the activity running, and how
 * CommonUtils.getBoostScore moves with recorded boost and optimize times.
 */
package com.jc.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duapps.ad.offerwall.ui.OfferWallAct;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.dialog.ExitReminderDialog;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.ui.activity.IgnoreListActivity;
import com.jc.cleaner.ui.activity.NewBoostScanActivity;
import com.jc.cleaner.ui.activity.NewJunkFilesScanActivity;
import com.jc.cleaner.ui.activity.settings.SettingsActivity;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The old home MainActivity: score, settings menu, ad button, optimize all, exit reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ProcessMemoryShadow.class)
public class MainActivityTest {
    /**
     * Two fake packages that show up both as installed apps and as running services for the
     * optimize step to find.
     */
    private static final List<String> APPS = Arrays.asList("com.example.game", "com.example.chat");

    @Test
    public void oldHomeJobs() throws Exception {
        AppRun.startRequestedServices();
        Context app = AppRun.app();
        ShadowActivityManager activities = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = MemoryUtils.getTotalMemory();
        memory.availMem = memory.totalMem / 4;
        activities.setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 200, 200);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 200, 200);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String pkg : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            // Each service gets its own component and a process named after its package.
            service.service = new ComponentName(pkg, pkg + ".Sync");
            service.process = pkg;
            // The pids come out as 4000 and 4001, one per package; ProcessMemoryShadow answers for
            // every pid it is passed.
            service.pid = 4000 + running.size();
            running.add(service);
        }
        activities.setServices(running);
        // The returned BoostService is kept so the test can poll its scan state below.
        BoostService boost = JunkRun.serveBinding(BoostService.class);
        JunkRun.serveBinding(CleanerService.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 100 times, each pass advancing the looper 100 ms and sleeping 100 ms of real
        // time, giving the scan about 10 s to produce a result.
        for (int i = 0; i < 100 && !boost.hasScanResult(); i++) {
            AppRun.idle(100);
            Thread.sleep(100);
        }
        assertTrue(boost.hasScanResult());
        // Seven more seconds let posted UI updates run before the score is read; with integer
        // division the formula below gives 50 + 3 + 1 = 54.
        AppRun.idle(7000);
        // memory 75 % used, storage 80 % used: 50 + 25 * 15 / 100 + 20 * 5 / 100
        assertEquals("54", text(main, R.id.score));

        View menu = main.findViewById(R.id.setting_menu_view);
        // The title's right button opens the settings menu, and back closes it without leaving the
        // screen.
        main.findViewById(R.id.main_title_right_button).performClick();
        assertTrue(menu.isShown());
        main.onBackPressed();
        assertFalse(menu.isShown());
        main.findViewById(R.id.main_title_right_button).performClick();
        // The menu item is found by its visible text; choosing it hides the menu and opens
        // SettingsActivity.
        withText(menu, main.getString(R.string.settings_text)).performClick();
        assertFalse(menu.isShown());
        assertEquals(SettingsActivity.class, HomeTest.follow(main).getClass());

        main.findViewById(R.id.main_page_ad).performClick();
        Activity wall = HomeTest.follow(main);
        assertEquals(OfferWallAct.class, wall.getClass());
        // The intent that opened the ad screen must carry this exact pid extra.
        assertEquals(140320, wall.getIntent().getIntExtra("pid", 0));

        // The first back press on this home shows the exit reminder instead of finishing.
        main.onBackPressed();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals(ExitReminderDialog.class, reminder.getClass());
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.exit_reminder_confirm).performClick();
        assertFalse(reminder.isShowing());
        // Confirming the reminder starts CoolResultActivity tagged with where it came from.
        Intent cool = shadowOf(main).getNextStartedActivity();
        assertEquals(CoolResultActivity.class.getName(), cool.getComponent().getClassName());
        assertEquals("exit_dialog", cool.getStringExtra("from"));

        // Optimize all gets 8 s of looper time, then up to about 10 s more of polling until some
        // package has been passed to killBackgroundProcesses, which the shadow reports as the
        // background package.
        main.findViewById(R.id.boost_button).performClick();
        AppRun.idle(8000);
        for (int i = 0; i < 100 && activities.getBackgroundPackage() == null; i++) {
            AppRun.idle(100);
            Thread.sleep(100);
        }
        // The recorded package must be one of the two fake ones; the message shows what was
        // recorded.
        assertTrue(activities.getBackgroundPackage(), APPS.contains(activities.getBackgroundPackage()));
        ViewGroup list = main.findViewById(R.id.optimize_list_container);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // The result list must count both packages as scanned and selected, and its first row must
        // show freed memory as a size.
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.start_optimize_scanned, APPS.size())));
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.start_optimize_selected, APPS.size())));
        assertTrue(rows.toString(), rows.get(0).matches("Memory freed: [0-9.]+[KMG]?B"));
        // After an optimize the score is full, as scoreIsFullAfterARecentOptimize also expects.
        assertEquals("100", text(main, R.id.score));
        assertTrue(main.findViewById(R.id.optimize_all_result).isShown());
        // Frames are held from here on, and each guide opens its screen through HomeTest.follow.
        ShadowChoreographer.setPaused(true);
        assertOpens(main, R.id.guide_phone_boost, NewBoostScanActivity.class);
        assertOpens(main, R.id.guide_cpu_cooler, CoolResultActivity.class);
        assertOpens(main, R.id.guide_junk_clean, NewJunkFilesScanActivity.class);
        assertOpens(main, R.id.guide_ignore_list, IgnoreListActivity.class);

        // Back first leaves the result view and returns to the entry layout.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.optimize_all_result).isShown());
        assertTrue(main.findViewById(R.id.main_entry_layout).isShown());
        // This press neither finishes nor shows a second reminder, since exactly one was shown in
        // the whole run; the press after it finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ExitReminderDialog).count());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void boostTileTappedBeforeTheServiceConnectsIsIgnored() throws Exception {
        AppRun.startRequestedServices();
        // Binding to BoostService fails, so the activity never receives that connection before the
        // tile is tapped.
        shadowOf(AppRun.app()).declareComponentUnbindable(new ComponentName(AppRun.app(), BoostService.class));
        JunkRun.serveBinding(CleanerService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.boost_entry_layout).performClick();
        assertFalse(main.isFinishing());
    }

    @Test
    public void scoreIsFullAfterARecentOptimize() {
        Context app = AppRun.app();
        // The expected 62 matches the oldHomeJobs formula with 40 and 30 as used percentages: 50 +
        // 60 * 15 / 100 + 70 * 5 / 100 = 50 + 9 + 3.
        assertEquals(50 + 9 + 3, CommonUtils.getBoostScore(app, 40, 30));
        PreferenceHelper.setLastBoostTime(app, System.currentTimeMillis());
        // A boost recorded just now adds 15, giving 77.
        assertEquals(50 + 15 + 9 + 3, CommonUtils.getBoostScore(app, 40, 30));
        PreferenceHelper.recordOptimizeTime(app);
        // A recorded optimize makes the score 100 for the same percentages.
        assertEquals(100, CommonUtils.getBoostScore(app, 40, 30));
    }

    private static void assertOpens(MainActivity main, int id, Class<? extends Activity> screen) throws Exception {
        // If nothing was started, the assertion message names the clicked view's id.
        main.findViewById(id).performClick();
        Activity opened = HomeTest.follow(main);
        assertNotNull(main.getResources().getResourceEntryName(id), opened);
        assertEquals(screen, opened.getClass());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null; hidden views are searched as well.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each running process holds 40 MB of private memory. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One fresh MemoryInfo per requested pid with only otherPrivateDirty set; the field is
            // in kB, so 40 * 1024 is 40 MB.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPrivateDirty = 40 * 1024;
            }
            return infos;
        }
    }
}
