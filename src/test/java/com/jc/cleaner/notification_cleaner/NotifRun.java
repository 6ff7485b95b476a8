package com.jc.cleaner.notification_cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.service.NotificationMonitorService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.lang.reflect.Field;

/** Apps that post notifications, the listener as the system runs it, and the home's drawer item. */
final class NotifRun {
    private NotifRun() {
    }

    /** Clears what an earlier test's app left in the cleaner's singletons. */
    static void reset() throws Exception {
        AppRun.forgetServices();
        set(NotificationController.class, "instance", null);
        set(NotificationIgnoreList.class, "instance", null);
        set(NotificationMonitorService.class, "instance", null);
        NotificationMonitorService.eventPending = false;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The user turns on notification access; the system then binds the listener. */
    static NotificationMonitorService grantAccess() {
        Settings.Secure.putString(AppRun.app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(AppRun.app(), NotificationMonitorService.class).flattenToString());
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        service.onListenerConnected();
        return service;
    }

    /** An app posts a notification: it shows in the status bar and the listener hears of it. */
    static StatusBarNotification post(NotificationMonitorService service, String pkg, int id, CharSequence title,
            String text, int flags) {
        Intent open = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main")).putExtra("id", id);
        Notification notification = new Notification.Builder(AppRun.app(), "messages")
                .setSmallIcon(R.drawable.check_normal).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(AppRun.app(), id, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        notification.flags |= flags;
        ShadowNotificationListenerService statusBar = shadowOf(service);
        String key = statusBar.addActiveNotification(pkg, id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError("not posted " + key);
    }

    static boolean inStatusBar(NotificationMonitorService service, StatusBarNotification posted) {
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(posted.getKey())) {
                return true;
            }
        }
        return false;
    }

    /** The count the cleaner's summary notification shows, or null when it is gone. */
    static String summaryCount() {
        Notification summary = shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(200);
        if (summary == null) {
            return null;
        }
        return ((TextView) summary.contentView.apply(AppRun.app(), null).findViewById(R.id.notification_nums))
                .getText().toString().trim();
    }

    static NewMainActivity home() throws Exception {
        AppRun.startRequestedServices();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        AppRun.idle(1000);
        return home;
    }

    /** Opens the drawer, taps the notification cleaner item, and opens the screen it leads to. */
    static <T extends Activity> T openFromDrawer(NewMainActivity home) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        home.findViewById(R.id.nav_notification_cleaner).performClick();
        frames(drawer);
        return AppRun.follow(home);
    }

    /** The drawer slides in draw passes (computeScroll), which Robolectric does not run by itself. */
    private static void frames(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            AppRun.idle(16);
            drawer.computeScroll();
        }
    }
}
