/*
 * Row data: a captured StatusBarNotification plus two extra fields that default to null.
 */
package com.jc.cleaner.notification_cleaner;

import android.service.notification.StatusBarNotification;

import com.facebook.ads.l;

public class NotificationItem {
    public StatusBarNotification statusBarNotification;

    public l facebookAd = null;
    public com.duapps.ad.f duapsAd = null;
}
