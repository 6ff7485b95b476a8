/*
 * Runs the app's background services under Robolectric and checks the notifications they post when
 * their alarms fire and which screen each notification's tap opens. BgRun sets the local hour and
 * stored timestamps and fires the scheduled PendingIntents, while BoostRun calls set the readings
 * each warning depends on. Reminders and warnings all land on notification id 2, so tests cancel
 * it between steps to see the next one; the tools bar uses id 20000. Singletons are reset before
 * and after each test so no service, alarm or timer lingers into the next.
 */
package com.jc.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.ui.activity.BatterySaverActivity;
import com.jc.cleaner.ui.activity.BoostRun;
import com.jc.cleaner.ui.activity.NewBatterySaverActivity;
import com.jc.cleaner.ui.activity.NewBoostScanActivity;
import com.jc.cleaner.ui.activity.NewJunkFilesScanActivity;
import com.jc.cleaner.utils.CalendarUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.MemoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The hub's background jobs as the app runs them: alarms, reminders, tools and warning notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Also covers state left by a test in another class.
     */
    @Before
    public void setUp() throws Exception {
        BgRun.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's services, alarms and timers and puts back the default time zone that
        // BgRun.hour changed.
        BgRun.reset();
    }

    @Test
    public void dayAlarmPostsJunkReminderWhoseTapOpensJunkScan() throws Exception {
        // Noon local time, within the hours the reminder may be posted.
        BgRun.hour(12);
        // Five days since first launch, the number the reminder text quotes.
        BgRun.firstLaunchDaysAgo(5);
        AppRun.startRequestedServices();
        // Starting the services schedules two repeating checks: common every 30000 ms (30 s), day
        // every 1500000 ms (25 min).
        assertEquals(30000, BgRun.alarm(BgRun.COMMON).interval);
        assertEquals(1500000, BgRun.alarm(BgRun.DAY_CHECK).interval);

        BgRun.fire(BgRun.DAY_CHECK);
        Notification reminder = BgRun.awaitNotification(2);
        assertEquals(Arrays.asList("Time to clean junk files", "You have not cleaned junk for 5 days.", "Clean"),
                AppRun.texts(BgRun.inflate(reminder.bigContentView)));
        // Each push sent counts toward today's total kept in preferences.
        assertEquals(1, PreferenceHelper.getInt(AppRun.app(), "push_notification_today_count", 0));

        // Sending the content intent is what the system does on a tap; the started screen carries
        // the source in "from".
        reminder.contentIntent.send();
        Intent opened = BgRun.started();
        assertEquals(NewJunkFilesScanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("notification_junk_freq", opened.getStringExtra("from"));
    }

    @Test
    public void commonAlarmPostsMemoryReminderOnceAnHour() throws Exception {
        BgRun.hour(21);
        BgRun.firstLaunchDaysAgo(2);
        // A package with no system flags set, so it counts as a user app.
        BgRun.installUserApp("com.example.game");
        AppRun.startRequestedServices();

        BgRun.fire(BgRun.COMMON);
        Notification reminder = BgRun.awaitNotification(2);
        // The title must carry a three-digit size, e.g. "512 MB of junk found".
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString().matches("\\d{3} MB of junk found"));
        reminder.contentIntent.send();
        assertEquals("notification_junk_remind", BgRun.started().getStringExtra("from"));

        ((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        // A second common check right after the first; the sleep and idle give any background work
        // time to post before checking that id 2 stays empty.
        BgRun.fire(BgRun.COMMON);
        Thread.sleep(500);
        AppRun.idle(100);
        assertNull(BgRun.notifications().getNotification(2));
    }

    @Test
    public void memoryReminderStaysAwayWhenItsSwitchIsOff() throws Exception {
        BgRun.hour(21);
        BgRun.firstLaunchDaysAgo(2);
        BgRun.installUserApp("com.example.game");
        // Memory use is set high below, so the push switch being off is the only thing that can
        // keep the reminder away.
        PreferenceHelper.setPushMessage(AppRun.app(), false);
        BoostRun.memoryInUse(93);
        AppRun.startRequestedServices();

        BgRun.fire(BgRun.COMMON);
        Thread.sleep(500);
        AppRun.idle(100);
        assertNull(BgRun.notifications().getNotification(2));
    }

    @Test
    public void toolsNotificationButtonsOpenTheirScreens() throws Exception {
        AppRun.startRequestedServices();
        // The control service runs in the foreground under id 0xFFFF, separate from the tools
        // bar's 20000.
        assertEquals(0xFFFF, shadowOf(ControlService.getInstance()).getLastForegroundNotificationId());
        Notification tools = BgRun.notifications().getNotification(20000);
        assertNotNull(tools);
        // The tools bar carries FLAG_NO_CLEAR, so it is not removed by a clear-all.
        assertTrue((tools.flags & Notification.FLAG_NO_CLEAR) != 0);
        View bar = BgRun.inflate(tools.contentView);
        int[] buttons = {R.id.tools_boost, R.id.tools_clean, R.id.tools_cool, R.id.tools_battery, R.id.notify_logo};
        Class<?>[] screens = {NewBoostScanActivity.class, NewJunkFilesScanActivity.class, CoolResultActivity.class,
                NewBatterySaverActivity.class, NewMainActivity.class};
        // Each click sends its bound PendingIntent through the handler in BgRun.inflate; started()
        // drains the queue so each pass reads only its own screen.
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            Intent opened = BgRun.started();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("notification_bar", opened.getStringExtra("from"));
        }
    }

    @Test
    public void toolsNotificationStaysAwayWhenItsSettingIsOff() throws Exception {
        // With the bar setting off, starting the services must not post id 20000 at all.
        PreferenceHelper.setNotifyBar(AppRun.app(), false);
        AppRun.startRequestedServices();
        assertNull(BgRun.notifications().getNotification(20000));
    }

    @Test
    public void eachWarningComesFromItsReadingAndItsTapOpensItsScreen() throws Exception {
        BgRun.hour(7); // before 8, the earliest hour the junk reminder of the same check may take
        BgRun.firstLaunchDaysAgo(2);
        // High memory use and no temperature reading, so the first warning is the memory one.
        BoostRun.memoryInUse(93);
        BoostRun.cpuTemperature(null);
        AppRun.startRequestedServices();

        BgRun.fire(BgRun.COMMON);
        Notification memory = BgRun.awaitNotification(2);
        // The text must quote the same percent the app computes from its own reading.
        String percent = MemoryUtils.getCurrentMemoryPercent(AppRun.app()) + "%";
        assertTrue(memory.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(percent));
        assertTapOpens(memory, NewBoostScanActivity.class, "notification");

        // Before each further warning the last push is put two hours back and a new reading is
        // set.
        BgRun.lastPushHoursAgo(2);
        BoostRun.battery(4, 300);
        assertTapOpens(BgRun.awaitNotification(2), BatterySaverActivity.class, "notification");

        BgRun.lastPushHoursAgo(2);
        // With a temperature reading present, the next warning opens the cool screen tagged
        // "notification_temp_warning".
        BoostRun.cpuTemperature("45000");
        BoostRun.battery(80, 310);
        assertTapOpens(BgRun.awaitNotification(2), CoolResultActivity.class, "notification_temp_warning");

        // Two temperature warnings on a later day of the year, so last year's, do not block this one.
        PreferenceHelper.getPrefs(AppRun.app()).edit().putInt("push_notification_temp_day", CalendarUtils.getDayOfYear() + 1)
                .putInt("push_notification_temp_count", 2).commit();
        // With those counts from another day, this reading is expected to post a cool warning
        // tagged plain "notification".
        BoostRun.battery(80, 610);
        assertTapOpens(BgRun.awaitNotification(2), CoolResultActivity.class, "notification");
        BoostRun.endProcess();
    }

    /**
     * Taps the warning, checks the screen and its "from" tag, then cancels id 2 so the next
     * awaitNotification sees a new warning and not this one.
     */
    private static void assertTapOpens(Notification warning, Class<?> screen, String from) throws Exception {
        warning.contentIntent.send();
        Intent opened = BgRun.started();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(from, opened.getStringExtra("from"));
        ((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
    }
}
