package com.jc.cleaner.utils.ads;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * Callbacks of an AdMob native ad load made through AdHelper.
 */
public interface AdmobAdListener {
    void onAdLoaded(NativeAd ad);

    void onAdFailedToLoad();

    void onAdOpened();
}
