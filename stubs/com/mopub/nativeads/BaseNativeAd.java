// Stand-in for the MoPub SDK base of a network's native ad; tells its NativeAd of impressions
// and clicks.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    private NativeAd nativeAd;

    void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    protected final void notifyAdImpressed() {
        if (nativeAd != null) {
            nativeAd.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (nativeAd != null) {
            nativeAd.onAdClicked();
        }
    }
}
