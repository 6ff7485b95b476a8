/*
 * Runs one junk-file scan at a time and deletes the items the user confirms, driven by EventBus
 * events delivered on background threads. A start event, or a direct call, waits until
 * ControlService reports that package info and cache rules are loaded. It then builds a
 * JunkCleanManager from the storage paths found at construction, the application's cache set, the
 * ignore paths, the process map and the rule maps. The junkCleaner field marks a running scan: a
 * start while it is set returns at once, and the finished and stop events clear it. Deletion
 * requests arrive as JunkInfoWrapper events and are handled by item type.
 */
package com.jc.cleaner.junk;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.event.JunkCleanerFinishedEvent;
import com.jc.cleaner.event.JunkCleanerInitAnswerEvent;
import com.jc.cleaner.event.JunkCleanerInitAskEvent;
import com.jc.cleaner.event.StartJunkScanEvent;
import com.jc.cleaner.event.StopJunkScanEvent;
import com.jc.cleaner.event.JunkInfoWrapper;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.utils.CacheRuleManager;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkFileManager {
    private static JunkFileManager instance = null;
    private ControlService service;
    private JunkCleanManager junkCleaner;
    private List<String> whitelist;
    private volatile boolean stopRequested = false;

    /**
     * Not synchronized, unlike startJunkScan; once the instance exists, the service passed on
     * later calls is ignored.
     */
    public static JunkFileManager getInstance(ControlService service){
        if(instance==null){
            instance = new JunkFileManager(service);
        }
        return instance;
    }
    private JunkFileManager(ControlService service) {
        this.service = service;
        SystemInfoUtils sysInfoUtils = new SystemInfoUtils(service.getApplicationContext());
        List<String> list = sysInfoUtils.getAvailableStoragePaths();
        // The available storage paths are read only here, so every scan of this instance uses the
        // volumes present at construction.
        this.whitelist = list;
        boolean flag = EventBus.getDefault().isRegistered(this);
        if(flag==false){
            EventBus.getDefault().register(this);
        }
    }
    public synchronized void startJunkScan() {
        Log.d("JunkFileManager", "startJunkScan: ");
        // Cleared before the running-scan check so that a stop left over from an earlier scan does
        // not end this wait at once.
        stopRequested = false;
        if (junkCleaner != null) {
            Log.d("JunkFileManager", "mJunkCleaner not null, return");
            return;
        }
        // Stays null when the application context is null, and is passed to JunkCleanManager as it
        // is.
        HashSet cache = null;
        CustomApplication application = (CustomApplication) service.getApplicationContext();
        if(application!=null){
            cache = application.getCache();
        }
        // Polls every 60 ms until the service has the package labels and the rules. The stop event
        // sets stopRequested without taking this lock, and that is the only way out before both hold.
        while (!service.isProcessInfoLoaded() || !service.isRulesLoaded()){
            try {
                if(stopRequested){
                    return;
                }
                SystemClock.sleep(60);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        CacheRuleManager ds = CacheRuleManager.getInstance();
        // The maps are read and the cleaner is built and started while holding the rule store's
        // lock, so no other holder of that lock runs in between.
        synchronized (ds.getLock()){
            Map custom_paths = ds.getCustomPaths();
            Set ignorePaths = service.getIgnorePaths();
            Map processInfoMap = service.getProcessInfoMap();
            Map cacheRuleMapByPkg = ds.getRulesByPackage();
            Map cacheRuleMapByApp = ds.getAppRulesByKey();

            junkCleaner = new JunkCleanManager(service, whitelist, custom_paths, cache, ignorePaths, processInfoMap, cacheRuleMapByPkg, cacheRuleMapByApp);
            junkCleaner.startScan();
        }
    }

    /**
     * ASYNC mode runs each handler on an EventBus background thread, so the polling wait in
     * startJunkScan never blocks the poster.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(StartJunkScanEvent event) {
        startJunkScan();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(JunkCleanerInitAskEvent event) {
        Log.d("JunkFileManager", "onMessageEvent: junkCleanerInitAskEvent ");
        // Replies to the ask event at once; the answer shows that this manager is subscribed.
        EventBus.getDefault().post(new JunkCleanerInitAnswerEvent());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(JunkCleanerFinishedEvent event) {
        // Clearing the reference lets the next start event build a fresh JunkCleanManager.
        junkCleaner = null;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(JunkInfoWrapper event) {
        JunkInfo junkInfo = event.getJunkInfo();
        if (junkInfo == null) {
            return;
        }
        // Type 1 deletes the single path; types 4 and 7 delete every non-empty entry of packages,
        // which holds file paths for them; other types do nothing.
        int i = junkInfo.type;
        switch (i) {
            case 1:
                StorageUtils.deleteRecursively(new File(junkInfo.path));
                return;
            case 4:
            case 7:
                for (String path : junkInfo.packages) {
                    if (!TextUtils.isEmpty(path)) {
                        StorageUtils.deleteRecursively(new File(path));
                    }
                }
                return;
            default:
                return;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(StopJunkScanEvent event) {
        Log.d("JunkFileManager", "onMessageEvent: stop scan");
        // Set before stopping the cleaner so that a startJunkScan still polling for loaded data
        // returns at its next 60 ms check.
        stopRequested = true;
        if (junkCleaner != null) {
            junkCleaner.stop();
        }
        junkCleaner = null;
    }

    /**
     * Only removes the bus subscription; instance stays set, so a later getInstance returns this
     * object without subscribing it again.
     */
    public void unregister(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
