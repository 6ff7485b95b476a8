/*
 * Scans made-up junk files and one app, then presses either the clean or the ignore button in one
 * item dialog per junk group. Cleaned items must leave the list and the disk. Ignored ones stay on
 * disk, go into the matching whitelist and are missing from a second scan. The press helper checks
 * that each row opens the expected dialog type and that the dialog closes after the button.
 */
package com.jc.cleaner.ui.activity;

import static com.jc.cleaner.junk.JunkRun.file;
import static com.jc.cleaner.junk.JunkRun.tapRow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.junk.WhiteListDbManager;
import com.jc.cleaner.ui.view.junkdialog.ApkJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.EmptyFolderJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.ProcessJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.ResidualJunkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Tapping a scanned item opens its dialog: Clean deletes it, Ignore keeps it out of the next scan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JunkRun.PssShadow.class, JunkRun.RealSleep.class})
public class JunkItemDialogTest extends JunkRun.Fresh {
    @Test
    public void eachDialogActsOnItsOwnRowAndIgnoreKeepsItOutOfTheNextScan() throws Exception {
        final File apk = file("Download/old.apk", 3000);
        final File apk2 = file("Download/other.apk", 2000);
        final File apk3 = file("Download/small.apk", 1000);
        // The WeChat residual is the MicroMsg folder, two levels above the file. The Tencent QQ
        // residual covers both QQfile_recv and MobileQQ, which is why both must be deleted.
        final File wechat = file("tencent/MicroMsg/img/a.jpg", 5000).getParentFile().getParentFile();
        final File qq = file("tencent/QQfile_recv/b.doc", 2000).getParentFile();
        final File mobileQq = file("tencent/MobileQQ/c.dat", 1000).getParentFile();
        final File banner = file(".adcache/banner.dat", 7000);
        final File mopub = file("mopub/m.dat", 5000);
        final File mobvista = file(".mobvista/v.dat", 3000);
        // Big Game supplies the row in the memory junk group.
        JunkRun.app("com.game.big", "Big Game", 0, 4321, 2048);
        NewJunkFilesScanActivity scan = JunkRun.scan();

        // Each group row is tapped before its items are pressed.
        tapRow(scan, "Obsolete APK files");
        // small.apk gets Ignore and other.apk gets Clean; old.apk is left alone as a control.
        press(scan, "small.apk", ApkJunkDialog.class, R.id.junk_ignore_text);
        press(scan, "other.apk", ApkJunkDialog.class, R.id.ok_button);
        tapRow(scan, "Residual files");
        press(scan, "WeChat", ResidualJunkDialog.class, R.id.tv_junk_ignore_text);
        press(scan, "Tencent QQ", ResidualJunkDialog.class, R.id.ok_button);
        tapRow(scan, "Ad cache");
        // Only the mopub ad entry is cleaned; the other two ad entries must remain.
        press(scan, "com.mopub", EmptyFolderJunkDialog.class, R.id.ok_button);
        tapRow(scan, "Memory junk");
        // The whitelist button in the process dialog puts Big Game on the user ignore list.
        press(scan, "Big Game", ProcessJunkDialog.class, R.id.tv_process_dg_add_white);
        // Ignored and cleaned rows both leave the current list right away.
        assertNull(JunkRun.item(scan, 1, "small.apk"));
        assertNull(JunkRun.item(scan, 1, "other.apk"));
        assertNotNull(JunkRun.item(scan, 1, "old.apk"));
        assertNull(JunkRun.item(scan, 7, "Tencent QQ"));
        assertNull(JunkRun.item(scan, 4, "com.mopub"));
        assertNotNull(JunkRun.item(scan, 4, "com.ads.cache"));
        assertNotNull(JunkRun.item(scan, 4, "com.mobvista.msdk"));
        // Deletions and whitelist writes run in the background, and the wait covers all of them.
        JunkRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WhiteListDbManager db = WhiteListDbManager.getInstance(AppRun.app());
                return !apk2.exists() && !qq.exists() && !mobileQq.exists() && !mopub.exists()
                        && db.getJunkApkWhitelist().contains(apk3.getPath())
                        && db.getJunkResidualWhitelist().contains(wechat.getPath())
                        && db.getUserIgnoredPkgList().contains("com.game.big");
            }
        });
        for (File gone : new File[]{apk2, qq, mobileQq, mopub}) {
            assertFalse(gone.getPath(), gone.exists());
        }
        // Ignored items and untouched ones stay on disk.
        for (File kept : new File[]{apk, apk3, wechat, banner, mobvista}) {
            assertTrue(kept.getPath(), kept.exists());
        }
        scan.onBackPressed();

        // A new scan honours the whitelists: small.apk, WeChat and Big Game are gone while their
        // files still exist.
        NewJunkFilesScanActivity next = JunkRun.scan();
        assertNull(JunkRun.item(next, 1, "small.apk"));
        assertNotNull(JunkRun.item(next, 1, "old.apk"));
        assertNull(JunkRun.item(next, 7, "WeChat"));
        assertNull(JunkRun.item(next, 5, "Big Game"));
        assertTrue(apk3.exists() && wechat.exists());
    }

    // Presses the button and idles 300 ms, after which the dialog must be closed.
    private static void press(NewJunkFilesScanActivity scan, String row, Class<? extends Dialog> type, int button) {
        tapRow(scan, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(row + " opens " + type.getSimpleName(), type.isInstance(dialog) && dialog.isShowing());
        assertNotNull(dialog.findViewById(button));
        dialog.findViewById(button).performClick();
        AppRun.idle(300);
        assertFalse(dialog.isShowing());
    }
}
