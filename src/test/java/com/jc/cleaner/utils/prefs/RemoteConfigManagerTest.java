/*
 * Exercises RemoteConfigManager under Robolectric in two ways. Starting SplashActivity fetches a
 * config through the shared Volley queue from a local ConfigServer on port 3001, and the tests
 * then read placements, defaults, lock-screen ad types and the locker switches. Other tests skip
 * the network: they write a config, encoded by ConfigServer.encode, under the remote_config_str
 * preference and rebuild the manager so that it reads it. The manager is a per-process singleton
 * in a static field, so setUp, tearDown and every load clear it. A request listener counts
 * finished Volley requests so a test can wait for a fetch that fails because no server is running.
 */
package com.jc.cleaner.utils.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.ui.activity.SplashActivity;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.VolleyQueueHolder;
import com.jc.stubs.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Remote config as SplashActivity refreshes it from the config host, the pick rules, and the cache fallback. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    private static final long HOUR = 3600 * 1000L;
    private final Context app = AppRun.app();
    /**
     * Counts requests that reach REQUEST_FINISHED. Volley sends that event after an error as well,
     * so a test can wait on this count when no server answers and the cache never changes.
     */
    private final AtomicInteger finishedRequests = new AtomicInteger();
    private final RequestQueue.RequestEventListener requestEvents = new RequestQueue.RequestEventListener() {
        @Override
        public void onRequestEvent(Request<?> request, int event) {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finishedRequests.incrementAndGet();
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        newManager();
        // JUnit builds a new test object for each test, so the counter starts at zero. tearDown
        // removes the listener so that the shared queue stops counting for a finished test.
        VolleyQueueHolder.getQueue(app).addRequestEventListener(requestEvents);
    }

    @After
    public void tearDown() throws Exception {
        ConfigServer.stop();
        VolleyQueueHolder.getQueue(app).removeRequestEventListener(requestEvents);
        newManager();
    }

    @Test
    public void splashStartAppliesServedConfig() throws Exception {
        ConfigServer.start(3001);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The served config is cached under remote_config_str, so a non-empty cache shows that the
        // fetch has completed.
        assertTrue(waitFor(() -> !cached().isEmpty()));
        RemoteConfigManager config = RemoteConfigManager.getInstance(app);
        // The two arrays pair by index: placement i must resolve to served[i], for example boost
        // to du.
        String[] placements = {"splash", "boost", "junk", "cooler", "notifi", "appl"};
        String[] served = {"admob", "du", "mv", "admob", "du", "mv"};
        for (int i = 0; i < placements.length; i++) {
            assertEquals(placements[i], served[i], config.getAdTypeForPlacement(placements[i]));
        }
        assertEquals("mv", config.getAdDefault("splash"));
        assertTrue(PreferenceHelper.isSimpleLockerOpen(app));
        assertTrue(PreferenceHelper.isSettingsBatteryLocked(app));
    }

    @Test
    public void placementPickIsWeightedAndFallsBack() throws Exception {
        // json() turns the single quotes into double quotes. In this config boost weighs mv 9
        // against du 2, junk has an empty list, and cooler and splash have no entry.
        RemoteConfigManager config = load("{'ads':[{'name':'du','prob':9}],'ad_defaults':{'boost':'mv','default':'admob'},"
                + "'ads_all':{'boost':[{'name':'mv','prob':9},{'name':'du','prob':2}],'junk':[],"
                + "'default':[{'name':'admob','prob':9}]},'full':[]}");
        int du = 0;
        for (int i = 0; i < 1000; i++) {
            String type = config.getAdTypeForPlacement("boost");
            assertTrue(type, type.equals("du") || type.equals("mv"));
            du += type.equals("du") ? 1 : 0;
        }
        // Of 1000 boost picks with weights 9 for mv and 2 for du, the test accepts between 200 and
        // 400 du picks and fails outside that band.
        assertTrue("du picked " + du + " of 1000", du > 200 && du < 400);
        // cooler is not in ads_all, so the default list decides, and its only entry is admob.
        assertEquals("admob", config.getAdTypeForPlacement("cooler"));
        // An empty list, as junk has here, gives fb, a type that this config never names.
        assertEquals("fb", config.getAdTypeForPlacement("junk"));
        assertEquals("mv", config.getAdDefault("boost"));
        // splash has no ad_defaults key, so the value under the default key applies.
        assertEquals("admob", config.getAdDefault("splash"));
        // getAdType follows the top-level ads list, not ads_all.
        assertEquals("du", config.getAdType());
    }

    @Test
    public void lockScreenAdsRotateInSeqModeAndFollowListsOtherwise() throws Exception {
        // In seq mode only du and mp come out of adx, and they alternate, so the third call equals
        // the first. adxb gives mv on both calls.
        RemoteConfigManager config = load("{'lcst':'seq','adx':['mp','fb','du'],'adxb':['mv','xx'],'full':[]}");
        String first = config.getLcAdType();
        String second = config.getLcAdType();
        assertNotEquals(first, second);
        assertEquals(new HashSet<>(Arrays.asList("du", "mp")), new HashSet<>(Arrays.asList(first, second)));
        assertEquals(first, config.getLcAdType());
        assertEquals("mv", config.getBlAdType());
        assertEquals("mv", config.getBlAdType());

        // With lcst set to w, the types come from the weighted lcs and lcb lists, each of which
        // has a single entry here.
        config = load("{'lcst':'w','lcs':[{'name':'admob','prob':9}],'lcb':[{'name':'du','prob':9}],'full':[]}");
        assertEquals("admob", config.getLcAdType());
        assertEquals("du", config.getBlAdType());
    }

    @Test
    public void serverDownKeepsCachedConfigUntilItIsServedAgain() throws Exception {
        PreferenceHelper.putValue(app, "remote_config_str", ConfigServer.encode(json(
                "{'ads_all':{'splash':[{'name':'fb','prob':9}]},'full':[]}")));
        // The fetch time is set three hours back (3 * 3,600,000 ms). The splash start is then
        // expected to send one request, which fails because no server is up.
        PreferenceHelper.putValue(app, "fetch_remote_config_time", System.currentTimeMillis() - 3 * HOUR);
        String cachedBefore = cached();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> finishedRequests.get() == 1));
        assertEquals("fb", RemoteConfigManager.getInstance(app).getAdTypeForPlacement("splash"));
        // The failed fetch must leave the cached string exactly as it was.
        assertEquals(cachedBefore, cached());

        ConfigServer.start(3001);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Once a config is served, it replaces the cache, and splash moves from fb to admob.
        assertTrue(waitFor(() -> !cached().equals(cachedBefore)));
        assertEquals("admob", RemoteConfigManager.getInstance(app).getAdTypeForPlacement("splash"));
    }

    @Test
    public void serverDownWithNothingCachedGivesInCodeDefaults() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> finishedRequests.get() == 1));
        // With no server and an empty cache, every value below comes from defaults inside the
        // manager, and nothing is cached after the failure.
        RemoteConfigManager config = RemoteConfigManager.getInstance(app);
        assertEquals("fb", config.getAdTypeForPlacement("splash"));
        assertEquals("du", config.getAdDefault("splash"));
        assertEquals("fb", config.getAdType());
        assertEquals("du", config.getLcAdType());
        assertEquals("mv", config.getBlAdType());
        assertEquals(6, config.slDelay);
        assertEquals(2, config.blDelay);
        assertFalse(PreferenceHelper.isSimpleLockerOpen(app));
        assertFalse(PreferenceHelper.isSettingsBatteryLocked(app));
        assertEquals("", cached());
    }

    @Test
    public void lockScreenSwitchesApplyFromAConfigWithoutAnAdList() throws Exception {
        // This config has neither an ads nor a full key, yet its sl and bl flags must still turn
        // the locker and the battery lock on.
        load("{'sl':true,'bl':true}");
        assertTrue(PreferenceHelper.isSimpleLockerOpen(app));
        assertTrue(PreferenceHelper.isSettingsBatteryLocked(app));
    }

    /** The manager is one per process; each test (and each cached config) starts a new one. */
    private static void newManager() throws Exception {
        // Clears the static instance field by reflection, so the next getInstance builds a manager
        // that reads the preferences again.
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private RemoteConfigManager load(String config) throws Exception {
        // Writes the config where a fetch would cache it, then rebuilds the manager so that it
        // loads from that cache.
        PreferenceHelper.putValue(app, "remote_config_str", ConfigServer.encode(json(config)));
        newManager();
        return RemoteConfigManager.getInstance(app);
    }

    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    private String cached() {
        return PreferenceHelper.getString(app, "remote_config_str", "");
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of AppRun.idle(100) plus a 50 ms sleep, about 5 s of sleeping in
        // all, and stops early once the condition holds. The final check gives the result.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppRun.idle(100);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
