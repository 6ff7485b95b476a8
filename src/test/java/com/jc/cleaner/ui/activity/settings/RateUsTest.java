/*
 * Covers the rate dialog, opened from the drawer and shown on its own by the home screen, with
 * default SharedPreferences as its only state. The keys are the optimize-run counter, the liked
 * flag "show_rate_us", the last-shown time and the dislike counter. "Like" opens the store
 * listing, through the store package or through a browser when only a browser can open it.
 * "Dislike" opens the feedback form, resets the run counter and counts the refusal. The last test
 * walks through each condition that lets or stops the automatic prompt.
 */
package com.jc.cleaner.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.dialog.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * Store listing URL; the store intent and the browser fallback must both carry exactly this
     * data.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.jc.booster.cleaner";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppRun.app());
    }

    /**
     * Taps the drawer item and returns the dialog only if the newest dialog is a RateUsDialog and
     * is showing.
     */
    private static Dialog rateFromDrawer(NewMainActivity home) {
        HomeRun.tap(home, R.id.nav_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RateUsDialog.class, dialog.getClass());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void likeOpensStorePageAndDislikeOpensFeedback() throws Exception {
        // One optimize run is below the two the home needs to prompt by itself, so the dialog that
        // appears comes from the drawer tap.
        prefs().edit().putInt("optimize_all_times", 1).commit();
        NewMainActivity home = HomeRun.home();
        Dialog dialog = rateFromDrawer(home);
        dialog.findViewById(R.id.like_it).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        // The listing is aimed at the com.android.vending package, and a like sets "show_rate_us",
        // which stops later automatic prompts.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(prefs().getBoolean("show_rate_us", false));
        assertFalse(dialog.isShowing());

        dialog = rateFromDrawer(home);
        dialog.findViewById(R.id.dislike).performClick();
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // A dislike resets the run counter from 1 to 0 and raises the cancel count from 0 to 1.
        assertEquals(0, prefs().getInt("optimize_all_times", -1));
        assertEquals(1, prefs().getInt("rate_cancel_times", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutStoreAppLikeOpensThePageInABrowser() throws Exception {
        // Only a browser that handles https VIEW intents is installed, and checkActivities(true)
        // makes unresolvable starts fail; "like" must then open the same URL with no package set.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        shadowOf(AppRun.app().getPackageManager()).installPackage(browser);
        ComponentName page = new ComponentName("com.example.browser", "com.example.browser.Page");
        shadowOf(AppRun.app().getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(page, filter);
        shadowOf(AppRun.app()).checkActivities(true);

        NewMainActivity home = HomeRun.home();
        rateFromDrawer(home).findViewById(R.id.like_it).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(STORE_PAGE, opened.getDataString());
        assertNull(opened.getPackage());
        assertTrue(prefs().getBoolean("show_rate_us", false));
    }

    /** The home asks on resume after two optimize runs, at most once a day, never after a like or two dislikes. */
    @Test
    public void homeAsksOnlyWhenDue() throws Exception {
        // Two optimize runs make the first home prompt on resume.
        prefs().edit().putInt("optimize_all_times", 2).commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(RateUsDialog.class, ShadowDialog.getLatestDialog().getClass());
        int shown = ShadowDialog.getShownDialogs().size();

        // A second home in the same day shows nothing new, because the time of the first prompt is
        // stored.
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Clearing the shown time lifts the daily limit, but two dislikes still block the prompt.
        prefs().edit().putLong("show_rate_us_time", 0).putInt("rate_cancel_times", 2).commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // One dislike alone would not block, but a stored like does.
        prefs().edit().putInt("rate_cancel_times", 1).putBoolean("show_rate_us", true).commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // A counter of 1 is below the threshold of two runs.
        prefs().edit().putBoolean("show_rate_us", false).putInt("optimize_all_times", 1).commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // With every condition met again, and the shown time still 0 because nothing has been
        // shown since, exactly one more dialog appears.
        prefs().edit().putInt("optimize_all_times", 2).commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
