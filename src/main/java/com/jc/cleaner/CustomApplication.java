/*
 * Application subclass that, on startup, publishes itself as a static singleton, starts the
 * control service, activates Facebook event logging and analytics, then initializes two ad SDKs,
 * one configured from a bundled JSON asset. It also holds app-wide state that other components
 * read and write through plain accessors: a lazily created cache set, junk groups, an item set and
 * a timestamp.
 */
package com.jc.cleaner;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.duapps.ad.base.DuAdNetwork;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.service.ControlService;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomApplication extends MultiDexApplication {
    private List<JunkGroup> junkGroups;
    private List pending = new ArrayList();
    public boolean initialized;
    private Set items;
    private HashSet cache;
    private long timestamp = 0L;
    /**
     * Assigned in onCreate right after super.onCreate, so getInstance returns null until the
     * application has been created.
     */
    private static CustomApplication instance;

    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ControlService.startControlService(getApplicationContext());

        //Facebook AppEventsLogger
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AnalyticsTracker.init(getApplicationContext());
        // Ad setup runs last, after analytics, and only the first ad SDK's init is wrapped in a
        // catch.
        initThirdParty();
    }

    private void initThirdParty() {
        initDuAds();
        initMobvista();
    }

    private void initMobvista() {
        MobVistaSDK mobvistaSDK = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> map = mobvistaSDK.getMVConfigurationMap("YOUR_APP_ID", "YOUR_APP_KEY");
        mobvistaSDK.init(map, this);
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    private void initDuAds() {
        try {
            // Any exception thrown here is swallowed, so this network failing to start does not
            // stop application startup.
            DuAdNetwork.init(getApplicationContext(), readJsonAsset(getApplicationContext()));
        } catch (Exception e) {
        }
    }

    private String readJsonAsset(Context ctx) {
        final int bufferSize = 1024 * 4;
        final String name = "json.txt";
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(ctx.getAssets().open(name));
            byte[] buffer = new byte[bufferSize];
            int read = -1;
            // read returns -1 at end of stream, so this copies the asset in chunks of up to 4096
            // bytes until it is exhausted.
            while ((read = input.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            // Runs whether reading succeeded or not; input is still null if open threw, and
            // closeQuietly returns early in that case.
            closeQuietly(input);
        }
        // Decodes the collected bytes with the platform default charset.
        return os.toString();
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Do nothing.
        }
    }

    public HashSet getCache() {
        // Created on first access and then reused by every later call.
        if (cache == null) {
            cache = new HashSet();
        }
        return cache;
    }

    public void setJunkGroups(List junkGroups) {
        this.junkGroups = junkGroups;
    }

    public Set getItems() {
        // Returns the field itself, so callers share the same set.
        return items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Starts at 0 until a caller sets it.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
