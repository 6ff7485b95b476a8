package com.jc.cleaner.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jc.cleaner.applock.service.AppLockService;

/**
 * Registered by AppLockService for ACTION_CLOSE_SYSTEM_DIALOGS while the password window shows.
 * Home or Recents leaves the locked app, so the window is hidden.
 */
public class HomePressedReceiverFrom extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                AppLockService.hidePasswordWindow(context);
            }
        }
    }
}
