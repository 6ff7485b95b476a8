package com.jc.cleaner.utils.ads;

import android.content.Context;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

/**
 * Loads one MoPub native ad for a placement, rendered with the given renderer; the result goes to
 * the network listener.
 */
public class MoPubAdLoader {
    private MoPubNative moPubNative;

    public MoPubAdLoader(Context context, String placement, MoPubStaticNativeAdRenderer renderer,
                         MoPubNative.MoPubNativeNetworkListener listener) {
        moPubNative = new MoPubNative(context, placement, listener);
        moPubNative.registerAdRenderer(renderer);
    }

    public void load() {
        moPubNative.makeRequest();
    }

    public void destroy() {
        moPubNative.destroy();
    }
}
