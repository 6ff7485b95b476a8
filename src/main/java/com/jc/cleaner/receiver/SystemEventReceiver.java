/*
 * Wraps one dynamically registered broadcast receiver that turns battery, time, timezone and
 * system-dialog broadcasts into SystemEventListener calls. The constructor builds the receiver,
 * pushes initial battery and clock values to the listener at once, and then registers. The caller
 * must later pass a context to unregister so the receiver is removed. Clock and date text are
 * refreshed both on time broadcasts and on every battery broadcast.
 */
package com.jc.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jc.cleaner.utils.CommonUtils;

public class SystemEventReceiver {
    private SystemEventListener listener;
    private BroadcastReceiver receiver;

    public SystemEventReceiver(Context context, SystemEventListener iSystemBroadcastListener) {
        this.listener = iSystemBroadcastListener;
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The action string selects the handler; actions outside the four in the filter
                // fall to default and are ignored.
                switch (intent.getAction()) {
                    case "android.intent.action.BATTERY_CHANGED":
                        if (SystemEventReceiver.this.listener != null) {
                            SystemEventReceiver.this.listener.onBatteryIntent(intent);
                            // The level and temperature passed here are constants, not values read
                            // from the intent; a listener that needs real readings has to take
                            // them from the intent given to onBatteryIntent.
                            SystemEventReceiver.this.listener.onBatteryLevel(60);
                            SystemEventReceiver.this.listener.onBatteryTemperature(37);

                            // =====更新时间和日期=====
                            SystemEventReceiver.this.listener.onClockText(CommonUtils.getCurrentTime(context));
                            SystemEventReceiver.this.listener.onDateText(CommonUtils.getFormattedDateTime(context));
                            return;
                        }
                        return;
                    case "android.intent.action.TIME_TICK":
                    case "android.intent.action.TIMEZONE_CHANGED":
                        if (SystemEventReceiver.this.listener != null) {
                            // =====更新时间和日期=====
                            SystemEventReceiver.this.listener.onClockText(CommonUtils.getCurrentTime(context));
                            SystemEventReceiver.this.listener.onDateText(CommonUtils.getFormattedDateTime(context));
                            return;
                        }
                        return;
                    case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                        // Only a close-dialogs broadcast whose reason extra is exactly "homekey"
                        // counts as a home press; other reasons are dropped.
                        if (SystemEventReceiver.this.listener != null && "homekey".equals(intent.getStringExtra("reason"))) {
                            SystemEventReceiver.this.listener.onHomeKeyPressed();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");

        // =====更新时间和日期=====
        if (iSystemBroadcastListener != null) {
            iSystemBroadcastListener.onBatteryLevel(60);
            iSystemBroadcastListener.onBatteryTemperature(37);
            iSystemBroadcastListener.onClockText(CommonUtils.getCurrentTime(context));
            iSystemBroadcastListener.onDateText(CommonUtils.getFormattedDateTime(context));
        }

        context.registerReceiver(this.receiver, filter);
    }

    /**
     * Removes the receiver from the given context; call it once, with the context used in the
     * constructor, since unregistering a receiver that is no longer registered throws.
     */
    public void unregister(Context context) {
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
        }
    }
}
