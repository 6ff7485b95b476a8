/*
 * Robolectric tests drive the app-lock watcher through LockRun and AppRun. Setup installs two
 * apps, stores a password and turns the lock on, and marks only "com.bank" as locked. Each test
 * makes a package the newest usage record, starts any services the app asked for, and checks the
 * window manager for the lock window. The dots 0,1,2,5, the same digits as the stored password,
 * remove the window and add the package to the temp-unlocked set, while 0,1,2,4 leave the window
 * in place.
 */
package com.jc.cleaner.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.applock.view.PatternLockView;
import com.jc.cleaner.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The watcher started with the app (ControlService) and the lock window it puts over a locked app. */
@RunWith(RobolectricTestRunner.class)
public class AppLockWindowTest {
    @Before
    public void setUp() throws Exception {
        // Must run before anything is installed or started, so that the lock's static singletons
        // and the ButterKnife click flag from the previous test's app are gone.
        LockRun.reset();
        AppRun.install("com.bank", "Bank");
        AppRun.install("com.notes", "Notes");
        PreferenceHelper.putValue(AppRun.app(), "app_lock_password", "0125");
        PreferenceHelper.putValue(AppRun.app(), "app_lock_open_switch", true);
        PreferenceHelper.putStringSet(AppRun.app(), "app_lock_key", Collections.singleton("com.bank"));
        // Starts the services the app has requested so far, which is how the watcher gets running
        // in this test.
        AppRun.startRequestedServices();
    }

    @Test
    public void lockWindowGuardsTheLockedAppInFront() throws Exception {
        // "com.notes" is not in the locked set, so no lock window may appear even after a
        // real-time pause and another round of service starts.
        LockRun.inFront("com.notes");
        Thread.sleep(1500);
        AppRun.startRequestedServices();
        assertNull(LockRun.lockWindow());

        LockRun.inFront("com.bank");
        View window = LockRun.awaitLockWindow();
        assertEquals("Bank", ((TextView) window.findViewById(R.id.app_name)).getText().toString());
        PatternLockView pattern = window.findViewById(R.id.patter_lock_view);
        // A wrong sequence keeps the very same window instance on screen.
        LockRun.draw(pattern, 0, 1, 2, 4);
        AppRun.startRequestedServices();
        assertSame(window, LockRun.lockWindow());
        LockRun.draw(pattern, 0, 1, 2, 5);
        AppRun.startRequestedServices();
        assertNull(LockRun.lockWindow());
        // Polled because the temp-unlocked set is written asynchronously and reads as null until
        // the first write.
        assertTrue(AppRun.await(() -> LockRun.tempUnlocked() != null && LockRun.tempUnlocked().contains("com.bank")));

        // The bank app is still the newest usage record, yet the window must stay away because the
        // package is temp-unlocked.
        AppRun.idle(1100);
        Thread.sleep(1500);
        AppRun.startRequestedServices();
        assertNull(LockRun.lockWindow());
    }

    @Test
    public void unlockLastsUntilScreenOffAndBackOrHomeLeaves() throws Exception {
        LockRun.inFront("com.bank");
        LockRun.draw(LockRun.awaitLockWindow().findViewById(R.id.patter_lock_view), 0, 1, 2, 5);
        AppRun.startRequestedServices();
        assertTrue(AppRun.await(() -> LockRun.tempUnlocked() != null));
        AppRun.idle(1100);

        // Screen off empties the temp-unlocked set, so once the screen is back on the bank app in
        // front is guarded again.
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppRun.idle(100);
        AppRun.startRequestedServices();
        assertNull(LockRun.tempUnlocked());
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppRun.idle(100);
        View window = LockRun.awaitLockWindow();

        window.requestFocus();
        // Back on the lock window sends the user home: it starts an activity with the home
        // category and removes the window.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(AppRun.app()).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        AppRun.startRequestedServices();
        assertNull(LockRun.lockWindow());

        // Once frames have run the bank app is still in front, so the window returns; a
        // close-dialogs broadcast with reason "homekey" then removes it as well.
        AppRun.idle(1100);
        LockRun.awaitLockWindow();
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppRun.idle(100);
        AppRun.startRequestedServices();
        assertNull(LockRun.lockWindow());
    }
}
