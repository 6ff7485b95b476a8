package com.jc.cleaner.cache;

import android.content.Context;

import com.jc.cleaner.junk.WhiteListDbManager;
import com.jc.cleaner.model.JunkPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ignore list that WhiteListDbManager keeps (the one the ignore list screens write) on
 * every call, so later changes are seen.
 */
public class WhitelistManager {

    private Context context;
    private List<JunkPackageInfo> junkItems;
    private List<JunkPackageInfo> pendingItems;

    private static volatile WhitelistManager instance = null;

    private WhitelistManager(Context context) {
        junkItems = new ArrayList<JunkPackageInfo>();
        pendingItems = new ArrayList<JunkPackageInfo>();
        this.context = context.getApplicationContext();
    }

    public static WhitelistManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WhitelistManager.class) {
                if (instance == null) {
                    instance = new WhitelistManager(context);
                }
            }
        }
        return instance;
    }

    public List<String> getWhitelist() {
        // Returns a new list, so callers can change it without touching the ignore list.
        return new ArrayList<String>(WhiteListDbManager.getInstance(context).getAllIgnoredPkgs());
    }

}
