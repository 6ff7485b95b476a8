/*
 * Drives the home drawer's feedback entry in two setups. With no app that handles mailto, the
 * app's own form opens and must post its text and email as JSON to a local FeedbackServer, then
 * finish with a thank-you toast. With a mail app installed, the drawer sends a mailto intent
 * instead. The second test also checks that the form's submit button stays disabled for empty
 * text, and that a failed send keeps the form open with its text.
 */
package com.jc.cleaner.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.stubs.FeedbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final FeedbackServer server = new FeedbackServer();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 100 rounds, each idling the main looper 50 ms and sleeping 50 ms of real time so
     * background sending can progress. It gives up silently after about 10 s and leaves the
     * following assertions to report the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            AppRun.idle(50);
            Thread.sleep(50);
        }
    }

    @Test
    public void withoutMailAppFeedbackIsPostedToTheHost() throws Exception {
        // The server listens on port 80, where the form's post must arrive for the single-request
        // check below.
        server.start(80);
        // Makes startActivity fail for intents no installed activity resolves; with no mail
        // handler installed here, the drawer item ends up on FeedbackActivity.
        shadowOf(AppRun.app()).checkActivities(true);
        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_feed_back);
        final Activity feedback = AppRun.follow(home);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        // Submit starts disabled and turns on only after the fields are filled in.
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());

        ((EditText) feedback.findViewById(R.id.feedback_info)).setText("Junk scan stops at 80%");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("user@mail.example");
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Waits for the form to finish, which happens only after the send succeeds.
        waitFor(() -> feedback.isFinishing());

        assertEquals(1, server.getReceived().size());
        // Exactly one request arrives, and its body is JSON with the keys "feedbackInfo" and
        // "email".
        JSONObject sent = new JSONObject(server.getReceived().get(0));
        assertEquals("Junk scan stops at 80%", sent.getString("feedbackInfo"));
        assertEquals("user@mail.example", sent.getString("email"));
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void mailAppGetsTheMailAndEmptyOrFailedFeedbackStays() throws Exception {
        // Installs a package with one activity that accepts ACTION_SENDTO with the mailto scheme
        // in the default category, so the drawer's mail intent resolves.
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        shadowOf(AppRun.app().getPackageManager()).installPackage(mail);
        ComponentName compose = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(AppRun.app().getPackageManager()).addActivityIfNotPresent(compose);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(compose, filter);
        shadowOf(AppRun.app()).checkActivities(true);

        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_feed_back);
        Intent mailIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mailIntent.getAction());
        assertEquals("mailto:feedback@cleaner.example", mailIntent.getDataString());
        // The subject carries the app version, which is "1.0" here.
        assertTrue(mailIntent.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.0"));

        // The form is built directly, because in this setup the drawer goes to the mail app.
        final Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText info = (EditText) feedback.findViewById(R.id.feedback_info);
        // A click on the empty form must do nothing. Typing and then clearing the text checks that
        // the button turns off again once the text is emptied.
        feedback.findViewById(R.id.feedback_submit).performClick();
        info.setText("x");
        info.setText("");
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());
        feedback.findViewById(R.id.feedback_submit).performClick();
        AppRun.idle(500);
        // No toast at all shows that an empty submission neither sends nor reports an error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // No server is started in this test, so the send fails: the error toast appears, the form
        // stays open and the typed text is kept.
        info.setText("Battery saver closes");
        feedback.findViewById(R.id.feedback_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sending failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals("Battery saver closes", info.getText().toString());
    }
}
