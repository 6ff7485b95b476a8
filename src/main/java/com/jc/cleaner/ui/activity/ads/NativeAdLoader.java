package com.jc.cleaner.ui.activity.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Loads one Facebook native ad for the whole app and keeps it until release(), so a screen other
 * than the one that loaded it (the splash ad dialog) can show it.
 */
public class NativeAdLoader {
    private static NativeAdLoader instance;
    private Context context;
    private NativeAd nativeAd;
    private boolean loaded;

    public static synchronized NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadAd(String placement, final NativeAdListener listener) {
        final NativeAd ad = new NativeAd(context, placement);
        nativeAd = ad;
        loaded = false;
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad a, AdError error) {
                listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad a) {
                loaded = nativeAd == ad;
                listener.onAdReady(ad);
            }

            @Override
            public void onAdClicked(Ad a) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad a) {
            }
        });
        ad.b();
    }

    /**
     * The loaded ad, or null while loading, after a failure and after release().
     */
    public NativeAd getAd() {
        return loaded ? nativeAd : null;
    }

    public void release() {
        if (nativeAd != null) {
            nativeAd.c();
            nativeAd = null;
        }
        loaded = false;
    }

    public abstract static class NativeAdListener {
        public abstract void onAdReady(NativeAd ad);

        public abstract void onAdFailed();

        /** A click on the ad; by default handed on to onAdClicked2. */
        public void onAdClicked(NativeAd ad) {
            onAdClicked2(ad);
        }

        public void onAdClicked2(NativeAd ad) {
        }
    }
}
