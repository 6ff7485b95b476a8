/*
 * Turns phone-state broadcasts into call start and end events for one static listener. A static
 * inCall flag, shared by every receiver instance, makes a two-state machine: RINGING or OFFHOOK
 * while not in a call starts one, IDLE during a call ends it, and every other combination is
 * ignored. A call that rings and then goes offhook therefore reports onRinging and onIdle, never
 * onOffhook.
 */
package com.jc.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    private static CallStateListener callStateListener;
    public static boolean inCall = false;

    /**
     * Replaces any earlier listener; null stops the callbacks while inCall keeps updating.
     */
    public static void setCallStateListener(CallStateListener listener) {
        callStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String iPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!inCall && "RINGING".equals(iPhoneState)) {
            if (callStateListener != null) {
                callStateListener.onRinging();
            }
            inCall = true;
            return;
        }
        if (!inCall && "OFFHOOK".equals(iPhoneState)) {
            inCall = true;
            if (callStateListener != null) {
                callStateListener.onOffhook();
                return;
            }
            return;
        }
        if (inCall && "IDLE".equals(iPhoneState)) {
            if (callStateListener != null) {
                callStateListener.onIdle();
            }
            inCall = false;
        }
    }

    public interface CallStateListener {
        void onIdle();

        void onOffhook();

        void onRinging();
    }
}
