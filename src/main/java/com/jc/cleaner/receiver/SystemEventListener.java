/*
 * Callbacks for battery, clock, date and home-key events, all pushed by SystemEventReceiver.
 */
package com.jc.cleaner.receiver;

import android.content.Intent;

public interface SystemEventListener {
    void onBatteryIntent(Intent intent);

    void onBatteryLevel(int level);

    void onBatteryTemperature(int temperature);

    void onClockText(String clockText);

    void onDateText(String dateText);

    void onHomeKeyPressed();
}
