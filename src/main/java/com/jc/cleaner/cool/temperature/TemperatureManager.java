/*
 * Tracks the app's battery and CPU temperature figures, combines them into one displayed value and
 * raises heat and low-battery pushes. The singleton registers a battery-change receiver on the
 * application context and reads the CPU sensor once on a background thread. Both sources feed
 * updateTemperature, which writes the static cpuTemp and batteryTemp and the smoothed baselines.
 * getTemperature, isOverheat and getTemperatureText read those baselines together with fresh
 * sensor readings.
 */
package com.jc.cleaner.cool.temperature;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.cool.sensor.TemperatureSensor;
import com.jc.cleaner.model.ItemCounts;
import android.content.BroadcastReceiver;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.notification.NotificationHelper;

import java.util.Random;

public class TemperatureManager {

    /**
     * The last values shown; public and static, so other code can read them without the instance.
     */
    public static int cpuTemp = 0;
    public static int batteryTemp = 0;
    private static TemperatureManager instance;

    /**
     * Baselines for the blended temperature. They change when a reading passes the 90-second check
     * or when a cool-down step lowers them.
     */
    private int cpuSmoothed;
    private int batterySmoothed;
    /**
     * Set only by the cool-down steps. While they are 0, the 90-second check passes on every
     * reading.
     */
    private long cpuTimestamp;
    private long batteryTimestamp;
    private boolean plugged = false;
    private Context appContext;

    private TemperatureSensor sensor;

    private BatteryReceiver batteryReceiver;

    private NotificationHelper helper;

    private TemperatureManager(Context context) {
        appContext = context.getApplicationContext();
        sensor = new TemperatureSensor(appContext);
        batteryReceiver = new BatteryReceiver();
        helper = new NotificationHelper(context);
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering.
        appContext.registerReceiver(batteryReceiver, batteryFilter);
        // The CPU read runs off the calling thread; its result reaches updateTemperature once, as
        // a type 0 reading.
        new Thread(new Runnable() {
            public void run() {
                double temperature = sensor.getCpuTemperature();
                updateTemperature(0, (int) temperature, 0);
            }
        }).start();
    }

    public static synchronized TemperatureManager getInstance(Context context) {
        if (instance == null) {
            instance = new TemperatureManager(context);
        }
        return instance;
    }

    /**
     * Sets the battery baseline directly, bypassing the 90-second check.
     */
    public void setBatterySmoothed(int temperature) {
        batterySmoothed = temperature;
    }

    /**
     * Types 0 and 1 take a CPU or battery reading. Types 2 and 3 lower the CPU or battery baseline
     * by interval and start a 90-second window.
     */
    private void updateTemperature(int type, int value, int interval) {
        switch (type) {
            case 0:
                // Outside the window, a reading becomes both the baseline and the shown value.
                // Inside it, a reading above the baseline is hidden and 1 to 4 degrees below the
                // baseline is shown instead: baseline 40 and reading 42 give 36 to 39. A lower
                // reading is shown as is, but the baseline stays. Case 1 applies the same rule to
                // the battery.
                if ((System.currentTimeMillis() - cpuTimestamp) > 90000) {
                    cpuSmoothed = value;
                    cpuTemp = value;
                } else if (value > cpuSmoothed) {
                    cpuTemp = (cpuSmoothed - (new Random().nextInt(4) + 1));
                } else {
                    cpuTemp = value;
                }
                break;
            case 1:
                if (System.currentTimeMillis() - batteryTimestamp > 90000) {
                    batterySmoothed = value;
                    batteryTemp = value;
                } else if (value > batterySmoothed) {
                    batteryTemp = (batterySmoothed - (new Random().nextInt(4) + 1));
                } else {
                    batteryTemp = value;
                }
                break;
            case 2:
                // The first step, while the baseline is 0, starts from value; later steps start
                // from the current baseline. Value 45 with interval 3 gives 42, and a next step
                // with interval 2 gives 40, whatever value then is.
                if (cpuSmoothed != 0) {
                    cpuSmoothed -= interval;
                } else {
                    cpuSmoothed = value - interval;
                }
                cpuTemp = cpuSmoothed;
                cpuTimestamp = System.currentTimeMillis();
                break;
            case 3:
                if (batterySmoothed != 0) {
                    batterySmoothed -= interval;
                } else {
                    batterySmoothed = value - interval;
                }
                batteryTemp = batterySmoothed;
                batteryTimestamp = System.currentTimeMillis();
                break;
        }
    }

    /**
     * 返回当前温度
     */
    public float getTemperature(Context context) {
        if (sensor == null) {
            return 0.0f;
        } else {
            // A fresh sensor reading on each call; this local hides the static cpuTemp.
            double cpuTemp = sensor.getCpuTemperature();
            float temp;
            if (batterySmoothed > 0 && cpuTemp > 0) {
                // Battery weighs 70 % and CPU 30 %: battery 40 and CPU 50 give 28 + 15 = 43.
                temp = (float) (batterySmoothed * 0.7 + 0.3 * cpuTemp);
            } else if (batterySmoothed > 0 && cpuTemp <= 0) {
                temp = (float) batterySmoothed;
            } else if (batterySmoothed <= 0 && cpuTemp > 0) {
                temp = (float) cpuTemp;
            } else {
                // When neither source is above zero, a random 35 to 44 is shown.
                temp = 35 + new Random().nextInt(10);
            }

            Log.d("TemperatureManager", "getCurrentTemperature: " + temp + ", batter: " + batterySmoothed + " ,cpu: " + cpuTemp);
            if (PreferenceHelper.getTempUnit(context)) { // 摄氏度
                return temp;
            }
            // When the preference is false, the Celsius value goes through
            // CommonUtils.celsiusToFahrenheit before it is returned.
            return CommonUtils.celsiusToFahrenheit(temp);
        }
    }

    public boolean isOverheat() {
        if (sensor != null) {
            // Uses the baselines, not a fresh reading: battery 40 and CPU 35 give 28 + 10.5 =
            // 38.5, which counts as overheat.
            float overheadTemp = (float) (batterySmoothed * 0.7 + cpuSmoothed * 0.3);
            Log.d("TemperatureManager", "isOverheat: " + overheadTemp);
            return overheadTemp > 38;
        }
        return false;
    }

    public String getTemperatureText(Context context) {
        String temperatureString = "";
        if (sensor == null) {
            return temperatureString;
        }
        float temperature = getTemperature(context);
        // The cast drops the fraction, so 43.9 becomes 43. The number is already in the unit that
        // the same preference picks for the suffix.
        int temp = (int) temperature;
        if (PreferenceHelper.getTempUnit(context)) {
            temperatureString = temp + context.getResources().getString(R.string.temperature_unit_c);
        } else {
            temperatureString = temp + context.getResources().getString(R.string.temperature_unit_f);
        }
        return temperatureString;
    }


    private final class BatteryReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The extra is in tenths of a degree Celsius, and dividing by 10 until it is at
                // most 100 turns 352 into 35. A missing extra gives 0, which skips the update.
                int temperature = intent.getIntExtra("temperature", 0);
                if (temperature > 0) {
                    while (temperature > 100) {
                        temperature /= 10;
                    }
                }
                // Also skips a reading equal to the battery value already shown.
                if (temperature != 0 && batteryTemp != temperature) {
                    updateTemperature(1, temperature, 0);
                }

                // Without the extra, the status defaults to AC and counts as plugged. AC or USB
                // sets plugged, and any other value clears it.
                int status = intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC);
                switch (status) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plugged = true;
                        break;
                    default:
                        plugged = false;
                        break;
                }

                // One warning a reading, through the push caps: the phone too hot, else the CPU
                // above the same 38 degrees, else the battery at 15 % or less (Android's own
                // low-battery level).
                int level = intent.getIntExtra("level", -1);
                // Missing extras give -1, and the checks keep the percentage from dividing by
                // zero. Integer division rounds down, so level 31 of 200 is 15 % and qualifies.
                int scale = intent.getIntExtra("scale", -1);
                if (isOverheat() && helper.canPushNotification(2)) {
                    helper.recordPushSent(new ItemCounts(2));
                } else if (sensor.getCpuTemperature() > 38 && helper.canPushNotification(3)) {
                    helper.recordPushSent(new ItemCounts(3));
                } else if (level >= 0 && scale > 0 && level * 100 / scale <= 15 && helper.canPushNotification(4)) {
                    helper.recordPushSent(new ItemCounts(4));
                }

            }
        }

    }
}
