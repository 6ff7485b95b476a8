/*
 * Collects device facts for display: brand, model, OS release, screen size, RAM, internal storage,
 * CPU hardware name, core count and frequency range, and battery level and temperature. Each
 * getter reads a platform source directly (Build fields, StatFs on the data directory,
 * /proc/cpuinfo, sysfs CPU files, or the last sticky battery broadcast) and returns a number or
 * formatted text. The constructor must run before any string getter, since it caches the display
 * and sets the shared infoNotFound text that StringUtil falls back to for null or empty values.
 * RAM figures come from MemoryUtils, and both RAM and storage sizes are formatted through
 * MemoryFormatter.
 */
package com.jc.cleaner.utils.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.memory.MemoryFormatter;
import com.jc.cleaner.utils.memory.MemoryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Static and rewritten by each constructor call from a resource; StringUtil.defaultIfEmpty
     * returns it, so until a DeviceInfo exists that fallback is null.
     */
    public static String infoNotFound;
    private Context context;
    private Display display;

    public DeviceInfo(Context context) {
        this.context = context;
        // The default display is captured once here; getScreenResolution and getRealScreenHeight
        // both read from it.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        infoNotFound = context.getResources().getString(R.string.info_not_find);
    }


    /**
     * Calls Display.getRealMetrics by reflection, which reports the full physical height including
     * system bars; any failure is printed and 0 is returned, which getScreenResolution treats as a
     * signal to use the plain height.
     */
    private int getRealScreenHeight() {
        int screenRealHeight = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            Class<?> clazz = Class.forName("android.view.Display");
            @SuppressWarnings("all") Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            screenRealHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenRealHeight;
    }

    /**
     * Spaces become underscores before the empty check, so a brand of "A B" comes back as "A_B".
     */
    public final String getBrand() {
        return StringUtil.defaultIfEmpty(StringUtil.replaceSpaces(Build.BRAND));
    }

    public final String getModel() {
        return StringUtil.defaultIfEmpty(StringUtil.replaceSpaces(Build.MODEL));
    }

    public final String getAndroidVersion() {
        return StringUtil.defaultIfEmpty(Build.VERSION.RELEASE);
    }

    public final String getScreenResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = getRealScreenHeight();

        if (height == 0) {
            height = displayMetrics.heightPixels;
        }

        // Height comes first, so a screen 1080 wide and 2340 tall gives "2340x1080".
        return StringUtil.defaultIfEmpty(height + "x" + width);
    }

    public final String getMemoryInfo() {
        Resources resource = context.getResources();

        long totalMemory = MemoryUtils.getTotalMemory();
        long availMemory = MemoryUtils.getAvailableMemory(context);

        String total = MemoryFormatter.formatSize(totalMemory);
        String avail = MemoryFormatter.formatSize(availMemory);

        // Two labelled values on separate lines; the labels are localized resources and the sizes
        // come from MemoryFormatter.
        String text = String.format("%s: %s \n %s: %s", resource.getString(R.string.total), total, resource.getString(R.string.free), avail);

        return text;
    }

    /**
     * Free bytes on the data partition as available blocks times block size, e.g. 1,000 blocks of
     * 4,096 bytes gives 4,096,000.
     */
    public final long getAvailableStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize;
        long availableBlocks;

        // The long-returning StatFs getters exist from API 18; older releases use the int
        // versions, widened to long before the multiply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return availableBlocks * blockSize;
    }

    public final String getStorageInfo() {
        Resources resource = context.getResources();

        long totalStorage = getTotalStorage();
        long availStorage = getAvailableStorage();

        String total = MemoryFormatter.formatSize(totalStorage);
        String avail = MemoryFormatter.formatSize(availStorage);

        String text = String.format("%s: %s \n %s: %s", resource.getString(R.string.total), total, resource.getString(R.string.free), avail);

        return text;
    }

    /**
     * Same computation as getAvailableStorage but with the total block count, so both figures
     * describe the same partition.
     */
    public long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize;
        long totalBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }

        return totalBlocks * blockSize;
    }

    /**
     * Scans /proc/cpuinfo for the first line containing "Hardware\t:" and returns the text after
     * it; returns an empty string when the file is absent or no line matches.
     */
    public String getCpuHardware() {
        String hardwareHeader = "Hardware\t:";
        String hardwareName = "";

        String filePath = "/proc/cpuinfo";
        File file = new File(filePath);
        if (!file.exists())
            return hardwareName;

        BufferedReader br = null;
        FileReader fr = null;

        try {
            fr = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        br = new BufferedReader(fr, 8192);
        try {

            String line;
            try {
                while ((line = br.readLine()) != null) {
                    if (line.indexOf(hardwareHeader) >= 0) {
                        // Skips the header plus one more character, the space after the colon, so
                        // "Hardware\t: X" yields "X".
                        hardwareName = line.substring(hardwareHeader.length() + 1);
                        break;
                    }
                }
            } finally {
                // Closing in finally releases the reader whether the loop ends on a match, at end
                // of file or with an IOException.
                br.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return hardwareName;
    }

    /**
     * Counts entries in /sys/devices/system/cpu named cpu followed by exactly one digit, so cpu0
     * to cpu9 qualify while cpufreq or cpuidle do not.
     */
    public int getCpuCount() {
        class CpuFileFilter implements FileFilter {
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu([0-9])", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // Stays 1 if listing the directory throws, including when listFiles returns null and
        // files.length fails.
        int cpuCount = 1;

        try {

            File dir = new File("/sys/devices/system/cpu/");

            File[] files = dir.listFiles(new CpuFileFilter());

            cpuCount = files.length;

            Log.d("DeviceInfo", "CPU Count: " + cpuCount);

        } catch (Exception e) {
            Log.d("DeviceInfo", "CPU Count: Failed.");
            e.printStackTrace();
        }

        return cpuCount;
    }

    /**
     * Runs cat on each core's cpuinfo_max_freq and cpuinfo_min_freq for cores 0 to cpuCount-1,
     * keeping the highest max and the lowest min across all cores read.
     */
    public String getCpuFrequencyRange(int cpuCount) {
        long maxFrequency = 0; //Initial
        long minFrequency = 0; //Initial

        try {
            for (int i = 0; i < cpuCount; i++) {
                /* Run command to get max frequency. */
                String cmd = "/system/bin/cat";
                String arg = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                String[] cmdMax = {cmd, arg};

                ProcessBuilder process = new ProcessBuilder(cmdMax);
                Process executor = process.start();

                /* Read output. */
                InputStream stream = executor.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String output = reader.readLine().trim();
                reader.close();
                executor.destroy();

                //Save max frequency for the current CPU core
                if (maxFrequency == 0)
                    maxFrequency = Long.parseLong(output);
                else
                    maxFrequency = Math.max(maxFrequency, Long.parseLong(output));

                /* Run command to get min frequency. */
                arg = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq";
                String[] cmdMin = {cmd, arg};

                process = new ProcessBuilder(cmdMin);
                executor = process.start();

                /* Read output. */
                stream = executor.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                output = reader.readLine().trim();
                reader.close();
                executor.destroy();

                if (minFrequency == 0)
                    minFrequency = Long.parseLong(output);
                else
                    minFrequency = Math.min(minFrequency, Long.parseLong(output));
            }

        } catch (Exception e) {
            // Any failure stops the loop but keeps the values already gathered from earlier cores.
            e.printStackTrace();
        }

        String frequency = "N/A";
        // The sysfs values are in kHz, so dividing by 1000 gives MHz, e.g. 300000 and 2000000 give
        // "300MHZ-2000MHZ"; if either end is still 0 the result stays "N/A".
        if (maxFrequency != 0 && minFrequency != 0)
            frequency = minFrequency / 1000 + "MHZ" + "-" + maxFrequency / 1000 + "MHZ";

        return frequency;
    }

    /**
     * Percentage from the sticky battery broadcast as level over scale times 100, computed in
     * float so 45 of 100 gives 45 rather than 0; returns 0 when no broadcast is available.
     */
    public final int getBatteryLevel() {
        int batteryLevel = 0;

        Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            batteryLevel = (int) (((float) level / (float) scale) * 100.0f);
        }

        return batteryLevel;
    }

    /**
     * Returns 0 when no battery broadcast is available or it carries no temperature; a raw reading
     * of 325 becomes 32.5.
     */
    public final float getBatteryTemperature() {
        float temperature = 0;

        Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Reported in tenths of a degree Celsius
            temperature = (float) (temp / 10.0);
        }

        return temperature;
    }

    public final String getBatteryTemperatureText() {
        String cTemperatureUnit = context.getResources().getString(R.string.temperature_unit_c);
        String fTemperatureUnit = context.getResources().getString(R.string.temperature_unit_f);

        // Both values print with Float's default string form, each followed by its localized unit.
        float tC = getBatteryTemperature();
        float tF = CommonUtils.celsiusToFahrenheit(tC);

        return String.format("%s / %s", (tC + cTemperatureUnit), tF + fTemperatureUnit);
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and just returns
     * the last sticky battery intent, or null if there is none.
     */
    private Intent getBatteryIntent() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryIntent = context.registerReceiver(null, batteryFilter);
        return batteryIntent;
    }
}
