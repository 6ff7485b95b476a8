/*
 * Robolectric tests for the data the junk scan uses. One test starts the services, loads the rule
 * asset through CacheRuleManager and checks the sizes and sample entries of each parsed map. The
 * other test stores user choices in WhiteListDbManager, simulates a restart with
 * JunkRun.newProcess and a restarted ControlService, then checks that defaults and choices merge.
 * Extending JunkRun.Fresh clears the singletons before and after each test.
 */
package com.jc.cleaner.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jc.cleaner.AppRun;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.utils.CacheRule;
import com.jc.cleaner.utils.CacheRuleManager;
import com.jc.cleaner.utils.CustomPathRule;
import com.jc.cleaner.utils.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The rules the scan rests on: the rule asset as CacheRuleManager reads it, and the ignore lists in the whitelist DBs. */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest extends JunkRun.Fresh {
    @Test
    @SuppressWarnings("unchecked")
    public void ruleAssetIsReadSectionBySectionToItsLastLine() throws Exception {
        // loadRules takes the ControlService instance, which exists only once the requested
        // services have started.
        AppRun.startRequestedServices();
        CacheRuleManager rules = CacheRuleManager.getInstance();
        rules.loadRules(ControlService.getInstance());

        Map<String, List<CacheRule>> cache = rules.getRulesByPackage();
        // Eleven packages carry cache rules; WhatsApp has two.
        assertEquals(11, cache.size());
        assertEquals(2, cache.get("com.whatsapp").size());
        assertEquals("/Android/data/com.facebook.katana/cache", cache.get("com.facebook.katana").get(0).path);
        CacheRule spotify = cache.get("com.spotify.music").get(0);
        assertEquals("/Android/data/com.spotify.music/files/tmp", spotify.path);
        assertEquals("Cache", spotify.category);
        // A worked case of resolvePath: "@3img" for package "a.b" gives "/Android/data/a.b/img".
        assertEquals("/Android/data/a.b/img", CacheRuleManager.resolvePath("@3img", "a.b"));

        Map<String, List<ItemInfo>> apps = rules.getAppRulesByKey();
        List<ItemInfo> qq = apps.get("com.tencent.mobileqq");
        assertEquals(2, qq.size());
        assertEquals("Tencent QQ", qq.get(0).name);
        // Compared as sets because the order of the two QQ notes is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("/tencent/QQfile_recv", "/tencent/MobileQQ")),
                new HashSet<>(Arrays.asList(qq.get(0).note, qq.get(1).note)));
        assertEquals("/zedge", apps.get("net.zedge.android").get(0).note);

        assertEquals(6, rules.getCustomPaths().size());
        assertEquals("com.duapps.ad", ((CustomPathRule) rules.getCustomPaths().get("/.DataStorage/ads")).packageName);
        List<String> apkFolders = (List<String>) rules.getResidualPaths();
        // Nine residual folders, read in asset order from "/" to "/QQBrowser".
        assertEquals(9, apkFolders.size());
        assertEquals("/", apkFolders.get(0));
        assertEquals("/QQBrowser", apkFolders.get(8));
    }

    @Test
    public void ignoreListsJoinDefaultsAndUserChoicesAndSurviveARestart() throws Exception {
        WhiteListDbManager db = WhiteListDbManager.getInstance(AppRun.app());
        // The default comes from the defaults database, before any user change.
        assertTrue("default from ignoredefdb", db.getAllIgnoredPkgs().contains("com.android.phone"));
        db.addIgnoredPkg("com.chat.app");
        db.addUnignoredPkg("com.android.phone");
        // The same APK path is added twice, and after the restart it is listed once.
        db.addJunkApkIgnore("/sdcard/a.apk");
        db.addJunkApkIgnore("/sdcard/a.apk");
        db.addJunkResidualIgnore("/sdcard/tencent/MicroMsg", "com.tencent.mm", "WeChat");

        // A restart: the singletons are dropped, then the control service is started and run
        // again, and a new manager is fetched.
        JunkRun.newProcess();
        ControlService.startControlService(AppRun.app());
        AppRun.startRequestedServices();
        db = WhiteListDbManager.getInstance(AppRun.app());
        List<?> all = db.getAllIgnoredPkgs();
        assertTrue(all.contains("com.chat.app"));
        // A user un-ignore removes a default package from the merged list.
        assertFalse("un-ignored default", all.contains("com.android.phone"));
        assertTrue(all.contains("com.android.contacts"));
        assertEquals(Collections.singletonList("/sdcard/a.apk"), db.getJunkApkWhitelist());
        // The residual ignore reaches ControlService's ignore paths after the restart.
        assertEquals(Collections.singleton("/sdcard/tencent/MicroMsg"), ControlService.getInstance().getIgnorePaths());
        // Memory boost protection follows the same ignore and un-ignore choices.
        assertTrue(MemoryBoostManager.getProtectedPackages(AppRun.app()).contains("com.chat.app"));
        assertFalse(MemoryBoostManager.getProtectedPackages(AppRun.app()).contains("com.android.phone"));
    }
}
