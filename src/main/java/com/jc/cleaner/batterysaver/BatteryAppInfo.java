package com.jc.cleaner.batterysaver;

/**
 * A running app with the CPU time it used, as found by AppProcessUtils.
 */
public class BatteryAppInfo {
    public String appName;
    public String packageName;
    public String processName;
    public boolean isSystemApp;
    public long cpuTicks;
    public float cpuPercent;

    public BatteryAppInfo() {
    }
}
