/*
 * Walks the ignore list from settings: opens it empty, adds a launchable app from the add screen,
 * sees it listed, then removes it. After each change it checks the whitelist database and the
 * protected set the memory boost uses. It waits with JunkRun.await because those writes finish in
 * the background. The open and row helpers poll the screens, and installLauncherApp registers a
 * package with a launcher activity before any screen loads its app list.
 */
package com.jc.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.junk.MemoryBoostManager;
import com.jc.cleaner.junk.WhiteListDbManager;
import com.jc.cleaner.ui.activity.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Settings → ignore list: add an app from the add screen, see it listed, remove it; kept in the whitelist DB. */
@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest extends JunkRun.Fresh {
    private static final String CHAT = "com.chat.app";

    @Test
    public void addShowsTheAppInTheListAndRemoveUnignoresIt() throws Exception {
        installLauncherApp(CHAT, "Chat");
        AppRun.startRequestedServices();
        final WhiteListDbManager db = WhiteListDbManager.getInstance(AppRun.app());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        final IgnoreListActivity list = open(settings);
        // With nothing ignored yet, the tip is shown and Chat is absent from the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ignore_click_tips_tv).getVisibility());
        assertFalse(AppRun.texts(list.findViewById(R.id.ignore_list_rv)).contains("Chat"));

        list.findViewById(R.id.add_btn).performClick();
        final IgnoreListAddActivity add = AppRun.follow(list);
        // The add screen fills its list in the background; row returns null until Chat's row is
        // laid out.
        JunkRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(add, "Chat") != null;
            }
        });
        // On the add screen, this row button puts the app on the user ignore list.
        row(add, "Chat").findViewById(R.id.img_delete).performClick();
        JunkRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getUserIgnoredPkgList().contains(CHAT);
            }
        });
        // The user's entry must also show in the combined ignored set and among the packages the
        // boost protects.
        assertTrue(db.getAllIgnoredPkgs().contains(CHAT));
        assertTrue("the boost list honours it", MemoryBoostManager.getProtectedPackages(AppRun.app()).contains(CHAT));
        add.finish();

        final IgnoreListActivity again = open(settings);
        // The tip hides once the list has an entry.
        assertEquals(View.GONE, again.findViewById(R.id.ignore_click_tips_tv).getVisibility());
        // On the list screen the same button removes the app. The test waits for a user unignore
        // record rather than only for the entry to vanish.
        row(again, "Chat").findViewById(R.id.img_delete).performClick();
        JunkRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.queryUserUnignoredPkgs().contains(CHAT);
            }
        });
        // The idle lets the list refresh before the final checks.
        AppRun.idle(100);
        assertFalse(db.getAllIgnoredPkgs().contains(CHAT));
        assertFalse(MemoryBoostManager.getProtectedPackages(AppRun.app()).contains(CHAT));
        assertFalse(AppRun.texts(again.findViewById(R.id.ignore_list_rv)).contains("Chat"));
    }

    /**
     * Clicks the settings entry, follows to the list and waits until its loading layout is gone.
     */
    private static IgnoreListActivity open(SettingsActivity settings) throws Exception {
        settings.findViewById(R.id.pref_ignore).performClick();
        final IgnoreListActivity list = AppRun.follow(settings);
        JunkRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
            }
        });
        AppRun.idle(100);
        return list;
    }

    /**
     * Idles briefly, then returns the first laid-out row whose texts include the given one, or
     * null, so it can serve as a polling condition.
     */
    private static View row(Activity screen, String text) {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.ignore_list_rv);
        AppRun.idle(50);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRun.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Marks the package installed and adds a Main activity that answers a MAIN intent in the
     * LAUNCHER category.
     */
    private static void installLauncherApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        ActivityInfo main = new ActivityInfo();
        main.name = pkg + ".Main";
        main.packageName = pkg;
        main.nonLocalizedLabel = label;
        main.applicationInfo = info.applicationInfo;
        shadowOf(AppRun.app().getPackageManager()).installPackage(info);
        shadowOf(AppRun.app().getPackageManager()).addOrUpdateActivity(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), filter);
    }
}
