package com.jc.cleaner.cache;

import android.content.Context;

import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the ignore set read from preferences when the instance is built. Nothing here reads the
 * preferences again.
 */
public class WhitelistManager {

    private Set<String> whitelist;
    private List<JunkPackageInfo> junkItems;
    private List<JunkPackageInfo> pendingItems;

    private static WhitelistManager instance = null;

    private WhitelistManager(Context context) {
        whitelist = new HashSet<>();
        junkItems = new ArrayList<JunkPackageInfo>();
        pendingItems = new ArrayList<JunkPackageInfo>();
        // Replaces the empty set created above with the stored ignore set.
        whitelist = PreferenceHelper.getIgnoreSet(context.getApplicationContext());
    }

    public static WhitelistManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WhitelistManager.class) {
                instance = new WhitelistManager(context);
            }
        }
        return instance;
    }

    public List<String> getWhitelist() {
        // Returns a new list, so callers can change it without touching the held set.
        return new ArrayList<>(whitelist);
    }

}
