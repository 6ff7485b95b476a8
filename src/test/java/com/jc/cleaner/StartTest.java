/*
 * Starts the app from its own launch intent, lets the splash finish, follows it to the home and
 * records what the home shows. Memory is set three-eighths free, so 62.5 % used. The home's
 * visible texts are printed and its window is drawn to a PNG under target for inspection; only the
 * splash finishing and the home's class are asserted.
 */
package com.jc.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The app's start as a user runs it: launcher activity, then the home. Prints the home's texts, saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherLeadsToHome() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = com.jc.cleaner.utils.memory.MemoryUtils.getTotalMemory();
        memory.availMem = memory.totalMem * 3 / 8;
        shadowOf((ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Services requested while the application started are created before the splash runs.
        AppRun.startRequestedServices();
        Intent launch = AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Five seconds of looper time for the splash's delayed hand-off to the home.
        AppRun.idle(5000);
        assertTrue(splash.isFinishing());
        Activity home = AppRun.follow(splash);
        assertEquals(NewMainActivity.class, home.getClass());
        // Called again for services the home asked for, then more looper time so they can update
        // the home before it is read.
        AppRun.startRequestedServices();
        AppRun.idle(6000);
        List<String> texts = AppRun.texts(home.getWindow().getDecorView());
        System.out.println("Home screen texts: " + texts);
        AppRun.screenshot(home, "target/start.png");
    }
}
