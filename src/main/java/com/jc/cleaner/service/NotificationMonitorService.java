package com.jc.cleaner.service;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jc.cleaner.event.PermissionSuccessEvent;
import com.jc.cleaner.notification_cleaner.NotificationController;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs while notification access is granted. Each posted notification goes to
 * NotificationController; the ones it keeps are removed from the status bar, and the controller's
 * summary notification counts them.
 */
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Set by the guide before it asks for access, so the guide hears when access is on.
     */
    public static boolean eventPending;
    private static NotificationMonitorService instance;

    /**
     * Null while the service is not running.
     */
    public static NotificationMonitorService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        if (eventPending) {
            eventPending = false;
            EventBus.getDefault().post(new PermissionSuccessEvent());
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (NotificationController.getInstance(getApplicationContext()).onNotificationPosted(sbn)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
