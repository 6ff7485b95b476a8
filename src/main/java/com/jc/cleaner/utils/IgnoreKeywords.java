package com.jc.cleaner.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fixed lists of what the scans leave alone: folder keywords for the empty-folder walk and
 * packages that are never offered for a boost or ignored by default.
 */
public class IgnoreKeywords {
    /**
     * Folders a user or the system keeps even when they are empty.
     */
    private static final String[] KEYWORDS = {"dcim", "pictures", "music", "movies", "download",
            "documents", "alarms", "notifications", "ringtones", "podcasts", "/android/obb"};

    /**
     * Core system packages the device cannot run without.
     */
    private static final String[] SYSTEM_PACKAGES = {"android", "com.android.systemui", "com.android.phone",
            "com.android.settings", "com.android.providers.settings", "com.android.providers.telephony",
            "com.android.providers.contacts", "com.android.providers.media", "com.android.bluetooth",
            "com.android.nfc", "com.android.server.telecom", "com.google.android.gms", "com.android.vending"};

    /**
     * Apps a user expects to keep running: dialer, messages, contacts, clock, keyboards.
     */
    private static final String[] DEFAULT_WHITELIST = {"com.android.dialer", "com.android.mms",
            "com.android.contacts", "com.android.deskclock", "com.android.inputmethod.latin",
            "com.google.android.inputmethod.latin", "com.android.incallui"};

    private static final String[] PROTECTED_NAMES = {"system", "android.process.acore", "android.process.media",
            "com.android.systemui", "com.android.phone", "com.google.process.gapps", "com.google.android.gms",
            "com.google.android.gms.persistent"};

    private static final String[] EXTRA_NAMES = {"com.jc.booster.cleaner"};

    /**
     * Added by getExcludedPackages on top of the whitelist.
     */
    public static Collection<String> extraPackages = new HashSet<>(Arrays.asList("com.android.vending",
            "com.google.android.gsf"));

    public static List<String> getKeywords() {
        return new ArrayList<>(Arrays.asList(KEYWORDS));
    }

    /**
     * The core system packages that are installed on this device.
     */
    public static Set<String> getSystemPackages(Context context) {
        Set<String> packages = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();
        for (String pkg : SYSTEM_PACKAGES) {
            try {
                packageManager.getPackageInfo(pkg, 0);
                packages.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packages;
    }

    public static Set<String> getDefaultPackages() {
        return new HashSet<>(Arrays.asList(SYSTEM_PACKAGES));
    }

    /**
     * The default whitelist together with the installed core system packages.
     */
    public static Set<String> getWhitelistPackages(Context context) {
        Set<String> packages = getSystemPackages(context);
        packages.addAll(getDefaultWhitelist());
        return packages;
    }

    public static Set<String> getDefaultWhitelist() {
        return new HashSet<>(Arrays.asList(DEFAULT_WHITELIST));
    }

    public static List<String> getWhitelistNames() {
        return new ArrayList<>(Arrays.asList(DEFAULT_WHITELIST));
    }

    public static Set<String> getProtectedNames() {
        return new HashSet<>(Arrays.asList(PROTECTED_NAMES));
    }

    public static Collection<String> getExtraNames() {
        return new HashSet<>(Arrays.asList(EXTRA_NAMES));
    }
}
