/*
 * Covers the home screen's junk tile from scan to clean. With storage read permission, the scan
 * must list each group's items with their sizes and totals. Clean must pass the summed size to the
 * result screen and delete the junk but not an installed app's data, and a second tap soon after
 * must go straight to the result. Without the permission, the tile first opens a screen that
 * requests it and starts the scan once it is granted.
 */
package com.jc.cleaner.ui.activity;

import static com.jc.cleaner.junk.JunkRun.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.model.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Home junk tile → scan with names and sizes → Clean → result screen with the freed size, files gone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JunkRun.PssShadow.class, JunkRun.RealSleep.class})
public class JunkScanTest extends JunkRun.Fresh {
    @Test
    public void tileScansThenCleanDeletesTheJunkAndShowsTheFreedSize() throws Exception {
        final File apk = file("Download/old.apk", 3000);
        // WeChat sizes the MicroMsg folder at 5000, and Tencent QQ adds QQfile_recv and MobileQQ:
        // 2000 + 1000 = 3000. So the residual group totals 8000, and the ad cache 7000 + 4000 =
        // 11000.
        final File wechat = file("tencent/MicroMsg/img/a.jpg", 5000).getParentFile().getParentFile();
        final File qq = file("tencent/QQfile_recv/b.doc", 2000).getParentFile();
        final File mobileQq = file("tencent/MobileQQ/c.dat", 1000).getParentFile();
        final File banner = file(".adcache/banner.dat", 7000);
        final File video = file(".adcache/video.dat", 4000);
        // Big Game gives a type 0 item of 40000 bytes and a type 5 memory item checked as 2048 ×
        // 1024 bytes.
        JunkRun.app("com.game.big", "Big Game", 40000, 4321, 2048);
        // The assertion message marks this package as installed, so its folder must be neither
        // listed as a residual nor deleted.
        final File wallet = file("Android/data/com.glu.android.gwallet/save.dat", 500);
        JunkRun.app("com.glu.android.gwallet", "Wallet", 0, 0, 0);
        // Granting read permission up front lets the tile go straight to the scan.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NewMainActivity home = JunkRun.home();
        home.findViewById(R.id.enter_junk_ll).performClick();
        NewJunkFilesScanActivity scan = JunkRun.awaitResults(AppRun.<NewJunkFilesScanActivity>follow(home));

        assertSize(scan, 1, "old.apk", 3000);
        assertSize(scan, 7, "WeChat", 5000);
        assertSize(scan, 7, "Tencent QQ", 3000);
        assertSize(scan, 4, "com.ads.cache", 11000);
        assertSize(scan, 0, "Big Game", 40000);
        assertSize(scan, 5, "Big Game", 2048 * 1024);
        assertNull("an installed app's data folder is no residual", JunkRun.item(scan, 7, "Tuyoo Game"));
        List<String> texts = AppRun.texts(scan.getWindow().getDecorView());
        // Group sizes show in 1000-based units, so 2 097 152 bytes reads 2.1 MB. The 2.06 MB total
        // is 3000 + 8000 + 11000 + 40000 + 2 097 152 = 2 159 152 bytes divided by 1 048 576.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Obsolete APK files", "3.0 kB",
                "Residual files", "8.0 kB", "Ad cache", "11 kB", "Memory junk", "2.1 MB", "2.06", "MB")));

        // Clean animates for a while before the result opens.
        scan.findViewById(R.id.junk_clean_btn).performClick();
        AppRun.idle(3000);
        Activity result = AppRun.follow(scan);
        assertEquals(JunkCleanResultActivity.class, result.getClass());
        // The result's memory extra carries the sum of every listed item, 2 159 152 bytes.
        assertEquals(3000 + 8000 + 11000 + 40000 + 2048 * 1024, result.getIntent().getLongExtra("memory", 0));
        // Deletion runs in the background, so the files are polled.
        JunkRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !apk.exists() && !wechat.exists() && !qq.exists() && !mobileQq.exists()
                        && !banner.exists() && !video.exists();
            }
        });
        for (File gone : new File[]{apk, wechat, qq, mobileQq, banner, video}) {
            assertFalse(gone.getPath(), gone.exists());
        }
        assertTrue(wallet.exists());
        // After its animation, the result shows the same 2.06 MB.
        AppRun.idle(4000);
        texts = AppRun.texts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2.06", "MB")));

        // The second tap opens the result directly, this time with no memory extra.
        home.findViewById(R.id.enter_junk_ll).performClick();
        Activity again = AppRun.follow(home);
        assertEquals("a full clean less than 3 min ago shows the result", JunkCleanResultActivity.class, again.getClass());
        assertFalse(again.getIntent().hasExtra("memory"));
    }

    @Test
    public void tileWithoutStoragePermissionAsksForItThenScans() throws Exception {
        NewMainActivity home = JunkRun.home();
        home.findViewById(R.id.enter_junk_ll).performClick();
        // Without the permission, the tile opens the request screen instead of scanning.
        OpenStoragePermissionActivity ask = AppRun.follow(home);
        assertNotNull(ask);
        ask.findViewById(R.id.btn_clean_all).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand with request code 101, after which the screen finishes
        // and starts the scan.
        ask.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ask.isFinishing());
        assertEquals(NewJunkFilesScanActivity.class.getName(),
                shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
    }

    // Finds the item in the given group and compares its size in bytes; the group number and name
    // go in the failure message.
    private static void assertSize(NewJunkFilesScanActivity scan, int type, String name, long size) {
        JunkInfo info = JunkRun.item(scan, type, name);
        assertNotNull(type + " " + name, info);
        assertEquals(type + " " + name, size, info.size);
    }
}
