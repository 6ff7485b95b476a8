/*
 * Robolectric test that fakes the device's brand, model, Android release, free RAM, data-partition
 * size, battery state and GL strings, then opens the device info screen the way the app starts it.
 * It reads the list back as plain text, section by section, and checks each row at its fixed
 * index. The rows helper turns every attached RecyclerView child into either a "# title" header or
 * a "name: value" line. The whole list, joined, is the failure message of every assertion, so a
 * mismatch prints what the screen actually showed.
 */
package com.jc.cleaner.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.utils.memory.MemoryFormatter;
import com.jc.cleaner.utils.memory.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Device info from the drawer: five sections filled from the device's values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DeviceInfoTest {

    /**
     * Reads only the children the RecyclerView has laid out, so a row outside the laid-out area is
     * absent; the test reads up to index 17 and so needs at least 18 attached rows.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A child with R.id.title counts as a section header; one with R.id.name is a value
            // row read together with R.id.value; a child with neither is skipped.
            if (row.findViewById(R.id.title) != null) {
                rows.add("# " + ((TextView) row.findViewById(R.id.title)).getText());
            } else if (row.findViewById(R.id.name) != null) {
                rows.add(((TextView) row.findViewById(R.id.name)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.value)).getText());
            }
        }
        return rows;
    }

    @Test
    public void showsModelAndroidMemoryStorageGpuAndBattery() throws Exception {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Pixel9");
        ShadowBuild.setVersionRelease("15");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 * 1024 * 1024 bytes is 1.5 GiB, which the RAM row must format as "Free: 1.50GB".
        memory.availMem = 1536 * 1024 * 1024L;
        shadowOf((ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // With the shadow's 4096-byte blocks, 16777216 blocks give the 64.00GB total, and 4194304
        // free and available blocks give the 16.00GB free value.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304);
        // Sent sticky, so a later registration for battery changes still gets this intent; the
        // temperature extra is in tenths of a degree, so 312 must show as 31.2°C.
        AppRun.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));

        DeviceInfoActivity.start(AppRun.app());
        // The screen is built from the intent that start() actually sent, so any extras or flags
        // it adds reach the activity.
        Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, started).setup().get();
        // The proxy answers each GL10 call by its first argument: GL_VENDOR returns "Acme GPU",
        // and any other value, such as GL_RENDERER, returns "Acme Renderer 1".
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> (int) args[0] == GL10.GL_VENDOR ? "Acme GPU" : "Acme Renderer 1");
        // The surface callback is called by hand with the proxy. The idle then lets posted work
        // finish before the rows are read.
        screen.onSurfaceCreated(gl, null);
        AppRun.idle(500);

        List<String> rows = rows((RecyclerView) screen.findViewById(R.id.recycler_view_device));
        String text = String.join("\n", rows);
        assertEquals(text, "# Basic", rows.get(0));
        assertEquals(text, "Brand: Acme", rows.get(1));
        assertEquals(text, "Model: Pixel9", rows.get(2));
        assertEquals(text, "Android: 15", rows.get(3));
        assertTrue(text, rows.get(4).matches("Resolution: \\d+x\\d+"));
        assertEquals(text, "# Storage", rows.get(5));
        // Total RAM is not faked, so the expected text is built with the app's own MemoryUtils and
        // MemoryFormatter; the two values are separated by " \n ".
        assertEquals(text, "RAM: Total: " + MemoryFormatter.formatSize(MemoryUtils.getTotalMemory())
                + " \n Free: 1.50GB", rows.get(6));
        assertEquals(text, "Internal storage: Total: 64.00GB \n Free: 16.00GB", rows.get(7));
        assertEquals(text, "# CPU", rows.get(8));
        // CPU rows are not checked because they depend on the host. The GPU header at index 12
        // still fixes the CPU section at exactly three rows.
        assertEquals(text, "# GPU", rows.get(12));
        assertEquals(text, "Vendor: Acme GPU", rows.get(13));
        assertEquals(text, "Version: Acme Renderer 1", rows.get(14));
        assertEquals(text, "# Battery", rows.get(15));
        assertEquals(text, "Level: 45%", rows.get(16));
        // Only the Celsius part is pinned; the text after " / " is not checked.
        assertTrue(text, rows.get(17).startsWith("Temperature: 31.2°C / "));
    }
}
