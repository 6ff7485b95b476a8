/*
 * Helpers for the background tests: resetting the hub's static state, setting the local hour and
 * stored timestamps, finding and firing alarms, and reading posted notifications and the
 * activities their taps start. reset undoes what ControlService, AlarmScheduler and
 * AppLockController left running and restores the time zone that hour changes, so each hour call
 * needs a later reset. Alarms are found by the action of their saved intent, so the services must
 * be started before alarm or fire is called.
 */
package com.jc.cleaner.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.jc.cleaner.AppRun;
import com.jc.cleaner.applock.controller.AppLockController;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.junk.AlarmScheduler;
import com.jc.cleaner.notification.NotificationToolsManager;
import com.jc.cleaner.receiver.PhoneCallReceiver;
import com.jc.cleaner.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/** Clock, alarms, notifications and clicks for the background tests; each test starts from a new app. */
public final class BgRun {
    /**
     * One day in milliseconds; a long, so days * DAY is computed in long and cannot overflow int.
     */
    static final long DAY = 86400000L;
    /**
     * Actions of the two checks' saved intents, used to pick out their alarms.
     */
    static final String COMMON = "android.intent.action.COMMON_SCHEDULED_CHECK";
    static final String DAY_CHECK = "android.intent.action.DAY_SCHEDULED_CHECK";
    /**
     * Read when the class loads, before any hour call, so reset can restore it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    private BgRun() {
    }

    /** Clears what an earlier test's app left in the hub's singletons. */
    static void reset() throws Exception {
        AppRun.forgetServices();
        // The leftover instance is torn down through its own onDestroy, so whatever it registered
        // is undone and not just dropped.
        ControlService old = ControlService.getInstance();
        if (old != null) {
            old.onDestroy();
        }
        // Read by reflection because the field is private; an existing scheduler is unregistered
        // before the next test builds a new one.
        AlarmScheduler alarms = (AlarmScheduler) get(AlarmScheduler.class, "instance");
        if (alarms != null) {
            alarms.unregister();
        }
        AppLockController controller = (AppLockController) get(AppLockController.class, "instance");
        if (controller != null) {
            controller.stopAppLockTimer();
            controller.release();
        }
        set(NotificationToolsManager.class, "instance", null);
        set(TemperatureManager.class, "instance", null);
        // Static call state, cleared so a test does not start as if a call were in progress.
        PhoneCallReceiver.inCall = false;
        PhoneCallReceiver.setCallStateListener(null);
        TimeZone.setDefault(ZONE);
    }

    /**
     * Static field, so the receiver passed to get is null; getDeclaredField finds only fields
     * declared on the given class itself.
     */
    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Moves the default time zone so that the local hour is the given one. */
    public static void hour(int hour) {
        // Example: wanting 7 while UTC is 20 gives 7 - 20 = -13, below -12, so +24 makes +11;
        // GMT+11 reads 20 + 11 = 31, which is 07:00 the next day.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utc;
        // Keeps the offset in -12..+14, the span of real zone offsets.
        if (offset > 14) {
            offset -= 24;
        } else if (offset < -12) {
            offset += 24;
        }
        // %+d always prints a sign, e.g. GMT+11 or GMT-3; minutes are left as they are.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    public static void firstLaunchDaysAgo(int days) {
        PreferenceHelper.setFirstLauncherTime(AppRun.app(), System.currentTimeMillis() - days * DAY);
    }

    /** The last push went out the given hours ago. */
    static void lastPushHoursAgo(int hours) {
        // 3600000 ms per hour as a long literal, so the product is computed in long.
        PreferenceHelper.putValue(AppRun.app(), "push_notification_last_time", System.currentTimeMillis() - hours * 3600000L);
    }

    static void installUserApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The app's label reads as its package name.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(AppRun.app().getPackageManager()).installPackage(info);
    }

    static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager manager = (AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // Alarms without a PendingIntent have a null operation and are skipped; the first
            // whose saved intent has the action wins, and none fails the test.
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Fires the alarm's PendingIntent, as the system does when it is due. */
    static void fire(String action) throws Exception {
        alarm(action).operation.send();
        // Lets the receiver run on the main looper before the caller checks what it did.
        AppRun.idle(100);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static Notification awaitNotification(int id) throws Exception {
        // await's result is ignored; the assert below fails with the id in its message.
        AppRun.await(() -> notifications().getNotification(id) != null);
        Notification notification = notifications().getNotification(id);
        assertNotNull("no notification " + id, notification);
        return notification;
    }

    /** Inflates the notification's views; a click on them sends the PendingIntent bound to the view. */
    static View inflate(RemoteViews views) {
        // The handler sends the view's PendingIntent and returns true to mark the click handled; a
        // failed send becomes an AssertionError so the test fails at the click.
        return views.apply(AppRun.app(), new FrameLayout(AppRun.app()), (view, pending, response) -> {
            try {
                pending.send();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return true;
        });
    }

    /** The last activity of the stack that the app asked to start (the one on top), or null. */
    static Intent started() {
        Intent last = null;
        Intent next;
        // Drains every queued start: if a tap started the home screen and then a scan screen, this
        // returns the scan intent and leaves the queue empty for the next check.
        while ((next = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /**
     * Builds the named activity with the intent itself, so extras such as "from" reach it; a class
     * that is not an Activity fails with ClassCastException.
     */
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
