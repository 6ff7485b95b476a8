package com.jc.cleaner.cool.sensor;

import android.content.Context;

/**
 * Reads the CPU temperature from the kernel's thermal files.
 */
public class TemperatureSensor extends SysFileReader {

    /**
     * Tried in order; the first positive reading wins. Values above 1000 are in millidegrees.
     */
    static final String[] CPU_TEMP_FILES = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature"
    };

    public TemperatureSensor(Context context) {
    }

    /**
     * @return the CPU temperature in °C, or -1 when no thermal file can be read
     */
    public double getCpuTemperature() {
        for (String path : CPU_TEMP_FILES) {
            int value = readIntFromFile(path);
            if (value > 1000) {
                return value / 1000.0;
            }
            if (value > 0) {
                return value;
            }
        }
        return -1;
    }
}
