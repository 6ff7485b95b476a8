package com.jc.cleaner.utils.ads;

import android.content.Context;

import com.jc.cleaner.utils.PreferenceHelper;

/**
 * Time gate for the DU ad on the lock screen. The caller stores "du_lc_show_time" when this
 * returns true.
 */
public class AdShowGate {
    private static final long DU_AD_INTERVAL = 60 * 60 * 1000;

    /**
     * True when no DU lock-screen ad was recorded yet, or the last one is more than an hour old.
     */
    public static boolean isDuAdDue(Context context) {
        long lastShowTime = PreferenceHelper.getLong(context, "du_lc_show_time", -1L);
        return lastShowTime == -1 || System.currentTimeMillis() - lastShowTime > DU_AD_INTERVAL;
    }
}
