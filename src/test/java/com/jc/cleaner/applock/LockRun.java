/*
 * Static helpers shared by the app-lock tests: resetting the lock's singletons through reflection,
 * putting a package in front through the shadow usage-stats service, drawing on the pattern view
 * with synthetic touches, and finding, laying out and awaiting the lock window among the views the
 * window manager holds. Every query goes through AppRun's current app, so reset must run before
 * each test's setup and before any service starts.
 */
package com.jc.cleaner.applock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.applock.controller.AppLockController;
import com.jc.cleaner.applock.controller.AppLockDao;
import com.jc.cleaner.applock.service.AppLockService;
import com.jc.cleaner.applock.view.PatternLockView;
import com.jc.cleaner.utils.PreferenceHelper;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Set;

/** Launcher apps, pattern drawing and waiting for the app-lock tests; each test starts from a new app. */
final class LockRun {
    /**
     * Last-used timestamp handed to the newest usage record; it only grows, so each call to
     * inFront outranks all earlier ones.
     */
    private static long used;

    private LockRun() {
    }

    /** Clears what an earlier test's app left in the lock's singletons. */
    static void reset() throws Exception {
        // Stops the old controller's timer, clears its shown flag and releases it before its
        // static field is read again; the DAO and the home receiver are nulled, and the
        // ButterKnife flag is set back to true so a click whose re-enable never ran does not
        // swallow the next test's first click.
        AppRun.forgetServices();
        used = 0;
        Field controller = AppLockController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        AppLockController old = (AppLockController) controller.get(null);
        if (old != null) {
            old.stopAppLockTimer();
            old.setPasswordWindowShown(false);
            old.release();
        }
        set(AppLockDao.class, "instance", null);
        set(AppLockService.class, "homePressedReceiver", null);
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Writes a static field, private or not; the null target only works because every field it is
     * given is static.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A tap, then the frame runs (ButterKnife takes one click per frame). */
    static void tap(View view) {
        view.performClick();
        AppRun.idle(100);
    }

    /** Draws the dots (0..8, row by row) with one finger, then lifts it. */
    static void draw(PatternLockView view, int... dots) {
        // Splits the padded area into a 3 by 3 grid and aims at cell centres: dot 5 is column 5 %
        // 3 = 2 and row 5 / 3 = 1, so on a view 480 wide with no padding its x is 160 × 2.5 = 400.
        float cellW = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellH = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.getPaddingLeft() + cellW * (dots[i] % 3 + 0.5f);
            float y = view.getPaddingTop() + cellH * (dots[i] / 3 + 0.5f);
            // Every event shares the single time t; the first dot is a down and the rest are moves
            // along the same gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                // The finger lifts on the last dot only; with no dots nothing is sent at all.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Gives the view's own post-gesture work 600 ms of frames before the caller checks the
        // result.
        AppRun.idle(600);
    }

    /** Lays out a window that was added through the WindowManager (nothing else does under Robolectric). */
    static void layout(View root) {
        // Exact 480 × 800 specs, so the pattern view gets a real size and draw can compute cell
        // centres.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Waits for the next activity the app starts (from any thread) and opens it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() throws Exception {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it consumed; if the wait runs
        // out it stays null and the method returns null.
        AppRun.await(() -> (next[0] = shadowOf(AppRun.app()).getNextStartedActivity()) != null);
        if (next[0] == null) {
            return null;
        }
        // Builds whatever class the intent names and runs setup, which takes it through create,
        // start and resume.
        return (T) Robolectric.buildActivity(
                (Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();
    }

    /** A usage record that makes the package the most recently used one. */
    static void inFront(String pkg) {
        long now = System.currentTimeMillis();
        // Two calls in the same millisecond with now = 1000 give 1000 and then 1001, so the later
        // package is always the most recent.
        used = Math.max(used + 1, now);
        shadowOf((UsageStatsManager) AppRun.app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now - 10000).setLastTimeStamp(now)
                        .setLastTimeUsed(used).build());
    }

    static Set<String> tempUnlocked() {
        // Null while the preference has never been written, since null is the default passed in.
        return PreferenceHelper.getStringSet(AppRun.app(), "temp_unlocked_pgk_set", null);
    }

    static View lockWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(AppRun.app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // A lock window is the first added view holding both the pattern view and the close
            // icon, so other windows with only one of the two are skipped.
            if (view.findViewById(R.id.patter_lock_view) != null && view.findViewById(R.id.ad_close_ic) != null) {
                return view;
            }
        }
        return null;
    }

    static View awaitLockWindow() throws Exception {
        assertTrue(AppRun.await(() -> {
            // Starts requested services on every poll, because the watcher may ask for a service
            // before the window appears.
            AppRun.startRequestedServices();
            return lockWindow() != null;
        }));
        View window = lockWindow();
        layout(window);
        return window;
    }

    static View row(RecyclerView rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only rows currently attached to the RecyclerView are searched; an unknown label
            // fails the test.
            if (label.contentEquals(((TextView) row.findViewById(R.id.app_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
