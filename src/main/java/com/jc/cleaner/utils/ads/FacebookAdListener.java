package com.jc.cleaner.utils.ads;

import com.facebook.ads.a_2;

/**
 * Callbacks of a Facebook native ad load made through AdHelper.loadFacebookNativeAd.
 */
public interface FacebookAdListener {
    void onAdLoaded(FacebookNativeAdBean ad);

    void onAdFailed();

    void onAdClicked(a_2 ad);
}
