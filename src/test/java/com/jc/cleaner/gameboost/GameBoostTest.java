/*
 * Robolectric tests for game boost, opened from the home drawer. Three launchable apps are
 * installed before each test, and the memory info reports a quarter of total memory free. The last
 * cell of the game grid opens an add screen, where tapping an app's delete icon moves it into the
 * game list. That list is kept in two default-preference keys, a JSON string and a string set;
 * forgetStore drops the GameBoostStore singleton so a reopen reads them as a new process would.
 * Tapping a game plays an animation, kills other running processes through the
 * BatterySaverTest.Kills shadow, then launches the game unless back comes first.
 */
package com.jc.cleaner.gameboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.gameboost.data.GameBoostStore;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.activity.BatterySaverTest;
import com.jc.cleaner.utils.memory.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Game boost from the drawer: adding games, the list kept across restarts, the shortcut and the boosted launch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatterySaverTest.Kills.class)
public class GameBoostTest {
    @Before
    public void newProcess() throws Exception {
        // JunkRun.newProcess does not reset GameBoostStore, so forgetStore clears that singleton
        // as well.
        JunkRun.newProcess();
        forgetStore();
        // Frame callbacks are paused, so animations move only as the test advances the clock.
        ShadowChoreographer.setPaused(true);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = MemoryUtils.getTotalMemory();
        // With a quarter free, three quarters show as used; the text checked later comes from
        // MemoryUtils on the same data.
        info.availMem = info.totalMem / 4;
        shadowOf(am()).setMemoryInfo(info);
        // All three get a MAIN/LAUNCHER activity, so the add screen lists them as "Alpha",
        // "Bravo", "Charlie".
        install("com.example.alpha", "Alpha");
        install("com.example.bravo", "Bravo");
        install("com.example.charlie", "Charlie");
    }

    @Test
    public void addTwoGamesKeepThemAcrossARestartAndBoostOne() throws Exception {
        // One running process that is not a game, which a boost is expected to kill.
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        running.add(new ActivityManager.RunningAppProcessInfo("com.example.chat", 300, new String[]{"com.example.chat"}));
        shadowOf(am()).setProcesses(running);
        NewMainActivity home = JunkRun.home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // Drives the drawer's slide so the menu item can be tapped, and drives it again so the
        // drawer settles after the tap.
        frames(drawer);
        home.findViewById(R.id.nav_game_boost).performClick();
        frames(drawer);
        ActivityController<GameBoostActivity> games = open(shadowOf(home).getNextStartedActivity());
        // names skips cells without an app name, so the add tile does not count and a fresh store
        // shows no games.
        assertTrue(names(games.get(), R.id.game_list).isEmpty());
        assertTrue(((android.widget.TextView) games.get().findViewById(R.id.tv_memory_used)).getText().toString()
                .contains(MemoryUtils.getUsedMemoryText(AppRun.app())));

        Activity add = openAdd(games);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(add, R.id.app_list));
        // Each delete tap moves the app into the game list, so only Charlie stays a candidate.
        tapDelete(add, "Alpha");
        tapDelete(add, "Bravo");
        assertEquals(Collections.singletonList("Charlie"), names(add, R.id.app_list));
        add.findViewById(R.id.create_shortcut_tv).performClick();
        // The shortcut request is a broadcast, and the newest one recorded is taken.
        Intent shortcut = shadowOf(AppRun.app()).getBroadcastIntents().get(
                shadowOf(AppRun.app()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GameBoostActivity.class.getName(), target.getComponent().getClassName());
        // Once the shortcut is made, its banner hides.
        assertEquals(View.GONE, add.findViewById(R.id.create_shortcut_ll).getVisibility());
        add.findViewById(R.id.back_btn).performClick();
        // openAdd paused the games screen, so it is resumed as on return from the add screen.
        games.resume();
        AppRun.idle(300);
        assertEquals(Arrays.asList("Alpha", "Bravo"), names(games.get(), R.id.game_list));

        // Destroying the screen and dropping the store, then reopening, shows the list was read
        // back from preferences.
        games.pause().stop().destroy();
        forgetStore();
        games = open(new Intent(AppRun.app(), GameBoostActivity.class));
        assertEquals(Arrays.asList("Alpha", "Bravo"), names(games.get(), R.id.game_list));
        add = openAdd(games);
        // Candidates exclude the saved games, so only Charlie is offered.
        assertEquals(Collections.singletonList("Charlie"), names(add, R.id.app_list));
        add.finish();
        games.resume();
        AppRun.idle(300);

        // Clears earlier kill records so that only this boost's kills are checked.
        BatterySaverTest.Kills.killed.clear();
        row(games.get(), R.id.game_list, "Bravo").performClick();
        AppRun.idle(300);
        // Right after the tap the animation runs, the chat process is already killed, and nothing
        // is launched yet.
        assertEquals(View.VISIBLE, games.get().findViewById(R.id.game_anim_view).getVisibility());
        assertTrue(BatterySaverTest.Kills.killed.contains("com.example.chat"));
        assertTrue(shadowOf(games.get()).peekNextStartedActivity() == null);
        final View anim = games.get().findViewById(R.id.game_anim_view);
        // Advances time, up to 5000 ms, until the animation hides; the launch comes only after
        // that.
        BatterySaverTest.play(() -> anim.getVisibility() == View.GONE, 5000);
        Intent launched = shadowOf(games.get()).getNextStartedActivity();
        assertEquals("com.example.bravo", launched.getComponent().getPackageName());
        assertEquals(View.GONE, games.get().findViewById(R.id.game_anim_view).getVisibility());
    }

    @Test
    public void longPressDeletesAndBackDuringTheBoostCancelsTheLaunch() throws Exception {
        // Seeds preferences directly instead of going through the add screen.
        saveGames("com.example.alpha", "com.example.bravo");
        ActivityController<GameBoostActivity> games = open(new Intent(AppRun.app(), GameBoostActivity.class));
        // After a long press, a tap on Alpha removes it instead of boosting it; the test plays
        // until one game is left.
        row(games.get(), R.id.game_list, "Alpha").performLongClick();
        AppRun.idle(300);
        row(games.get(), R.id.game_list, "Alpha").performClick();
        final Activity screen = games.get();
        BatterySaverTest.play(() -> names(screen, R.id.game_list).size() == 1, 3000);
        assertEquals(Collections.singletonList("Bravo"), names(games.get(), R.id.game_list));
        // The removal must not launch anything.
        assertTrue(shadowOf(games.get()).peekNextStartedActivity() == null);
        games.get().findViewById(R.id.head_view).performClick();
        AppRun.idle(300);

        row(games.get(), R.id.game_list, "Bravo").performClick();
        AppRun.idle(300);
        // Back during the boost animation: four seconds of clock pass, yet the screen does not
        // finish and no launch happens.
        games.get().findViewById(R.id.back_btn).performClick();
        BatterySaverTest.play(() -> false, 4000);
        assertFalse(games.get().isFinishing());
        assertTrue(shadowOf(games.get()).peekNextStartedActivity() == null);

        // After the screen is destroyed, both preference keys hold only Bravo, which shows that
        // the long-press removal was saved.
        games.pause().stop().destroy();
        assertEquals("[\"com.example.bravo\"]", PreferenceManager.getDefaultSharedPreferences(AppRun.app())
                .getString("game_boost_ignore_app_key", null));
        assertEquals(Collections.singleton("com.example.bravo"), PreferenceManager.getDefaultSharedPreferences(AppRun.app())
                .getStringSet("game_boost_ignore_set_key", null));
    }

    @Test
    public void storeCandidatesAreTheUserAppsNotYetGames() throws Exception {
        saveGames("com.example.bravo");
        GameBoostStore store = GameBoostStore.getInstance(AppRun.app());
        final boolean[] done = {false};
        // Loading finishes through a callback, and the test polls the flag that the callback sets.
        store.loadCandidates(AppRun.app(), () -> done[0] = true);
        JunkRun.await(() -> done[0]);
        // Candidates are the installed apps minus the saved game Bravo, listed as Alpha then
        // Charlie.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.charlie"), packages(store.getCandidates()));

        JunkPackageInfo alpha = store.getCandidates().get(0);
        // Adding a game removes it from the candidates, and removing the game puts it back; after
        // that only the members are compared, not the order.
        store.addGame(alpha);
        assertEquals(Collections.singletonList("com.example.charlie"), packages(store.getCandidates()));
        store.removeGame(alpha);
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.charlie")),
                new HashSet<>(packages(store.getCandidates())));
    }

    /**
     * Writes both keys in the shape that the test after a delete finds stored; commit writes
     * synchronously, so the store can read them at once.
     */
    private static void saveGames(String... packages) {
        PreferenceManager.getDefaultSharedPreferences(AppRun.app()).edit()
                .putStringSet("game_boost_ignore_set_key", new HashSet<>(Arrays.asList(packages)))
                .putString("game_boost_ignore_app_key", new org.json.JSONArray(Arrays.asList(packages)).toString())
                .commit();
    }

    /**
     * Collects each app's name field, which these assertions compare with package names.
     */
    private static List<String> packages(List<JunkPackageInfo> apps) {
        List<String> out = new ArrayList<>();
        for (JunkPackageInfo app : apps) {
            out.add(app.name);
        }
        return out;
    }

    /** A new process: the store singleton reads the preferences again. */
    private static void forgetStore() throws Exception {
        // Sets the static instance field to null, so the next getInstance builds a new store.
        Field field = GameBoostStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static ActivityManager am() {
        return (ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Registers a package with a label and an APK path, plus a MAIN/LAUNCHER activity, so it
     * counts as a launchable app.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(AppRun.app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(AppRun.app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static ActivityController<GameBoostActivity> open(Intent intent) throws Exception {
        // setup runs create, start and resume; the test then waits for the loading layout to go
        // and idles so the grid lays out.
        ActivityController<GameBoostActivity> games = Robolectric.buildActivity(GameBoostActivity.class, intent).setup();
        final View loading = games.get().findViewById(R.id.loading_layout);
        JunkRun.await(() -> loading.getVisibility() == View.GONE);
        AppRun.idle(300);
        return games;
    }

    /** Taps the grid's add tile (the last cell) and opens the add screen it starts, once its list has loaded. */
    private static Activity openAdd(ActivityController<GameBoostActivity> games) throws Exception {
        RecyclerView grid = games.get().findViewById(R.id.game_list);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent intent = shadowOf(games.get()).getNextStartedActivity();
        // Pauses the games screen as the platform would when the add screen covers it; callers
        // resume it afterward.
        games.pause();
        final Activity add = Robolectric.buildActivity(GameBoostAddActivity.class, intent).setup().get();
        JunkRun.await(() -> add.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        AppRun.idle(300);
        return add;
    }

    private static void tapDelete(Activity add, String name) {
        // Finds the row by its text and taps its delete icon, then idles so the list redraws.
        row(add, R.id.app_list, name).findViewById(R.id.img_delete).performClick();
        AppRun.idle(300);
    }

    /**
     * Reads the app-name text of each laid-out cell in order; cells without that view are skipped.
     */
    private static List<String> names(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.app_name);
            if (name != null) {
                out.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first laid-out cell whose texts contain the name, and fails with the visible
     * names otherwise.
     */
    private static View row(Activity activity, int listId, String name) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + names(activity, listId));
    }

    /** The drawer slides in draw passes (computeScroll), which Robolectric does not run by itself. */
    private static void frames(DrawerLayout drawer) {
        // Sixty steps of 16 ms, about one second, each followed by a scroll step of the drawer.
        for (int i = 0; i < 60; i++) {
            AppRun.idle(16);
            drawer.computeScroll();
        }
    }
}
