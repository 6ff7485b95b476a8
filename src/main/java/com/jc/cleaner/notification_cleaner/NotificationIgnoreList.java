/*
 * Holds the package names whose notifications are not captured, stored under one preference key.
 * On first creation the set is loaded from preferences, with the packaged white_list array as the
 * default when nothing is stored. Each add or remove changes the in-memory set and writes the
 * whole set back.
 */
package com.jc.cleaner.notification_cleaner;

import android.content.Context;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.HashSet;
import java.util.Set;

public class NotificationIgnoreList {

    /**
     * Static, but replaced by the constructor; getIgnoredPackages returns this same object, so
     * callers see later adds and removes.
     */
    private static Set<String> ignoredPackages = new HashSet<>();
    private static NotificationIgnoreList instance;

    private NotificationIgnoreList(Context context) {
        String[] whiteList = context.getResources().getStringArray(R.array.white_list);
        HashSet<String> whiteListSet = new HashSet<>();
        for (int i = 0; i < whiteList.length; i++) {
            whiteListSet.add(whiteList[i]);
        }

        // Copied into a new HashSet so later edits change this copy rather than the set the
        // preference helper returned.
        ignoredPackages = new HashSet<>(PreferenceHelper.getStringSet(context, "notification_ignore_set_key", whiteListSet));
    }

    /**
     * Lazy singleton; only the first call's Context supplies the resources and preferences.
     */
    public static NotificationIgnoreList getInstance(Context context) {
        if (instance == null) {
            synchronized(NotificationIgnoreList.class) {
                instance = new NotificationIgnoreList(context);
            }
        }
        return instance;
    }

    /**
     * Adding a name already present leaves the set unchanged, but the full set is written back on
     * each call either way.
     */
    public void addIgnored(Context context, String packageName) {
        ignoredPackages.add(packageName);
        PreferenceHelper.putStringSet(context, "notification_ignore_set_key", ignoredPackages);
    }


    public void removeIgnored(Context context, String packageName) {
        ignoredPackages.remove(packageName);
        PreferenceHelper.putStringSet(context, "notification_ignore_set_key", ignoredPackages);
    }

    public Set<String> getIgnoredPackages()  {
        return ignoredPackages;
    }
}
