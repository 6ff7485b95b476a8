/*
 * Checks which posted notifications the listener takes out of the status bar and how a caught one
 * reads in the cleaner's list. Setup resets the static singletons, installs only Chat and binds a
 * new listener with access granted, so each test starts with nothing caught.
 */
package com.jc.cleaner.notification_cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.graphics.Typeface;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.service.NotificationMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the listener leaves in the status bar, and how a caught notification reads in the list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationControllerTest {
    /**
     * Bound in setUp; every post goes through its shadowed status bar.
     */
    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        NotifRun.reset();
        AppRun.install("com.chat", "Chat");
        service = NotifRun.grantAccess();
    }

    @Test
    public void onlyClearableNotificationsOfAppsNotIgnoredAreCaught() {
        // One post for each case: ongoing, no-clear, a dialer package, the app's own package, and
        // a plain Chat message that is the only one expected to be caught.
        StatusBarNotification ongoing = NotifRun.post(service, "com.chat", 1, "Call", "00:42", Notification.FLAG_ONGOING_EVENT);
        StatusBarNotification noClear = NotifRun.post(service, "com.chat", 2, "Sync", "Syncing", Notification.FLAG_NO_CLEAR);
        StatusBarNotification dialer = NotifRun.post(service, "com.android.dialer", 3, "Missed call", "Anna", 0);
        StatusBarNotification own = NotifRun.post(service, AppRun.app().getPackageName(), 4, "Junk", "Clean now", 0);
        StatusBarNotification chat = NotifRun.post(service, "com.chat", 5, "Anna", "Hi", 0);
        assertTrue(NotifRun.inStatusBar(service, ongoing) && NotifRun.inStatusBar(service, noClear));
        assertTrue(NotifRun.inStatusBar(service, dialer) && NotifRun.inStatusBar(service, own));
        assertFalse(NotifRun.inStatusBar(service, chat));
        // One caught item matches the summary count "1".
        assertEquals(1, NotificationController.getInstance(AppRun.app()).getItems().size());
        assertEquals("1", NotifRun.summaryCount());
    }

    @Test
    public void styledTitleShowsInTheList() throws Exception {
        SpannableString sender = new SpannableString("Anna");
        // The bold span covers all four characters; the assertions compare toString, so they check
        // that the characters reach the row, not that the style does.
        sender.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        NotifRun.post(service, "com.chat", 1, sender, "See you at 8", 0);
        // Opened directly rather than from the drawer, since only the row's content is tested.
        NotificationCleanerActivity cleaner = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        RecyclerView list = cleaner.findViewById(R.id.notification_list);
        AppRun.idle(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Anna", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("See you at 8", ((TextView) row.findViewById(R.id.notification_message)).getText().toString());
    }
}
