/*
 * Checks first-time app lock setup and the pattern rules. firstSetupLocksTheChosenApps installs
 * three launcher apps with usage access denied, then goes from the home's lock icon through app
 * choice, the usage-access prompt, pattern entry and the security question to the locked-apps
 * list, and checks what ends up in preferences. patternNeedsFourDotsDrawnTwiceAlike drives
 * SetPasswordActivity alone through too-short, mismatched and matching patterns. setUsageAccess
 * makes the system usage-access screen resolvable and sets the app's usage-stats app op.
 */
package com.jc.cleaner.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.applock.view.PatternLockView;
import com.jc.cleaner.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** First use of the app lock: from the home's lock icon to the list of locked apps. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {
    @Before
    public void setUp() throws Exception {
        LockRun.reset();
    }

    @Test
    public void firstSetupLocksTheChosenApps() throws Exception {
        AppRun.install("com.whatsapp", "WhatsApp");
        AppRun.install("com.a.game", "Game");
        AppRun.install("com.b.notes", "Notes");
        // Access starts denied, so the lock button must first send the user to the usage-access
        // screen.
        setUsageAccess(false);
        AppRun.startRequestedServices();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        LockRun.tap(home.findViewById(R.id.home_app_lock_iv));
        OpenAppLockListActivity choose = AppRun.follow(home);
        RecyclerView rows = choose.findViewById(R.id.app_list);
        // The app list fills asynchronously, so the test waits for all three rows, then idles
        // briefly so the counts can update.
        assertTrue(AppRun.await(() -> rows.getAdapter().getItemCount() >= 3));
        AppRun.idle(100);
        Button lock = choose.findViewById(R.id.open_app_lock_btn);
        // One of the three apps is suggested and preselected, so the button starts at one app;
        // tapping Game raises it to two.
        assertEquals("1", ((TextView) choose.findViewById(R.id.suggest_locked_apps_num)).getText().toString());
        assertEquals("Lock 1 apps", lock.getText().toString());
        LockRun.tap(LockRun.row(rows, "Game"));
        assertEquals("Lock 2 apps", lock.getText().toString());

        LockRun.tap(lock);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(AppRun.app()).getNextStartedActivity().getAction());
        // Access is granted before the flow goes on, so the next screens see the app op allowed.
        setUsageAccess(true);
        SetPasswordActivity set = LockRun.next();
        PatternLockView pattern = set.findViewById(R.id.patter_lock_view);
        // Drawn twice to set and confirm; dots 0, 3, 6, 7 are stored as 0367.
        LockRun.draw(pattern, 0, 3, 6, 7);
        LockRun.draw(pattern, 0, 3, 6, 7);
        SecuritySettingsActivity security = LockRun.next();
        ((EditText) security.findViewById(R.id.input_answer)).setText("Rex");
        // Saving the answer leads on to the locked-apps list.
        LockRun.tap(security.findViewById(R.id.app_lock_save));
        AppLockListActivity locked = LockRun.next();

        assertEquals("0367", PreferenceHelper.getString(AppRun.app(), "app_lock_password", ""));
        assertEquals("Rex", PreferenceHelper.getString(AppRun.app(), "app_lock_security_question_answer", ""));
        // The locked set is the suggested app plus Game; Notes stays unlocked.
        assertEquals(new HashSet<>(Arrays.asList("com.whatsapp", "com.a.game")),
                PreferenceHelper.getStringSet(AppRun.app(), "app_lock_key", null));
        // The switch write, the choose screen finishing and the count update can come after later
        // looper work, so each one is awaited.
        assertTrue(AppRun.await(() -> PreferenceHelper.getBoolean(AppRun.app(), "app_lock_open_switch", false)));
        assertTrue(AppRun.await(choose::isFinishing));
        TextView count = locked.findViewById(R.id.locked_apps_num);
        assertTrue(AppRun.await(() -> "2".contentEquals(count.getText())));
    }

    @Test
    public void patternNeedsFourDotsDrawnTwiceAlike() {
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        PatternLockView pattern = set.findViewById(R.id.patter_lock_view);
        TextView tip = set.findViewById(R.id.password_tip);
        // Three dots are too short and are not kept as a first entry.
        LockRun.draw(pattern, 0, 1, 2);
        assertEquals(set.getString(R.string.app_lock_too_short), tip.getText().toString());
        LockRun.draw(pattern, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.app_lock_confirm_psd), tip.getText().toString());
        // A different second pattern is refused and discards the first: the next draw of 0, 1, 2,
        // 5 counts as a new first entry, so nothing is saved yet.
        LockRun.draw(pattern, 0, 1, 2, 4);
        assertEquals(set.getString(R.string.app_lock_psd_not_match), tip.getText().toString());
        LockRun.draw(pattern, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.app_lock_confirm_psd), tip.getText().toString());
        assertFalse(set.isFinishing());
        assertEquals("", PreferenceHelper.getString(AppRun.app(), "app_lock_password", ""));
        // A matching second draw saves 0125 and finishes the screen.
        LockRun.draw(pattern, 0, 1, 2, 5);
        assertEquals("0125", PreferenceHelper.getString(AppRun.app(), "app_lock_password", ""));
        assertTrue(set.isFinishing());
    }

    /** The system's usage-access screen exists; the app's access is granted or not. */
    private static void setUsageAccess(boolean allowed) throws Exception {
        ComponentName screen = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(AppRun.app().getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Implicit activity starts resolve only against filters carrying CATEGORY_DEFAULT, so the
        // filter needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(screen, filter);
        // App ops are keyed by uid and package, so the app's own uid is looked up first.
        int uid = AppRun.app().getPackageManager().getApplicationInfo(AppRun.app().getPackageName(), 0).uid;
        // MODE_IGNORED stands for access denied, MODE_ALLOWED for access granted.
        shadowOf(AppRun.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                uid, AppRun.app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }
}
