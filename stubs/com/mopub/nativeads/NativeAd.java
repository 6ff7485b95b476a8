// Stand-in for the MoPub SDK native ad: one loaded ad with the renderer that draws it. The
// MoPubNative stand-in never loads one.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer renderer;
    private MoPubNativeEventListener eventListener;
    private View adView;

    public NativeAd(BaseNativeAd baseNativeAd, MoPubAdRenderer renderer) {
        this.baseNativeAd = baseNativeAd;
        this.renderer = renderer;
        baseNativeAd.setNativeAd(this);
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(View view) {
        renderer.renderAdView(view, baseNativeAd);
    }

    public void prepare(View view) {
        adView = view;
        baseNativeAd.prepare(view);
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    void onAdImpressed() {
        // The MoPub SDK also fires the ad's impression trackers and reports an impression only
        // once per ad, while this stub calls the listener on every call.
        if (eventListener != null) {
            eventListener.onImpression(adView);
        }
    }

    void onAdClicked() {
        if (eventListener != null) {
            eventListener.onClick(adView);
        }
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
