/*
 * Robolectric tests of the push gates in NotificationHelper.canPushNotification and of the junk
 * reminder in the scheduled check. Setup puts the hour at noon and the first launch two days back,
 * a state that allows a push, so each step changes one condition and checks the result.
 * junkReminderAfter clears notification 2, backdates the last clean, clears the last push time,
 * runs the check, and reports whether notification 2 was posted. BgRun.reset runs before and after
 * each test.
 */
package com.jc.cleaner.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.jc.cleaner.AppRun;
import com.jc.cleaner.junk.ScheduledCheckManager;
import com.jc.cleaner.model.ItemCounts;
import com.jc.cleaner.utils.CalendarUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.notification.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the reminders rest on: when a push may go out, and how often the junk reminder comes. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context app = AppRun.app();
    private NotificationHelper helper;

    @Before
    public void setUp() throws Exception {
        BgRun.reset();
        BgRun.hour(12);
        BgRun.firstLaunchDaysAgo(2);
        helper = new NotificationHelper(app);
    }

    @After
    public void tearDown() throws Exception {
        BgRun.reset();
    }

    @Test
    public void pushesWaitADayAfterFirstLaunchAndKeepToWakingHours() {
        // With no push recorded yet, the noon, two-days state allows a push.
        assertTrue(helper.canPushNotification(5));
        // A first launch one hour ago (3,600,000 ms) blocks pushes until a day has passed.
        PreferenceHelper.setFirstLauncherTime(app, System.currentTimeMillis() - 3600000L);
        assertFalse(helper.canPushNotification(5));
        BgRun.firstLaunchDaysAgo(2);
        // Pairs of hour and expected result: 6 and 21 are allowed, while 5, 22 and 23 are refused.
        int[] hours = {5, 6, 21, 22, 23};
        boolean[] allowed = {false, true, true, false, false};
        for (int i = 0; i < hours.length; i++) {
            BgRun.hour(hours[i]);
            assertTrue("hour " + hours[i], helper.canPushNotification(5) == allowed[i]);
        }
    }

    @Test
    public void pushesKeepAnHourApartAndAFewADay() {
        // Right after a recorded push another is refused; with the last push two hours back it is
        // allowed again.
        helper.recordPushSent(new ItemCounts(6));
        assertFalse(helper.canPushNotification(5));
        BgRun.lastPushHoursAgo(2);
        assertTrue(helper.canPushNotification(5));

        // Three pushes counted for today reach the limit; moving the stored day to yesterday makes
        // that count no longer apply.
        PreferenceHelper.putValue(app, "push_notification_today_count", 3);
        assertFalse(helper.canPushNotification(5));
        PreferenceHelper.putValue(app, "push_notification_day", CalendarUtils.getDayOfYear() - 1);
        assertTrue(helper.canPushNotification(5));

        helper.recordPushSent(new ItemCounts(2));
        assertTrue(helper.canPushNotification(2));
        helper.recordPushSent(new ItemCounts(2));
        assertFalse(helper.canPushNotification(2));
    }

    private boolean junkReminderAfter(double daysSinceClean) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        // The last clean is set daysSinceClean days back in milliseconds, and the last push time
        // to -1 so the hour spacing does not hold the reminder back.
        PreferenceHelper.setLastCleanTime(app, System.currentTimeMillis() - (long) (daysSinceClean * BgRun.DAY));
        PreferenceHelper.putValue(app, "push_notification_last_time", -1L);
        ScheduledCheckManager.getInstance(ControlService.getInstance()).checkJunkReminder();
        return BgRun.notifications().getNotification(2) != null;
    }

    @Test
    public void junkReminderFollowsTheChosenFrequency() throws Exception {
        // Default frequency: 2.5 days since clean is too soon, 4.5 days posts, and an immediate
        // second check at 4.5 days posts nothing.
        AppRun.startRequestedServices();
        assertFalse(junkReminderAfter(2.5));
        assertTrue(junkReminderAfter(4.5));
        assertFalse(junkReminderAfter(4.5));

        // With junk_notify_freq set to 1 and the last frequency reminder two days back, 2.5 days
        // since clean is enough.
        PreferenceHelper.putValue(app, "junk_notify_freq", 1);
        PreferenceHelper.putValue(app, "junk_freq_notify_last_show", System.currentTimeMillis() - 2 * BgRun.DAY);
        assertTrue(junkReminderAfter(2.5));

        PreferenceHelper.putValue(app, "junk_freq_notify_last_show", -1L);
        // With the reminder switch off, even nine days since clean posts nothing.
        PreferenceHelper.putValue(app, "junk_reminder_switch", false);
        assertFalse(junkReminderAfter(9));
    }
}
