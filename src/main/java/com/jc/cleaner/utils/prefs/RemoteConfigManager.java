/*
 * Picks ad networks and toggles lock-screen features from a configuration that comes either from
 * Firebase Remote Config or, when Google Play Services is missing, from an HTTP endpoint whose
 * encoded payload is cached in preferences. Both sources feed the same fields: weighted ad lists,
 * per-placement lists, rotation lists of allowed ad types, on/off flags and delays. Callers use
 * refreshConfig to re-fetch at most every two hours, then ask getAdType, getLcAdType, getBlAdType
 * or getAdTypeForPlacement for a network name. After every applied config, applySwitches may
 * rewrite the battery-lock and simple-locker preferences.
 */
package com.jc.cleaner.utils.prefs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.VolleyQueueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {
    private static final String TAG = "RemoteConfigManager";
    private static final long HOUR = 60 * 60 * 1000;
    private List<String> adxTypes = new ArrayList<>();
    private List<String> adxbTypes = new ArrayList<>();
    /**
     * Allow-list used by filterAdTypes; filled once in the constructor, and names outside it are
     * dropped from the adx and adxb rotations.
     */
    private Set<String> knownAdTypes = new HashSet<>();
    private int status = 0;
    private boolean blEnabled, slEnabled;
    /**
     * -1 means no forced value, so applySwitches falls back to blEnabled and slEnabled; 0 forces
     * the setting off and any other value forces it on.
     */
    private int fullBannerSwitch = -1;
    private int fullScreenSwitch = -1;

    private Context context;
    private FirebaseRemoteConfig firebaseConfig;
    private static RemoteConfigManager instance = null;

    public boolean lcAdEnabled = false;
    public boolean blAdEnabled = false;
    /**
     * Weighted entries are kept sorted by ascending prob so the first entry whose prob is at least
     * a random 0..9 wins.
     */
    private List<AdEntry> ads = new ArrayList<>();
    /**
     * Keyed by placement id; the key "default" is the fallback used by getAdTypeForPlacement.
     */
    private Map<String, List<AdEntry>> adsByPlacement = new HashMap<>();
    private Map<String, String> adDefaults = new HashMap<>();
    private List<AdEntry> lcAds = new ArrayList<>();
    private List<AdEntry> blAds = new ArrayList<>();

    /**
     * Built-in values, kept until a config supplies sl_d or bl_d.
     */
    public int slDelay = 6;
    public int blDelay = 2;
    /**
     * "seq" makes getLcAdType and getBlAdType rotate through the adx and adxb type lists; any
     * other value makes them use the weighted lcAds and blAds lists.
     */
    private String lcStrategy ="seq";
    private String lcType = "w";;


    /**
     * Set only by applyFlags from the "full" array and read by shouldShowAd.
     */
    private boolean openAdEnabled = false;
    private boolean bannerAdEnabled = false;
    private boolean jumpAdEnabled = false;
    private boolean closeAdEnabled = false;
    private boolean backAdEnabled = false;
    /**
     * Only ever set to true, when the "as" settings contain a "bci" key.
     */
    private boolean bciEnabled = false;

    private RemoteConfigManager(Context context) {
        Log.d(TAG, "RemoteConfigManager: init");
        // The application context is stored because the singleton outlives any activity passed in.
        this.context = context.getApplicationContext();
        initKnownAdTypes();
        // Exactly one source is wired up here: Firebase when Play Services is usable, otherwise
        // the cached HTTP payload, which also decides what refreshConfig fetches later.
        if (isPlayServicesAvailable ()) {
            initFirebase();
        } else {
            loadCachedConfig();
        }
    }

    /**
     * Created lazily on the first call; the context given to later calls is ignored.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigManager(context);
        }
        return instance;
    }


    /**
     * 查看google play service是否可用
     */
    private boolean isPlayServicesAvailable (){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance ();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable( context );
        return ( resultCode == ConnectionResult.SUCCESS );
    }

    private void initFirebase() {
        Log.d(TAG, "initFireBase: ");
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        // -1 is Firebase's status for a successful last fetch, so values activated in an earlier
        // session are applied right away, before any new fetch.
        if (firebaseConfig.getInfo().getLastFetchStatus() == -1) {
            applyFirebaseConfig();
            onConfigUpdated();
        }

        // Developer mode makes fetchFirebaseData use a cache expiry of 0, so every allowed refresh
        // goes to the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build();
        firebaseConfig.setConfigSettings(configSettings);
        firebaseConfig.setDefaults(R.xml.remote_config);
    }

    public boolean isBciEnabled() {
        return bciEnabled;
    }

    /**
     * The timestamp is only written after a successful fetch, so failed fetches leave it unchanged
     * and the next call tries again.
     */
    private boolean shouldFetchConfig() {
        long lastFetchTime = PreferenceHelper.getLong(context, "fetch_remote_config_time", -1L);
        if (lastFetchTime == -1) { // first fetch
            return true;
        }
        // For example, a fetch at 10:00 blocks refreshes until 12:00; a call at 11:59 returns
        // false.
        return System.currentTimeMillis() - lastFetchTime >= 2 * HOUR;
    }

    private void saveFetchTime() {
        PreferenceHelper.putValue(context, "fetch_remote_config_time", System.currentTimeMillis());
    }

    /**
     * Throttled to one real fetch per two hours; the source is Firebase if initFirebase ran,
     * otherwise the HTTP endpoint.
     */
    public void refreshConfig() {
        if (!shouldFetchConfig()) {
            return;
        }

        if (firebaseConfig != null) {
            fetchFirebaseData();
        } else {
            fetchRemoteConfig();
        }
    }

    /**
     * Returns null for null, empty or malformed input, and every caller treats null as "keep the
     * current values".
     */
    private JSONArray parseJsonArray(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONArray array = null;
        try {
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The five flags are cleared only when an array is present, so a config without "full" keeps
     * the old flags, while an empty array turns them all off. Unknown entries are skipped.
     */
    private void applyFlags(JSONArray array) {
        if (array == null) {
            return;
        }

        openAdEnabled = false;
        bannerAdEnabled = false;
        jumpAdEnabled = false;
        closeAdEnabled = false;
        backAdEnabled = false;

        for (int i = 0; i < array.length(); i++) {
            try {
                String key = array.getString(i);
                switch (key) {
                    case "o":
                        openAdEnabled = true;
                        break;
                    case "b":
                        bannerAdEnabled = true;
                        break;
                    case "j":
                        jumpAdEnabled = true;
                        break;
                    case "c":
                        closeAdEnabled = true;
                        break;
                    case "ba":
                        backAdEnabled = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether the ad of the given type is enabled and was last shown more than 8 hours ago.
     */
    public boolean shouldShowAd(String type) {
        // A type other than the five known keys leaves ret false and is never shown.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        boolean ret = false;
        switch (type) {
            case "o":
                ret = openAdEnabled;
                break;
            case "b":
                ret = bannerAdEnabled;
                break;
            case "j":
                ret = jumpAdEnabled;
                break;
            case "c":
                ret = closeAdEnabled;
                break;
            case "ba":
                ret = backAdEnabled;
                break;
        }

        if (!ret) {
            return false;
        }

        // The time recorded by markAdDisplayed gates the next showing: never shown means show now,
        // otherwise more than eight hours must have passed.
        String key = getLastDisplayKey(type);
        long lastDisplayTime = PreferenceHelper.getLong(context, key, -1L);
        if (lastDisplayTime == -1) {
            return true;
        }

        return System.currentTimeMillis() - lastDisplayTime > 8 * HOUR;
    }

    /**
     * Builds the preference key for a type, for example "o" gives "o_last_display"; empty input
     * gives null.
     */
    public static String getLastDisplayKey(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        return type + "_last_display";
    }

    /**
     * An empty or null type gives a null key and nothing is stored.
     */
    public void markAdDisplayed(String type) {
        String key = getLastDisplayKey(type);
        if (!TextUtils.isEmpty(key)) {
            PreferenceHelper.putValue(context, key, System.currentTimeMillis());
        }
    }

    private void fetchFirebaseData() {
        Log.d(TAG, "fetchFireBaseData: ");
        long cacheExpiration = 30 * 60;
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (firebaseConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The fetch is asynchronous; fetched values only take effect after activateFetched, and
        // the throttle time is saved only on success.
        firebaseConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "onComplete: " + "fetch data success!");
                    firebaseConfig.activateFetched();
                    applyFirebaseConfig();
                    saveFetchTime();
                } else {
                    Log.d(TAG, "onComplete: " + "fetch data failed");
                }
            }
        });
    }

    private void applyFirebaseConfig() {
        Log.d(TAG, "refreshFireBaseConfig: ");
        // Every key is read without checking that it exists; list and JSON values that come back
        // empty parse to null and leave the current lists alone.
        status = (int) firebaseConfig.getLong("status");
        slEnabled = firebaseConfig.getBoolean("sl");
        blEnabled = firebaseConfig.getBoolean("bl");
        fullBannerSwitch = (int) firebaseConfig.getLong("fbl");
        fullScreenSwitch = (int) firebaseConfig.getLong("fsl");
        slDelay  = (int) firebaseConfig.getLong("sl_d");
        blDelay = (int) firebaseConfig.getLong("bl_d");
        lcStrategy = firebaseConfig.getString("lcst");
        lcType = firebaseConfig.getString("lct");
        lcAdEnabled = firebaseConfig.getBoolean("lcad");
        blAdEnabled = firebaseConfig.getBoolean("blcad");


        // The lcb and adxb lists are handled before the rest, but each key writes to its own
        // field, so the order affects only which parts have already been applied if a later step
        // throws.
        JSONArray blAdArray = parseJsonArray(firebaseConfig.getString("lcb"));
        loadAdList(blAdArray, blAds);

        JSONArray adxbArray = parseJsonArray(firebaseConfig.getString("adxb"));
        filterAdTypes(adxbArray, adxbTypes);

        String ads = firebaseConfig.getString("ads");
        String adsAll = firebaseConfig.getString("ads_all");
        String adDefaults = firebaseConfig.getString("ad_defaults");
        String adx = firebaseConfig.getString("adx");
        String lcs = firebaseConfig.getString("lcs");
        String full = firebaseConfig.getString("full");

        JSONArray adsJsonArray = parseJsonArray(ads);
        JSONArray adxJsonArray = parseJsonArray(adx);
        JSONArray lcsJsonArray = parseJsonArray(lcs);
        JSONArray fullAdArray = parseJsonArray(full);

        loadAdList(adsJsonArray, this.ads);
        loadAdList(lcsJsonArray, this.lcAds);
        loadAdsByPlacement(adsAll);
        // An empty string makes the JSONObject parse fail inside loadAdDefaults, and that happens
        // before the map is cleared, so the old defaults stay.
        loadAdDefaults(adDefaults);
        filterAdTypes(adxJsonArray, adxTypes);
        applyFlags(fullAdArray);
        // Runs after all fields are set, because it reads fullBannerSwitch, fullScreenSwitch,
        // blEnabled and slEnabled.
        applySwitches();

        String as = firebaseConfig.getString("as");
        try {
            // A missing or malformed "as" value throws here and only the ad settings step is
            // skipped.
            JSONObject asObject = new JSONObject(as);
            saveAdSettings(asObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the shorter back part first: for "abcdefg" the length is 7, length1 is 3 and mid is 4,
     * giving "efg" + "abcd" = "efgabcd". For even lengths the two halves are equal.
     */
    private String swapHalves(String input) {
        if (TextUtils.isEmpty(input)){
            return input;
        }
        int length = input.length();
        int length1 = length / 2;
        int mid = length - length1;
        String half1 = input.substring(mid, length);
        String half2 = input.substring(0, mid);
        return half1 + half2;
    }

    // The config payload is Base64 with its two halves swapped.
    private void applyRemoteConfig(String remoteConfig) {
        try {
            JSONObject configObject = null;
            // Only keys present in the payload overwrite fields; absent keys keep their earlier
            // values.
            if (remoteConfig != null) {
                String swapRemoteConfig = swapHalves(remoteConfig);
                // Flag 0 is Base64.DEFAULT, and the bytes are turned into a String with the
                // platform default charset.
                String temp = new String(Base64.decode(swapRemoteConfig, 0));
                configObject = new JSONObject(temp);
            }
            if (configObject == null) {
                return;
            }
            if (configObject.has("status")) {
                status = configObject.getInt("status");
            }

            if (configObject.has("bl")) {
                blEnabled = configObject.getBoolean("bl");
            }

            if (configObject.has("sl")) {
                slEnabled = configObject.getBoolean("sl");
            }

            if (configObject.has("fbl")) {
                fullBannerSwitch = configObject.getInt("fbl");
            }

            if(configObject.has("fsl")) {
                fullScreenSwitch = configObject.getInt("fsl");
            }

            if (configObject.has("sl_d")) {
                slDelay  = configObject.getInt("sl_d");
            }

            if (configObject.has("bl_d")) {
                blDelay = configObject.getInt("bl_d");
            }

            if (configObject.has("lcst")) {
                lcStrategy = configObject.getString("lcst");
            }

            if (configObject.has("lct")) {
                lcType = configObject.getString("lct");
            }

            if (configObject.has("ads")) {
                JSONArray ads = parseJsonArray(configObject.getString("ads"));
                loadAdList(ads, this.ads);
            }

            if (configObject.has("ads_all")) {
                loadAdsByPlacement(configObject.getString("ads_all"));
            }

            if (configObject.has("ad_defaults")) {
                loadAdDefaults(configObject.getString("ad_defaults"));
            }

            if (configObject.has("adx")) {
                JSONArray adx = parseJsonArray(configObject.getString("adx"));
                filterAdTypes(adx, adxTypes);
            }

            if (configObject.has("adxb")) {
                JSONArray adxb = parseJsonArray(configObject.getString("adxb"));
                filterAdTypes(adxb, adxbTypes);
            }

            if (configObject.has("lcs")) {
                JSONArray lcSeqenceAds = parseJsonArray(configObject.getString("lcs"));
                loadAdList(lcSeqenceAds, lcAds);
            }

            if (configObject.has("lcb")) {
                JSONArray blAdArray = parseJsonArray(configObject.getString("lcb"));
                loadAdList(blAdArray, blAds);
            }

            if (configObject.has("as")) {
                saveAdSettings(configObject.getJSONObject("as"));
            }

            // blcad is read only together with lcad, and keeps its current value when lcad is
            // present but blcad is not.
            if (configObject.has("lcad")) {
                lcAdEnabled = configObject.getBoolean("lcad");
                blAdEnabled = configObject.optBoolean("blcad", blAdEnabled);
            }

            if (configObject.has("full")) {
                JSONArray fullAdArray = parseJsonArray(configObject.getString("full"));
                applyFlags(fullAdArray);
            }
            // Any exception above jumps to the catch, so fields set before the failure stay
            // changed and applySwitches is skipped.
            applySwitches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchRemoteConfig() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "onResponse: " + response);
                    // Only a response whose status is 1 counts as success; anything else is
                    // ignored without updating the throttle time.
                    if (!response.has("status") || response.getInt("status") != 1) {
                        return;
                    }
                    String base64Config = response.getString("data");
                    applyRemoteConfig(base64Config);
                    // The still-encoded string is cached, and loadCachedConfig decodes it on the
                    // next start without Play Services. Because applyRemoteConfig catches its own
                    // errors, the cache and fetch time are saved even when the payload did not
                    // parse.
                    saveConfig(base64Config);
                    //when success fetch config, save last execute time
                    saveFetchTime();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "fail donwload remote config file:" + error.getMessage());
            }
        };

        String url = "https://config-server.example:3001/config/v3/?themeId=sbm";
        RequestQueue requestQueue = VolleyQueueHolder.getQueue(context);
        Map<String, String> parmas = new HashMap<>();
        // The parameter map is empty, so the GET request carries an empty JSON object as its body.
        JSONObject jsonObject = new JSONObject(parmas);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject, listener, errorListener);
        requestQueue.add(request);
    }
    /**
     * The target list is cleared before parsing, so a JSON error midway leaves only the entries
     * read so far and skips the sort. Entries with prob -1 are left out.
     */
    private void parseAdList(JSONArray array, List<AdEntry> adList) {
        if (array == null) {
            return;
        }

        try {
            adList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject adJson = array.getJSONObject(i);
                String name = adJson.getString("name");
                int prob = adJson.getInt("prob");
                if (prob == -1) {
                    continue;
                }
                adList.add(new AdEntry(name, prob));
            }

            Collections.sort(adList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((AdEntry) o1, (AdEntry) o2);
                }

                public int compareEntries(AdEntry obj1, AdEntry obj2) {
                    // Sorts by ascending prob; for example probs 9, 3 and 6 end up in the order 3,
                    // 6, 9.
                    return obj1.getProb() - obj2.getProb();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadAdList(JSONArray array, List<AdEntry> ads) {
        if (array == null) {
            return;
        }
        parseAdList(array, ads);
    }

    private void loadAdsByPlacement(String adsAllJson) {
        if (TextUtils.isEmpty(adsAllJson)) {
            return;
        }
        // The map is cleared before parsing, so malformed JSON leaves it empty rather than keeping
        // the old placements.
        adsByPlacement.clear();
        parseAdsByPlacement(adsAllJson);
    }

    private void parseAdsByPlacement(String adsAllJson) {
        if (TextUtils.isEmpty(adsAllJson)) {
            return;
        }

        try {
            JSONObject placementObject = new JSONObject(adsAllJson);
            Iterator<String> iterator = placementObject.keys();
            while (iterator.hasNext()) {
                String placementId = iterator.next();
                // A value that is not an array throws and ends the loop; placements already added
                // stay in the map.
                JSONArray placementJson = placementObject.getJSONArray(placementId);
                List<AdEntry> currentPlacementNetworks = new ArrayList<>();
                parseAdList(placementJson, currentPlacementNetworks);
                adsByPlacement.put(placementId, currentPlacementNetworks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdDefaults(String adDefaultsJson) {
        if (adDefaultsJson == null) {
            return;
        }

        try {
            JSONObject defaults = new JSONObject(adDefaultsJson);
            // Cleared only after the JSON parses, so a bad string keeps the previous defaults.
            adDefaults.clear();
            Iterator<String> iterator = defaults.keys();
            while (iterator.hasNext()) {
                String placementId = iterator.next();
                adDefaults.put(placementId, defaults.getString(placementId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAdTypeForPlacement(String placementId) {
        String adType = "fb";
        // A placement with no list uses the "default" list; if that is missing or empty too, "fb"
        // is returned.
        List<AdEntry> entries = adsByPlacement.get(placementId) == null
                ? adsByPlacement.get("default") : adsByPlacement.get(placementId);
        if (entries == null || entries.size() <= 0) {
           return adType;
        }

        try {
            // rand is 0..9; with entries sorted as a:3 then b:9, a rand of 2 picks "a" and a rand
            // of 5 picks "b". If every prob is below rand, the default stays.
            int rand = (int) (Math.random() * 10);
            for (int i = 0; i < entries.size(); i++) {
                AdEntry adEntry = entries.get(i);
                if (rand <= adEntry.getProb()) {
                    adType = adEntry.getName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adType;
    }

    public String getAdDefault(String placementId) {
        // Lookup order: the placement id, then "default", then "du".
        String adDefault = "du";
        if (adDefaults.containsKey(placementId)) {
            adDefault = adDefaults.get(placementId);
        } else if (adDefaults.containsKey("default")){
            adDefault = adDefaults.get("default");
        }
        return adDefault;
    }

    /**
     * Uses the same first-threshold-reached pick as getAdTypeForPlacement over the global ads
     * list, with "fb" as the fallback.
     */
    public String getAdType() {
        String adType = "fb";
        if (ads != null && ads.size() > 0) {
            try {
                int rand = (int) (Math.random() * 10);
                for (int i = 0; i < ads.size(); i++) {
                    AdEntry adEntry = ads.get(i);
                    if (rand <= adEntry.getProb()) {
                        adType = adEntry.getName();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getAdType: " + "--->fb");
        return adType;
    }

    private void applySwitches() {
        // Current states are read before the check below because the fallback branches compare
        // them with blEnabled and slEnabled.
        boolean isBatteryLocked = PreferenceHelper.isSettingsBatteryLocked(context);
        boolean isSlOpened = PreferenceHelper.isSimpleLockerOpen(context);

        // Nothing changes unless this preference reports the stale state, whatever the config
        // says.
        if (!PreferenceHelper.isBatteryCloseStale(context)) {
            return;
        }

        // A forced value overrides the user's choice; otherwise the remote default is applied only
        // while isUserInit is false.
        if (fullBannerSwitch != -1) {
            boolean shouldLocked = fullBannerSwitch != 0;
            PreferenceHelper.setSettingsBatteryLock(context, shouldLocked);
        } else {
            if (isBatteryLocked != blEnabled) {
                if (!PreferenceHelper.isUserInit(context)) {
                    PreferenceHelper.setSettingsBatteryLock(context, blEnabled);
                }
            }
        }

        if (fullScreenSwitch != -1) {
            boolean shouldOpened = fullScreenSwitch != 0;
            PreferenceHelper.setSimpleLockerOpen(context, shouldOpened);
        } else {
            if (isSlOpened != slEnabled) {
                if (!PreferenceHelper.isUserInit(context)) {
                    PreferenceHelper.setSimpleLockerOpen(context, slEnabled);
                }
            }
        }
    }

    private void filterAdTypes(JSONArray adxArray, List<String> adType) {
        if (adxArray == null) {
            return;
        }

        // The target is emptied whenever an array arrives, so an array with no known names leaves
        // an empty rotation.
        if (adType != null && adType.size() > 0) {
            adType.clear();
        }

        for (int i = 0; i < adxArray.length(); i++) {
            try {
                String adType2 = adxArray.getString(i);
                // Names outside knownAdTypes are dropped and entries that are not strings are
                // skipped; duplicates are kept.
                if (knownAdTypes.contains(adType2)) {
                    adType.add(adType2);
                }
            } catch (Exception e) {
            }
        }

        // Alphabetical order fixes the rotation order used by getLcAdType and getBlAdType.
        Collections.sort(adType);
    }

    private void initKnownAdTypes() {
        knownAdTypes.clear();
        knownAdTypes.add("du");
        knownAdTypes.add("mp");
        knownAdTypes.add("admob");
        knownAdTypes.add("mv");
        knownAdTypes.add("mp4mv");
    }

    public String getLcType() {
        return lcType;
    }

    /**
     * Same choice as getLcAdType, but over adxbTypes with its own index key "bl_ad_index",
     * weighted blAds, and "mv" as the fallback.
     */
    public String getBlAdType() {
        String adType = "mv";

        if ("seq".equals(lcStrategy)) {
            if (adxbTypes != null && adxbTypes.size() > 0) {
                int lastIndex = PreferenceHelper.getInt(context, "bl_ad_index", -1);
                // A missing index, or one past the end after the list shrank, is replaced by a
                // random start.
                if (lastIndex == -1 || lastIndex >= adxbTypes.size()) {
                    Random random = new Random();
                    lastIndex = random.nextInt(adxbTypes.size());
                }
                // The entry at the stored index is returned and the next index is stored; with
                // three types and a stored 2, this returns index 2 and stores 0.
                int currentIndex = (lastIndex + 1 ) % adxbTypes.size();
                PreferenceHelper.putValue(context, "bl_ad_index", currentIndex);
                adType = adxbTypes.get(lastIndex);
            }
        } else {
            if (blAds != null && blAds.size() > 0) {
                try {
                    int rand = (int) (Math.random() * 10);
                    for (int i = 0; i < blAds.size(); i++) {
                        AdEntry adEntry = blAds.get(i);
                        if (rand <= adEntry.getProb()) {
                            adType = adEntry.getName();
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        Log.d(TAG, "getBlAdTypes: adType:" + adType);
        return adType;
    }

    public String getLcAdType() {
        String adType = "du";
        Log.d(TAG, "getLcAdType: " + lcStrategy);
        if ("seq".equals(lcStrategy)) {
            if (adxTypes != null && adxTypes.size() > 0) {
                // The index is persisted, so the rotation continues across app restarts.
                int lastIndex = PreferenceHelper.getInt(context, "ad_type_current_index", -1);
                if (lastIndex == -1 || lastIndex >= adxTypes.size()) {
                    Random random = new Random();
                    lastIndex = random.nextInt(adxTypes.size());
                }
                int currentIndex = (lastIndex + 1 ) % adxTypes.size();
                PreferenceHelper.putValue(context, "ad_type_current_index", currentIndex);
                adType = adxTypes.get(lastIndex);
            }
            Log.d(TAG, "getLcAdType: adType:" + adType);
        } else {
            Log.d(TAG, "getLcAdType: " + lcAds);
            if (lcAds != null && lcAds.size() > 0) {
                try {
                    // Weighted pick: the first entry in the ascending-prob list whose prob is at
                    // least a random 0..9; if none qualifies, "du" is returned.
                    int rand = (int) (Math.random() * 10);
                    for (int i = 0; i < lcAds.size(); i++) {
                        AdEntry adEntry = lcAds.get(i);
                        if (rand <= adEntry.getProb()) {
                            adType = adEntry.getName();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getAdType: " + lcAds);
                }
            }
        }
        Log.d(TAG, "getLcAdType: " + adType);
        return adType;
    }

    /**
     * For each key that maps to an object, non-empty "f" and "a" values are stored as strings
     * under key + "_f" and key + "_a". A value that is not an object throws and only that key is
     * skipped.
     */
    private void saveAdSettings(JSONObject adSettings) {
        if (adSettings == null) {
            return;
        }
        Iterator<String> iterator = adSettings.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                JSONObject adSetting = adSettings.getJSONObject(key);
                if (adSetting == null) {
                    continue;
                }
                if (adSetting.has("f")) {
                    String frequence = adSetting.getString("f");
                    if (!TextUtils.isEmpty(frequence)) {
                        PreferenceHelper.setPreferenceString(context, key + "_f", frequence);
                    }
                }

                if (adSetting.has("a")) {
                    String frequenceByDay = adSetting.getString("a");
                    if (!TextUtils.isEmpty(frequenceByDay)) {
                        PreferenceHelper.setPreferenceString(context, key + "_a", frequenceByDay);
                    }
                }

                // The flag is set as soon as the key exists, even when it has neither "f" nor "a".
                if (key.equals("bci")) {
                bciEnabled = true;
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used at startup without Play Services; the cached value is the encoded payload written by
     * saveConfig.
     */
    private void loadCachedConfig() {
        String cachedConfigStr = PreferenceHelper.getString(context, "remote_config_str", "");
        if (!TextUtils.isEmpty(cachedConfigStr)) {
            applyRemoteConfig(cachedConfigStr);
            onConfigUpdated();
        }
    }

    private void saveConfig(String adConfigStr) {
        Log.d("RemoteConfigManager", "saveConfig: " + adConfigStr);
        String remoteKey = "remote_config_str";
        PreferenceHelper.putValue(context, remoteKey, adConfigStr);
    }

    /**
     * Called only from the constructor, after a cached or previously activated config has been
     * applied.
     */
    public void onConfigUpdated() {

    }

    /**
     * One weighted choice: name is the ad network returned to callers, and prob is the upper bound
     * on the random 0..9 value at which this entry is picked, once the list is sorted.
     */
    class AdEntry {
        private String name;
        private int prob;

        public AdEntry(String name, int prob) {
            this.name = name;
            this.prob = prob;
        }

        public String getName() {
            return name;
        }

        public int getProb() {
            return prob;
        }

        @Override
        public String toString() {
            return getName() + " prob:" + getProb();
        }
    }
}
