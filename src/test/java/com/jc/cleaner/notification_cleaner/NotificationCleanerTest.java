/*
 * Drives the notification cleaner through the home screen's drawer under Robolectric, with
 * NotifRun granting listener access, posting notifications from fake apps and reading the count on
 * the cleaner's summary notification. Each test resets the static controller, ignore list and
 * listener first, then installs Chat and News, so no caught item or ignored package carries over
 * from an earlier test. The tests check which screen the drawer item leads to for each state of
 * access and the cleaner switch, what the listener takes out of the status bar, the order of the
 * list and what a tap does, and the settings that switch cleaning and per-app ignoring.
 */
package com.jc.cleaner.notification_cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The notification cleaner as the home's drawer item opens it: guide, listener and cleaner, settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    @Before
    public void setUp() throws Exception {
        // Has to come before anything touches the singletons, or items and ignored packages from
        // the previous test would still be there.
        NotifRun.reset();
        // The settings test finds the News row by this label, so the label must match.
        AppRun.install("com.chat", "Chat");
        AppRun.install("com.news", "News");
    }

    @Test
    public void guideOpensTheCleanerOnceAccessIsOn() throws Exception {
        // No access is granted yet, so the drawer is expected to lead to the guide; the generic
        // result is cast to the declared type, so a different screen fails here with a
        // ClassCastException.
        NotificationGuideActivity guide = NotifRun.openFromDrawer(NotifRun.home());
        guide.findViewById(R.id.btn_clean_now).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(AppRun.app()).getNextStartedActivity().getAction());
        // The guide is expected to notice the grant by itself and finish; await polls for that.
        NotifRun.grantAccess();
        assertTrue(AppRun.await(guide::isFinishing));
        // The settings intent was already taken off the queue above, so this reads the screen
        // started after the grant.
        Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(NotificationCleanerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cleanerListsCaughtNotificationsAndCleansThem() throws Exception {
        NotificationMonitorService service = NotifRun.grantAccess();
        // Ignoring News before anything is posted means its headline stays in the status bar and
        // is not counted.
        NotificationIgnoreList.getInstance(AppRun.app()).addIgnored(AppRun.app(), "com.news");
        StatusBarNotification older = NotifRun.post(service, "com.chat", 1, "Anna", "See you at 8", 0);
        StatusBarNotification newer = NotifRun.post(service, "com.chat", 2, "Ben", "Call me", 0);
        StatusBarNotification news = NotifRun.post(service, "com.news", 3, "Headline", "Rain today", 0);
        // Caught notifications are removed from the status bar, so "2" below counts Anna and Ben
        // only.
        assertFalse(NotifRun.inStatusBar(service, older) || NotifRun.inStatusBar(service, newer));
        assertTrue(NotifRun.inStatusBar(service, news));
        assertEquals("2", NotifRun.summaryCount());

        // With access on, the same drawer item now leads straight to the cleaner.
        NotificationCleanerActivity cleaner = NotifRun.openFromDrawer(NotifRun.home());
        RecyclerView list = cleaner.findViewById(R.id.notification_list);
        // Lets the RecyclerView lay out its rows so that view holders exist for the lookups below.
        AppRun.idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Ben was posted after Anna and sits at position 0, so the list runs newest first.
        assertEquals("Ben", ((TextView) first.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Call me", ((TextView) first.findViewById(R.id.notification_message)).getText().toString());

        // The tap fires the row's own content intent, built in NotifRun.post with component
        // com.chat.Main and extra id 2, and removes that row: one item left, count "1".
        first.performClick();
        Intent fired = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("com.chat.Main", fired.getComponent().getClassName());
        assertEquals(2, fired.getIntExtra("id", 0));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", NotifRun.summaryCount());

        cleaner.findViewById(R.id.btn_clean_all).performClick();
        // Cleaning finishes asynchronously, so the checks below wait 3000 ms of looper time.
        AppRun.idle(3000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, NotificationController.getInstance(AppRun.app()).getItems().size());
        // With nothing left the summary notification is removed rather than kept showing 0.
        assertNull(NotifRun.summaryCount());
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void tapRemovesItsOwnRowWhenANewerNotificationArrived() throws Exception {
        NotificationMonitorService service = NotifRun.grantAccess();
        NotifRun.post(service, "com.chat", 1, "Anna", "See you at 8", 0);
        StatusBarNotification newer = NotifRun.post(service, "com.chat", 2, "Ben", "Call me", 0);
        NotificationCleanerActivity cleaner = NotifRun.openFromDrawer(NotifRun.home());
        RecyclerView list = cleaner.findViewById(R.id.notification_list);
        AppRun.idle(100);
        // Posted while the cleaner is open, so the controller now holds Headline, Ben, Anna while
        // the list may still show Ben at 0 and Anna at 1.
        StatusBarNotification latest = NotifRun.post(service, "com.news", 3, "Headline", "Rain today", 0);

        // This taps Anna's row; the expected remainder is Headline and Ben, so the tap removes its
        // own item and not whatever the controller holds at index 1, which is Ben.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        List<NotificationItem> left = NotificationController.getInstance(AppRun.app()).getItems();
        assertEquals(2, left.size());
        assertEquals(latest.getKey(), left.get(0).statusBarNotification.getKey());
        assertEquals(newer.getKey(), left.get(1).statusBarNotification.getKey());
        assertEquals("2", NotifRun.summaryCount());
    }

    @Test
    public void settingsSwitchTheCleanerAndIgnoreApps() throws Exception {
        NotificationMonitorService service = NotifRun.grantAccess();
        // With the cleaner switched off, the drawer item is expected to lead to the settings
        // screen.
        PreferenceHelper.putValue(AppRun.app(), "notification_cleaner_switch_key", false);
        NotificationSettingsActivity settings = NotifRun.openFromDrawer(NotifRun.home());
        RecyclerView apps = settings.findViewById(R.id.apps_list);
        // The app list fills asynchronously; wait until both installed apps have attached rows.
        assertTrue(AppRun.await(() -> apps.getVisibility() == View.VISIBLE && apps.getChildCount() >= 2));
        // While the cleaner is off, a mask covers the app list.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fl_mask).getVisibility());

        settings.findViewById(R.id.notification_cleaner_switch_container).performClick();
        assertTrue(PreferenceHelper.getBoolean(AppRun.app(), "notification_cleaner_switch_key", false));
        assertEquals(View.GONE, settings.findViewById(R.id.fl_mask).getVisibility());
        // Only attached rows are scanned; the await above made sure at least two are attached.
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            if ("News".contentEquals(((TextView) row.findViewById(R.id.app_name)).getText())) {
                row.findViewById(R.id.app_switch).performClick();
            }
        }
        assertTrue(PreferenceHelper.getStringSet(AppRun.app(), "notification_ignore_set_key", null).contains("com.news"));
        // News is ignored and the cleaner is on, so only the Chat post should be caught.
        StatusBarNotification news = NotifRun.post(service, "com.news", 1, "Headline", "Rain today", 0);
        StatusBarNotification chat = NotifRun.post(service, "com.chat", 2, "Anna", "Hi", 0);
        assertTrue(NotifRun.inStatusBar(service, news));
        assertFalse(NotifRun.inStatusBar(service, chat));

        // Switching off again is expected to release every caught item, drop the summary, and
        // leave later posts in the status bar.
        settings.findViewById(R.id.notification_cleaner_switch_container).performClick();
        assertFalse(PreferenceHelper.getBoolean(AppRun.app(), "notification_cleaner_switch_key", true));
        assertEquals(0, NotificationController.getInstance(AppRun.app()).getItems().size());
        assertNull(NotifRun.summaryCount());
        assertTrue(NotifRun.inStatusBar(service, NotifRun.post(service, "com.chat", 3, "Anna", "Still there?", 0)));
    }
}
