/*
 * Loads the cache-cleaning rules on a background thread as soon as the single instance is created,
 * and reports whether that load finished. initialized becomes true only after
 * CacheRuleManager.loadRules returns normally; if it throws, the flag stays false and no retry
 * follows. reset only drops the singleton, so a later getInstance starts another load.
 */
package com.jc.cleaner.junk;

import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.utils.CacheRuleManager;

/**
 * 扫描初始化器
 *
 */
public class ScanInitializer {
    private ControlService service;
    private CacheRuleManager cacheStore;
    /**
     * volatile so that the loader thread's write is seen by callers polling isInitialized from
     * other threads.
     */
    private volatile boolean initialized;

    private static ScanInitializer instance = null;

    public static ScanInitializer getInstance(ControlService service){
        if(instance==null){
            instance = new ScanInitializer(service);
        }
        return instance;
    }
    private ScanInitializer(ControlService service) {
        this.service = service;
        cacheStore = CacheRuleManager.getInstance();
        initialized = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initInBackground();
            }
        });
        thread.start();
    }

    private void initInBackground(){
        try {
            initialized = false;
            cacheStore.loadRules(service);
            initialized = true;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isInitialized(){
        return initialized;
    }

    public void reset(){
        instance = null;
    }
}
