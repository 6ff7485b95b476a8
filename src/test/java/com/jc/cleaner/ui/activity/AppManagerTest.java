/*
 * Robolectric tests of AppManagerActivity as its start helper opens it. Setup installs three user
 * apps and one system app into the shadow package manager. Each one has an APK file in the cache
 * directory whose length and modified time the screen shows as size and date. Setup then waits for
 * three rows. Tests read row names from the RecyclerView, switch tabs to re-sort, and send package
 * broadcasts to check that the list follows installs and removals.
 */
package com.jc.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app manager as the home tile opens it: user apps by size, date and name; uninstall; package changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class AppManagerTest {
    private static final long MB = 1024 * 1024;
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Fixed reference time in epoch milliseconds; app dates are offsets from it, so the expected
     * order and text do not depend on the real clock.
     */
    private static final long NOW = 1760000000000L;

    private AppManagerActivity screen;
    private RecyclerView list;

    @Before
    public void threeUserApps() throws Exception {
        install("com.example.beta", "Beta Notes", 3 * MB, NOW - 300 * DAY, 0);
        install("com.example.gamma", "Gamma Chat", 2 * MB, NOW - 10 * DAY, 0);
        install("com.example.alpha", "Alpha Maps", MB, NOW - 100 * DAY, 0);
        // The system app is the largest and newest, yet it is left out, which is why exactly three
        // rows are awaited.
        install("com.example.system", "Zeta System", 5 * MB, NOW, ApplicationInfo.FLAG_SYSTEM);
        AppManagerActivity.start(AppRun.app());
        // start only records an intent on the application; the activity is built from that intent
        // so whatever start put in it is kept.
        Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
        screen = Robolectric.buildActivity(AppManagerActivity.class, started).setup().get();
        list = screen.findViewById(R.id.apps_rv);
        // Polls because the list can fill after setup returns.
        waitUntil(() -> names().size() == 3);
    }

    /**
     * Creates an APK file of apkBytes length with setLength, sets its modified time, and registers
     * a package whose sourceDir points at it; flags decide system or user app.
     */
    private static void install(String name, String label, long apkBytes, long modified, int flags) throws Exception {
        File apk = new File(AppRun.app().getCacheDir(), name + ".apk");
        try (RandomAccessFile out = new RandomAccessFile(apk, "rw")) {
            out.setLength(apkBytes);
        }
        apk.setLastModified(modified);
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(AppRun.app().getPackageManager()).installPackage(info);
    }

    /**
     * Package broadcasts carry the name as a "package:" URI, as the system sends them.
     */
    private static void broadcast(String action, String name) {
        AppRun.app().sendBroadcast(new Intent(action, Uri.parse("package:" + name)));
    }

    /**
     * Polls up to 100 times; each pass idles the app and sleeps 20 ms so background work can
     * progress, then the assertion fails if the condition still does not hold.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRun.idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads only the attached children, so it sees the rows that are laid out, in screen order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.app_name));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Selecting a tab re-sorts the list; as the expectations show, 0 is size, 1 is date and 2 is
     * name.
     */
    private void tab(int position) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppRun.idle(200);
    }

    @Test
    public void tabsSortTheUserAppsAndUninstallSendsOneRequestPerCheckedApp() throws Exception {
        // Size tab, largest first: 3, 2 and 1 MB.
        assertEquals(Arrays.asList("Beta Notes", "Gamma Chat", "Alpha Maps"), names());
        View beta = list.getChildAt(0);
        assertEquals(Formatter.formatFileSize(AppRun.app(), 3 * MB), text(beta, R.id.app_size));
        assertEquals(DateFormat.getDateFormat(AppRun.app()).format(new Date(NOW - 300 * DAY)), text(beta, R.id.app_date));
        tab(1);
        // Date tab, newest first: 10, 100 and 300 days old.
        assertEquals(Arrays.asList("Gamma Chat", "Alpha Maps", "Beta Notes"), names());
        tab(2);
        assertEquals(Arrays.asList("Alpha Maps", "Beta Notes", "Gamma Chat"), names());

        // In name order, rows 0 and 2 are Alpha and Gamma.
        list.getChildAt(0).findViewById(R.id.app_check).performClick();
        list.getChildAt(2).findViewById(R.id.app_check).performClick();
        screen.findViewById(R.id.uninstall_btn).performClick();
        List<String> requests = new ArrayList<>();
        Intent request;
        // Drains every started intent, and each must be ACTION_DELETE for one checked package.
        while ((request = shadowOf(screen).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_DELETE, request.getAction());
            requests.add(request.getDataString());
        }
        // Sorted so that the order in which requests were sent does not matter.
        requests.sort(null);
        assertEquals(Arrays.asList("package:com.example.alpha", "package:com.example.gamma"), requests);

        // Removing the package and broadcasting the removal must drop its row while the name tab
        // stays selected.
        shadowOf(AppRun.app().getPackageManager()).deletePackage("com.example.gamma");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.gamma");
        waitUntil(() -> names().equals(Arrays.asList("Alpha Maps", "Beta Notes")));
    }

    @Test
    public void aNewInstallJoinsTheListInTheChosenTabsOrderAndNamesIgnoreCase() throws Exception {
        tab(1);
        // delta is 1.5 MB and one day old: it is newest, so first on the date tab, and between 2
        // MB and 1 MB on the size tab; on the name tab its lowercase d sorts after Beta, which
        // shows that names compare without case.
        install("com.example.delta", "delta Radio", 3 * MB / 2, NOW - DAY, 0);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.delta");
        waitUntil(() -> names().size() == 4);
        assertEquals(Arrays.asList("delta Radio", "Gamma Chat", "Alpha Maps", "Beta Notes"), names());
        tab(0);
        assertEquals(Arrays.asList("Beta Notes", "Gamma Chat", "delta Radio", "Alpha Maps"), names());
        tab(2);
        assertEquals(Arrays.asList("Alpha Maps", "Beta Notes", "delta Radio", "Gamma Chat"), names());
    }
}
