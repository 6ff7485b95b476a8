/*
 * Drives the memory boost screens under Robolectric with four fake running apps from BoostRun:
 * Mail 30 MB, Maps 50 MB, Game 80 MB and Chat 20 MB, with Game on the ignore list. Setup gives
 * each test a fresh process, and teardown restores it afterwards. The BoostRun.Memory shadow
 * supplies the memory of each process and records each package the code asks to kill, and the
 * assertions read that record. Steps that start background work are followed by await or idle,
 * because results arrive on other threads and through animations. Helpers find rows of the scan
 * list by the app name shown in each row.
 */
package com.jc.cleaner.ui.activity;

import static com.jc.cleaner.ui.activity.BoostRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.applock.OpenAppLockListActivity;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.junk.WhiteListDbManager;
import com.jc.cleaner.notification_cleaner.NotificationGuideActivity;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Memory boost: the home's centre button, the scan list and its choices, the boost, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostRun.Memory.class)
public class BoostTest {
    /**
     * Runs before each test so every test sees the same four apps and the same ignore entry.
     * newProcess must come first because it clears the memory table that run fills.
     */
    @Before
    public void newProcess() throws Exception {
        BoostRun.newProcess();
        BoostRun.run("com.example.mail", "Mail", 201, 30);
        BoostRun.run("com.example.maps", "Maps", 202, 50);
        BoostRun.run("com.example.game", "Game", 203, 80);
        BoostRun.run("com.example.chat", "Chat", 204, 20);
        // Ignoring Game makes it start unchecked and last on the home scan, and keeps it off the
        // lock-screen scan and the service's kill list.
        WhiteListDbManager.getInstance(AppRun.app()).addIgnoredPkg("com.example.game");
    }

    @After
    public void endProcess() throws Exception {
        BoostRun.endProcess();
    }

    @Test
    public void homeBoostListsRunningAppsAndKillsTheChosenOnes() throws Exception {
        NewMainActivity home = JunkRun.home();
        home.findViewById(R.id.center_text_layout).performClick();
        NewBoostScanActivity scan = BoostRun.follow(home);
        // The list sorts checked apps by memory, largest first, and puts the ignored Game last:
        // Maps 50, Mail 30, Chat 20, then Game 80. The header sums only the checked rows: 50 + 30
        // + 20 = 100.
        awaitRows(scan, 4);
        assertEquals(Arrays.asList("Maps", "Mail", "Chat", "Game"), names(scan));
        assertEquals(Arrays.asList("Maps", "50MB"), AppRun.texts(row(scan, "Maps")));
        assertEquals("100", text(scan, R.id.head_memory_size));
        assertFalse(row(scan, "Game").<CheckBox>findViewById(R.id.app_check).isChecked());

        // Unchecking Chat drops its 20 MB: 100 − 20 = 80.
        row(scan, "Chat").findViewById(R.id.app_check).performClick();
        assertEquals("80", text(scan, R.id.head_memory_size));
        // Taking Game off the ignore list in its dialog checks it and moves it to the top as the
        // largest app: 80 + 80 = 160.
        press(scan, "Game", R.id.tv_process_dg_add_white);
        assertEquals("160", text(scan, R.id.head_memory_size));
        assertEquals("Game", names(scan).get(0));
        // The OK button in Mail's dialog takes Mail out of the list, so its 30 MB leaves the
        // total: 160 − 30 = 130.
        press(scan, "Mail", R.id.ok_button);
        assertEquals("130", text(scan, R.id.head_memory_size));
        assertFalse(names(scan).contains("Mail"));
        // The whitelist change is written in the background, so the test waits for it before
        // asserting.
        await(() -> !WhiteListDbManager.getInstance(AppRun.app()).getAllIgnoredPkgs().contains("com.example.game"));
        assertFalse(WhiteListDbManager.getInstance(AppRun.app()).getAllIgnoredPkgs().contains("com.example.game"));

        // The boost plays an animation before the result opens, hence the idle before following.
        scan.findViewById(R.id.boost_clean_btn).performClick();
        BoostRun.idle(3000);
        Activity result = BoostRun.follow(scan);
        assertEquals(NewBoostResultActivity.class, result.getClass());
        // Only the checked rows are killed, Maps and Game, because Chat was unchecked and Mail
        // left the list. The long idle lets any late kill arrive, so the set comparison also
        // catches extras.
        await(() -> BoostRun.Memory.killed.size() >= 2);
        BoostRun.idle(6000);
        assertEquals(new HashSet<>(Arrays.asList("com.example.maps", "com.example.game")),
                new HashSet<>(BoostRun.Memory.killed));
        // 50 + 80 = 130 MB, the same total the header showed.
        assertEquals("130MB", text(result, R.id.boost_size));
        assertFreedSizeShows(result);
        assertTrue(result.findViewById(R.id.boost_result_normal_ll).isShown());
        assertCardsLeadToTheirJobs(result);

        // Right after a boost, the centre button opens the result instead of a new scan.
        home.findViewById(R.id.center_text_layout).performClick();
        assertEquals(NewBoostResultActivity.class, BoostRun.follow(home).getClass());
    }

    /**
     * The small screen size checks that the freed size still shows whole above the cards.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lockScreenBoostScansThroughTheServiceAndKillsTheCheckedButNotTheIgnored() throws Exception {
        BoostService service = JunkRun.serveBinding(BoostService.class);
        // Coming from the lock screen, the scan runs through the bound BoostService and leaves
        // ignored apps out, so Game is not listed.
        Intent fromLock = new Intent(AppRun.app(), BoostScanActivity.class).putExtra("from", "newsimplelock");
        BoostScanActivity scan = Robolectric.buildActivity(BoostScanActivity.class, fromLock).setup().get();
        awaitRows(scan, 3);
        assertEquals(Arrays.asList("Maps", "Mail", "Chat"), names(scan));
        assertEquals("100", text(scan, R.id.head_memory_size));
        // Unchecking Mail gives 100 − 30 = 70, so only Maps and Chat are killed.
        row(scan, "Mail").findViewById(R.id.app_check).performClick();
        assertEquals("70", text(scan, R.id.head_memory_size));

        scan.findViewById(R.id.boost_clean_btn).performClick();
        BoostRun.idle(3000);
        Activity result = BoostRun.follow(scan);
        await(() -> BoostRun.Memory.killed.size() >= 2);
        BoostRun.idle(6000);
        assertEquals(new HashSet<>(Arrays.asList("com.example.maps", "com.example.chat")),
                new HashSet<>(BoostRun.Memory.killed));
        // This flow shows one decimal place, unlike the home flow's 130MB.
        assertEquals("70.0MB", text(result, R.id.boost_size));
        assertFreedSizeShows(result);
        // The service still holds a scan result after this boost.
        assertTrue(service.hasScanResult());
    }

    @Test
    public void serviceOneTapKillsEveryScannedAppOncePerScan() throws Exception {
        // Started on its own, the service scans without any screen, and it is not idle while it
        // holds a scan result.
        final BoostService service = Robolectric.setupService(BoostService.class);
        service.startScan();
        await(service::hasScanResult);
        assertFalse(service.isIdle());
        // The first call kills the three apps that are not ignored. The second call, with no new
        // scan, must add nothing, so the sorted list holds each package once and never Game.
        service.killRunningApps();
        await(() -> BoostRun.Memory.killed.size() >= 3);
        service.killRunningApps();
        BoostRun.idle(500);
        assertEquals(Arrays.asList("com.example.chat", "com.example.mail", "com.example.maps"),
                sorted(BoostRun.Memory.killed));
        // After the kills the service reports idle again.
        assertTrue(service.isIdle());
    }

    @Test
    public void resultOpensDirectlyOnlyWithinTwoMinutesOfABoost() throws Exception {
        // 119 s and 121 s fall on either side of the two-minute window: inside it the launch goes
        // straight to the result, outside it to a new scan.
        PreferenceHelper.setLastBoostTime(AppRun.app(), System.currentTimeMillis() - 119000);
        BoostScanActivity.launch(AppRun.app(), "from", "animButton");
        assertEquals(NewBoostResultActivity.class.getName(), next());
        PreferenceHelper.setLastBoostTime(AppRun.app(), System.currentTimeMillis() - 121000);
        BoostScanActivity.launch(AppRun.app(), "from", "animButton");
        assertEquals(NewBoostScanActivity.class.getName(), next());
    }

    /**
     * Pops the next intent started from the application context and returns the class name it
     * targets.
     */
    private static String next() {
        return shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sorts a copy, so the shared killed list stays as recorded.
     */
    private static List<String> sorted(List<String> list) {
        List<String> out = new ArrayList<>(list);
        Collections.sort(out);
        return out;
    }

    /** After the animation the freed size shows whole (nothing clips it), above the cards. */
    private static void assertFreedSizeShows(Activity result) {
        // getGlobalVisibleRect returns false when nothing shows. A visible height equal to the
        // view's height means no vertical clipping, and the bottom must not pass the top of the
        // cards on screen.
        View size = result.findViewById(R.id.boost_size);
        Rect shown = new Rect();
        int[] cards = new int[2];
        result.findViewById(R.id.boost_result_normal_ll).getLocationOnScreen(cards);
        assertTrue("freed size shows " + shown + ", cards at " + cards[1], size.getGlobalVisibleRect(shown)
                && shown.height() == size.getHeight() && shown.bottom <= cards[1]);
    }

    /** Each card on show opens its job's screen. */
    private static void assertCardsLeadToTheirJobs(Activity result) {
        // Each visible card is clicked and the intent it starts must name its job's screen. The
        // HashMap gives no fixed order, but each check consumes its own intent.
        Map<Integer, Class<?>> jobs = new HashMap<>();
        jobs.put(R.id.guide_junk_clean, NewJunkFilesScanActivity.class);
        jobs.put(R.id.guide_cpu_cooler, CoolResultActivity.class);
        jobs.put(R.id.guide_battery_saver, NewBatterySaverActivity.class);
        jobs.put(R.id.guide_app_manager, AppManagerActivity.class);
        jobs.put(R.id.guide_app_lock, OpenAppLockListActivity.class);
        jobs.put(R.id.guide_notification_cleaner, NotificationGuideActivity.class);
        int shown = 0;
        for (Map.Entry<Integer, Class<?>> job : jobs.entrySet()) {
            if (result.findViewById(job.getKey()).isShown()) {
                shown++;
                result.findViewById(job.getKey()).performClick();
                // A card may start its screen from the activity or from the application context,
                // so both queues are read.
                Intent started = shadowOf(result).getNextStartedActivity();
                if (started == null) {
                    started = shadowOf(AppRun.app()).getNextStartedActivity();
                }
                assertEquals(job.getValue().getName(), started.getComponent().getClassName());
            }
        }
        // At least two cards must show on the result.
        assertTrue(shown >= 2);
    }

    private static void awaitRows(final Activity scan, final int count) throws Exception {
        // Waits until the expected number of rows is laid out and the header total is no longer
        // zero, then idles so the list animations settle.
        await(() -> rows(scan).getChildCount() == count && !"0".equals(text(scan, R.id.head_memory_size)));
        BoostRun.idle(1500);
    }

    private static RecyclerView rows(Activity scan) {
        return scan.findViewById(R.id.run_app_recycler_view);
    }

    private static List<String> names(Activity scan) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(scan).getChildCount(); i++) {
            out.add(text(rows(scan).getChildAt(i), R.id.app_name));
        }
        return out;
    }

    /**
     * Idles first so the rows are laid out, then picks the child at the name's position in names.
     */
    private static View row(Activity scan, String name) {
        BoostRun.idle(500);
        return rows(scan).getChildAt(names(scan).indexOf(name));
    }

    /**
     * Tapping a row opens its dialog, which must be showing before the button is pressed. The idle
     * afterwards lets the list and header update.
     */
    private static void press(Activity scan, String name, int button) {
        row(scan, name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        BoostRun.idle(500);
    }

    /**
     * Reads a TextView's text within an activity; the View overload below does the same inside a
     * row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
