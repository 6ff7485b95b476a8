/*
 * Drives the drawer-style home screen under Robolectric with native graphics, checking its memory
 * ring, its back handling, and that each tile and drawer item starts the expected activity. The
 * @Before step fakes a quarter of memory free and 80 % storage used, binds the two services
 * through JunkRun and builds the home, so every test starts from the same settled screen.
 * assertOpens clears queued activity starts, clicks a view (opening and settling the drawer first
 * for drawer items), then checks both the queued intent and the activity actually built from it.
 * follow holds Choreographer frames while a screen is set up and restores the earlier paused state
 * afterwards.
 */
package com.jc.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.OpenAppLockListActivity;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.dialog.RateUsDialog;
import com.jc.cleaner.filemanager.bigfile.BigfilesActivity;
import com.jc.cleaner.filemanager.filecategory.FileManageActivity;
import com.jc.cleaner.gameboost.GameBoostActivity;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.notification_cleaner.NotificationGuideActivity;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.ui.activity.AppManagerActivity;
import com.jc.cleaner.ui.activity.NewBatterySaverActivity;
import com.jc.cleaner.ui.activity.NewBoostScanActivity;
import com.jc.cleaner.ui.activity.NewJunkFilesScanActivity;
import com.jc.cleaner.ui.activity.settings.DeviceInfoActivity;
import com.jc.cleaner.ui.activity.settings.FeedbackActivity;
import com.jc.cleaner.ui.activity.settings.SettingsActivity;
import com.jc.cleaner.ui.view.CircularProgress;
import com.jc.cleaner.utils.memory.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The drawer home: memory ring, tiles, drawer items, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private NewMainActivity home;

    @Before
    public void openHome() throws Exception {
        // Services the app asked for while the application started are created and started before
        // the home is built, so the home finds them already running.
        AppRun.startRequestedServices();
        Context app = AppRun.app();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = MemoryUtils.getTotalMemory();
        // A quarter of total memory free means 75 % used, the value the ring test expects.
        info.availMem = info.totalMem / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // 1000 blocks with 200 free and 200 available make both volumes 80 % used.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 200, 200);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 200, 200);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JunkRun.serveBinding(BoostService.class);
        JunkRun.serveBinding(CleanerService.class);
        // With activity checking on, starting an activity the manifest does not declare throws, so
        // every click test also proves its target is declared.
        shadowOf(AppRun.app()).checkActivities(true);
        home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Six seconds of looper time let the home's delayed posts run before any test reads the
        // screen.
        AppRun.idle(6000);
    }

    @Test
    public void ringShowsUsedMemoryAndBackTwiceExits() {
        int shown = ((CircularProgress) home.findViewById(R.id.memory_progress)).getCircularProgress();
        // One point of slack around 75 allows for rounding of the used share.
        assertTrue("ring " + shown, Math.abs(shown - 75) <= 1);
        assertTrue(((TextView) home.findViewById(R.id.main_memory_percent_size)).getText().toString()
                .startsWith(shown + "%"));
        // The first back press only arms the exit; the second one finishes the activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        // Frames stay held for all tile clicks; the drawer test leaves them running and advances
        // the slide through settle instead.
        ShadowChoreographer.setPaused(true);
        assertOpens(R.id.center_text_layout, false, NewBoostScanActivity.class);
        assertOpens(R.id.enter_battery_ll, false, NewBatterySaverActivity.class);
        assertOpens(R.id.enter_junk_ll, false, NewJunkFilesScanActivity.class);
        assertOpens(R.id.enter_cool_ll, false, CoolResultActivity.class);
        assertOpens(R.id.enter_app_manager_ll, false, AppManagerActivity.class);
        assertOpens(R.id.home_app_lock_iv, false, OpenAppLockListActivity.class);
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        assertOpens(R.id.nav_storage_manager, true, FileManageActivity.class);
        assertOpens(R.id.nav_app_manager, true, AppManagerActivity.class);
        assertOpens(R.id.nav_device_info, true, DeviceInfoActivity.class);
        assertOpens(R.id.nav_notification_cleaner, true, NotificationGuideActivity.class);
        assertOpens(R.id.nav_big_file, true, BigfilesActivity.class);
        assertOpens(R.id.nav_feed_back, true, FeedbackActivity.class);
        assertOpens(R.id.nav_settings, true, SettingsActivity.class);
        assertOpens(R.id.nav_game_boost, true, GameBoostActivity.class);
        assertOpens(R.id.nav_app_lock, true, OpenAppLockListActivity.class);
        // The rate item starts no activity; it shows the dialog checked on the next lines.
        assertOpens(R.id.nav_rate, true, null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateUsDialog && rate.isShowing());
    }

    private void assertOpens(int id, boolean inDrawer, Class<? extends Activity> screen) throws Exception {
        // Intents from earlier clicks are dropped so the peek below sees only this click's start.
        dropStartedActivities();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        if (inDrawer) {
            drawer.openDrawer(GravityCompat.START);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        }
        home.findViewById(id).performClick();
        if (inDrawer) {
            settle(drawer);
        }
        // Tiles must leave the drawer closed, and drawer items must close it once the click has
        // settled.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Starts made through the activity and through the application context land in different
        // queues, so both are checked, the activity's first; peeking leaves the intent for follow
        // to take.
        Intent started = shadowOf(home).peekNextStartedActivity();
        if (started == null) {
            started = shadowOf(AppRun.app()).peekNextStartedActivity();
        }
        if (screen == null) {
            assertNull(started);
            return;
        }
        String item = home.getResources().getResourceEntryName(id);
        assertEquals(item, screen.getName(), started.getComponent().getClassName());
        // HomeTest.follow takes the intent peeked above and builds its activity with frames held.
        Activity opened = follow(home);
        assertEquals(item, screen, opened.getClass());
        assertFalse(item, opened.isFinishing());
    }

    /** Runs the drawer's slide frame by frame, as the drawing passes of a device would. */
    private static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms give the slide about 640 ms of looper time to finish.
        for (int frame = 0; frame < 40; frame++) {
            drawer.computeScroll();
            AppRun.idle(16);
        }
    }

    private void dropStartedActivities() {
        boolean dropped;
        do {
            // The non-short-circuit | pops one intent from each queue on every pass, so the loop
            // ends only when both queues are empty.
            dropped = shadowOf(home).getNextStartedActivity() != null
                    | shadowOf(AppRun.app()).getNextStartedActivity() != null;
        } while (dropped);
    }

    /** Follows with the frames held, so setup's idle ends despite the screens' endless animations. */
    static <T extends Activity> T follow(Activity from) throws Exception {
        // The caller's paused state is saved so tilesOpenTheirScreens keeps its frames held after
        // each follow.
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            return AppRun.follow(from);
        } finally {
            ShadowChoreographer.setPaused(paused);
        }
    }
}
