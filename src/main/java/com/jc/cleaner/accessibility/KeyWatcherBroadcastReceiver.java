/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS and cancels the shared BoostController run when the "reason"
 * extra says home or recents; register and unregister must be called on the same context.
 */
package com.jc.cleaner.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Cancels a running deep boost when the user presses home or opens the recent apps.
 */
public class KeyWatcherBroadcastReceiver extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // Other reasons, or a missing extra, leave the run alone; cancel itself does nothing when
        // no run is active.
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            BoostController.getInstance().cancel();
        }
    }
}
