package com.jc.cleaner.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's runtime receivers: a receiver whose onReceive subclasses may call through to.
 */
public class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
