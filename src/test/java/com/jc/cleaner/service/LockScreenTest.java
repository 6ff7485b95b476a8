/*
 * Robolectric tests that drive the lock screen through system broadcasts. Helpers send battery,
 * screen, power and phone-state intents, idle the app, and read back the activity intent that was
 * started. showBatteryLock turns on the charge switch through its settings screen when needed,
 * fakes charging, checks the started lock intent and builds that activity. lockWindow then finds
 * the lock's overlay among the window manager's views and lays it out at 480×800 so touch and
 * click checks can reach its children. BgRun.reset runs before and after each test, and setup puts
 * the first launch two days back and starts the requested services.
 */
package com.jc.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.ui.activity.BoostScanActivity;
import com.jc.cleaner.ui.activity.settings.SmartLockerSettingsActivity;
import com.jc.cleaner.ui.lock.NewSimpleLockActivity;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.widget.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock screen that the hub shows on screen off or charging, per the smart locker switches. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Before
    public void setUp() throws Exception {
        BgRun.reset();
        // Two days back lets the lock show; lockStaysAwayUnlessItsSwitchAndStateCallForIt sets
        // zero days and expects nothing to start.
        BgRun.firstLaunchDaysAgo(2);
        AppRun.startRequestedServices();
    }

    @After
    public void tearDown() throws Exception {
        BgRun.reset();
    }

    /**
     * Sends a sticky battery broadcast, so any later registration for battery changes also
     * receives this last state.
     */
    private static void battery(boolean plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 42 of scale 100 is what the lock later shows as "42%".
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        // Plugged and status are set together, so code reading either field sees the same charging
        // state.
        battery.putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                : BatteryManager.BATTERY_STATUS_DISCHARGING);
        AppRun.app().sendStickyBroadcast(battery);
        // Gives the receivers time to run before the caller checks anything.
        AppRun.idle(100);
    }

    /**
     * Returns BgRun.started(), which the tests read as the activity intent started in response, or
     * null when nothing was started.
     */
    private static Intent send(String action) {
        AppRun.app().sendBroadcast(new Intent(action));
        AppRun.idle(100);
        return BgRun.started();
    }

    /**
     * A RINGING state keeps the lock away or closes it, so tests set IDLE again afterwards to
     * leave later steps unaffected.
     */
    private static void phone(String state) {
        AppRun.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        AppRun.idle(100);
    }

    /**
     * Clicks the smart locker switch as a user would, then finishes the settings screen; the click
     * toggles, so callers check the preference first.
     */
    private static void turnOnSmartLocker() {
        Activity settings = Robolectric.buildActivity(SmartLockerSettingsActivity.class).setup().get();
        ((Preference) settings.findViewById(R.id.pref_smart_locker)).getSwitch().performClick();
        settings.finish();
    }

    /**
     * Finds the overlay by its drag container and measures and lays it out at 480×800 so its
     * children get sizes and touch coordinates land on them; returns null when no such view is
     * attached, which tests use to check that the overlay was removed.
     */
    private static View lockWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(AppRun.app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.lock_drag_container) != null) {
                view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 480, 800);
                return view;
            }
        }
        return null;
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Screen off while plugged must start NewSimpleLockActivity tagged "bl"; the activity is built
     * from that intent and given 500 ms to attach its overlay.
     */
    private static Activity showBatteryLock() throws Exception {
        if (!PreferenceHelper.isUserOpenCharge(AppRun.app())) {
            turnOnSmartLocker();
        }
        battery(true);
        Intent lock = send(Intent.ACTION_SCREEN_OFF);
        assertEquals(NewSimpleLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("bl", lock.getStringExtra("from"));
        Activity activity = BgRun.open(lock);
        AppRun.idle(500);
        return activity;
    }

    @Test
    public void smartLockerShowsOnScreenOffWhileChargingAndSwipeDismissesIt() throws Exception {
        Activity lock = showBatteryLock();
        View window = lockWindow();
        // A second charging broadcast now that the lock is up, so its battery text is filled from
        // 42 of 100.
        battery(true);
        assertFalse(text(window, R.id.simple_locker_time).isEmpty());
        assertFalse(text(window, R.id.simple_locker_date).isEmpty());
        assertEquals("42%", text(window, R.id.simple_locker_cup_battery_pb_tv));
        // Only the format of these two values is checked, not the numbers.
        assertTrue(text(window, R.id.simple_locker_cup_pb_tv).matches("\\d+%"));
        assertTrue(text(window, R.id.simple_locker_cpu_tv).matches("\\d+°F"));

        long t = SystemClock.uptimeMillis();
        // A drag from x=2 to x=320 at y=400, one event every 16 ms, which must be far enough
        // across the 480-wide window to dismiss the lock.
        int[] xs = {2, 40, 120, 220, 320};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, xs[i], 400, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + xs.length * 16, MotionEvent.ACTION_UP, 320, 400, 0));
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws frames and idles 16 ms each, up to 60 frames (about a second), so the dismiss
        // animation can run until the activity finishes.
        for (int i = 0; i < 60 && !lock.isFinishing(); i++) {
            window.draw(new Canvas(frame));
            AppRun.idle(16);
        }
        assertTrue(lock.isFinishing());
        assertNull(lockWindow());
    }

    @Test
    public void lockStaysAwayUnlessItsSwitchAndStateCallForIt() throws Exception {
        // Charging but with neither switch on, no event starts a lock.
        battery(true);
        assertNull(send(Intent.ACTION_SCREEN_OFF));
        assertNull(send(Intent.ACTION_POWER_CONNECTED));

        PreferenceHelper.setUserOpenCharge(AppRun.app(), true);
        // The charge switch alone with the charger out: screen off shows nothing, yet plugging in
        // starts a "bl" lock.
        battery(false);
        assertNull(send(Intent.ACTION_SCREEN_OFF));
        assertEquals("bl", send(Intent.ACTION_POWER_CONNECTED).getStringExtra("from"));

        // A ringing call blocks the charging lock.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(send(Intent.ACTION_POWER_CONNECTED));
        phone(TelephonyManager.EXTRA_STATE_IDLE);

        PreferenceHelper.setUserOpenCharge(AppRun.app(), false);
        // The simple locker switch starts an "lc" lock on screen off, but not when the first
        // launch is today.
        PreferenceHelper.setSimpleLockerOpen(AppRun.app(), true);
        assertEquals("lc", send(Intent.ACTION_SCREEN_OFF).getStringExtra("from"));
        BgRun.firstLaunchDaysAgo(0);
        assertNull(send(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void lockTilesOpenBoostAndACallClosesIt() throws Exception {
        Activity lock = showBatteryLock();
        // Clicking the lock_ram_ll tile must start BoostScanActivity tagged "newsimplelock" and
        // finish the lock.
        lockWindow().findViewById(R.id.lock_ram_ll).performClick();
        AppRun.idle(1000);
        Intent boost = shadowOf(lock).getNextStartedActivity();
        assertEquals(BoostScanActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("newsimplelock", boost.getStringExtra("from"));
        assertTrue(lock.isFinishing());

        // A second lock, this time closed by an incoming call.
        lock = showBatteryLock();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(lock.isFinishing());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
    }

    @Test
    public void homeKeyTakesTheLockOverlayAway() throws Exception {
        Activity lock = showBatteryLock();
        // The Home key reaches the app as a close-system-dialogs broadcast with reason "homekey";
        // the lock must finish and remove its overlay.
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppRun.idle(100);
        assertTrue(lock.isFinishing());
        assertNull(lockWindow());
    }
}
