/*
 * Exercises the app lock after setup, starting from preferences that hold pattern 0125, the lock
 * switched on, com.bank locked and a security question answered Rex. Each test enters through the
 * home's lock icon and follows the activities the app starts, drawing patterns and tapping views
 * through LockRun. The tests cover toggling a locked app, changing the pattern so the old one
 * stops working, recovering a forgotten pattern through the question, and the settings screen's
 * switch and question editing. Patterns are stored as the drawn dot indices joined into a string,
 * so dots 4, 5, 8, 7 become 4587.
 */
package com.jc.cleaner.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Later use: the pattern screen from the home's lock icon, settings, password change and recovery. */
@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordTest {
    private NewMainActivity home;

    @Before
    public void setUp() throws Exception {
        LockRun.reset();
        // A fake launcher app labelled Bank gives the app lists a row to find.
        AppRun.install("com.bank", "Bank");
        // The stored pattern equals dots 0, 1, 2, 5, which the tests draw to get in.
        PreferenceHelper.putValue(AppRun.app(), "app_lock_password", "0125");
        PreferenceHelper.putValue(AppRun.app(), "app_lock_open_switch", true);
        PreferenceHelper.putStringSet(AppRun.app(), "app_lock_key", Collections.singleton("com.bank"));
        // Question index 1 is the school question that the recovery test expects to see.
        PreferenceHelper.putValue(AppRun.app(), "app_lock_security_question_index", 1);
        PreferenceHelper.putValue(AppRun.app(), "app_lock_security_question_answer", "Rex");
        AppRun.startRequestedServices();
        home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    @Test
    public void listTogglesLocksAndChangedPasswordReplacesTheOld() throws Exception {
        AppLockListActivity list = enter(0, 1, 2, 5);
        RecyclerView rows = list.findViewById(R.id.app_list);
        // Rows load asynchronously, so the test waits for at least one before tapping.
        assertTrue(AppRun.await(() -> rows.getChildCount() > 0));
        // The first tap unlocks Bank, leaving the set empty; the second tap locks it again.
        LockRun.tap(LockRun.row(rows, "Bank"));
        assertTrue(PreferenceHelper.getStringSet(AppRun.app(), "app_lock_key", null).isEmpty());
        LockRun.tap(LockRun.row(rows, "Bank"));
        assertEquals(Collections.singleton("com.bank"), PreferenceHelper.getStringSet(AppRun.app(), "app_lock_key", null));

        LockRun.tap(list.findViewById(R.id.app_lock_setting));
        AppLockSettingsActivity settings = AppRun.follow(list);
        LockRun.tap(settings.findViewById(R.id.change_password));
        ChangePasswordActivity change = AppRun.follow(settings);
        PatternLockView pattern = change.findViewById(R.id.patter_lock_view);
        // The new pattern is drawn twice, once to enter and once to confirm, after which the
        // screen finishes.
        LockRun.draw(pattern, 0, 3, 6, 7);
        LockRun.draw(pattern, 0, 3, 6, 7);
        assertTrue(change.isFinishing());

        LockRun.tap(home.findViewById(R.id.home_app_lock_iv));
        EnterPasswordActivity enter = AppRun.follow(home);
        // The old pattern is now refused and the screen stays; the new one is accepted and leads
        // on to the list.
        LockRun.draw(enter.findViewById(R.id.patter_lock_view), 0, 1, 2, 5);
        assertFalse(enter.isFinishing());
        LockRun.draw(enter.findViewById(R.id.patter_lock_view), 0, 3, 6, 7);
        assertTrue(enter.isFinishing());
        assertTrue(AppRun.follow(enter) instanceof AppLockListActivity);
    }

    @Test
    public void forgottenPatternIsResetAfterTheRightAnswer() throws Exception {
        LockRun.tap(home.findViewById(R.id.home_app_lock_iv));
        EnterPasswordActivity enter = AppRun.follow(home);
        // The overflow action reveals the forgot-password link.
        LockRun.tap(enter.findViewById(R.id.action_more));
        View forgot = enter.findViewById(R.id.forgot_password);
        assertEquals(View.VISIBLE, forgot.getVisibility());

        LockRun.tap(forgot);
        // The answer check is case-sensitive: lowercase rex is refused with a toast and nothing is
        // started.
        answer("What was the name of your first school?", "rex");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        LockRun.tap(forgot);
        answer("What was the name of your first school?", "Rex");
        // The right answer opens ChangePasswordActivity from the enter screen.
        ChangePasswordActivity change = AppRun.follow(enter);
        LockRun.draw(change.findViewById(R.id.patter_lock_view), 4, 5, 8, 7);
        LockRun.draw(change.findViewById(R.id.patter_lock_view), 4, 5, 8, 7);
        assertEquals("4587", PreferenceHelper.getString(AppRun.app(), "app_lock_password", ""));
    }

    @Test
    public void settingsSwitchTheLockAndKeepTheSecurityQuestion() throws Exception {
        AppLockSettingsActivity settings = openSettings();
        // Turning the lock off asks for confirmation, and the assertions show the negative button
        // is the one that turns it off.
        LockRun.tap(settings.findViewById(R.id.applock_switch));
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PreferenceHelper.getBoolean(AppRun.app(), "app_lock_open_switch", true));
        assertEquals(settings.getString(R.string.applock_off), ((TextView) settings.findViewById(R.id.app_lock_status)).getText().toString());
        // With the lock off, bringing com.bank to the front and then delivering the service's
        // start commands after 1.5 s of real time must show no lock window.
        LockRun.inFront("com.bank");
        Thread.sleep(1500);
        AppRun.startRequestedServices();
        assertNull(LockRun.lockWindow());
        // Turning the lock back on needs no dialog, and the lock window then appears for the app
        // still in front.
        LockRun.tap(settings.findViewById(R.id.applock_switch));
        assertTrue(PreferenceHelper.getBoolean(AppRun.app(), "app_lock_open_switch", false));
        LockRun.awaitLockWindow();

        LockRun.tap(settings.findViewById(R.id.security_settings));
        SecuritySettingsActivity security = AppRun.follow(settings);
        LockRun.tap(security.findViewById(R.id.ll_questions));
        AlertDialog questions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the question at list position 4, which saving stores as index 4.
        questions.getListView().performItemClick(null, 4, 4);
        // Lets the dialog's click handling run before the answer is typed.
        AppRun.idle(100);
        ((EditText) security.findViewById(R.id.input_answer)).setText("Paris");
        LockRun.tap(security.findViewById(R.id.app_lock_save));
        assertEquals(4, PreferenceHelper.getInt(AppRun.app(), "app_lock_security_question_index", 0));
        assertEquals("Paris", PreferenceHelper.getString(AppRun.app(), "app_lock_security_question_answer", ""));
        assertTrue(security.isFinishing());
    }

    /**
     * Draws the given dots on the enter screen and follows to the list they unlock.
     */
    private AppLockListActivity enter(int... dots) throws Exception {
        LockRun.tap(home.findViewById(R.id.home_app_lock_iv));
        EnterPasswordActivity enter = AppRun.follow(home);
        LockRun.draw(enter.findViewById(R.id.patter_lock_view), dots);
        return AppRun.follow(enter);
    }

    private AppLockSettingsActivity openSettings() throws Exception {
        AppLockListActivity list = enter(0, 1, 2, 5);
        LockRun.tap(list.findViewById(R.id.app_lock_setting));
        return AppRun.follow(list);
    }

    private static void answer(String question, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.question)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password)).setText(text);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static void button(int which) {
        LockRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }
}
