/*
 * Connects the com.mobvista.msdk classes to MoPub's custom native event. loadNativeAd builds a
 * property map for a placement, sets ad_num to 1, wraps a loader in a MobvistaNativeAd and starts
 * it. That ad passes itself to the loader before calling b(). When ads arrive, it copies the first
 * one's fields into the StaticNativeAd setters and pre-caches its images before telling the MoPub
 * listener. prepare registers views with both the loader and an ImpressionTracker, and clear and
 * destroy release them.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobvistaNative extends CustomEventNative {

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> map, Map<String, String> serverExtras) {
        // This fixed string is kept whenever serverExtras has no non-empty "unitId". For example,
        // an empty "unitId" leaves this default in place.
        String placementId = "UNIT_ID_PLACEHOLDER";
        if (hasUnitId(serverExtras)) {
            placementId = serverExtras.get("unitId");
            Log.d("MobvistaNative", "loadNativeAd: placementId" + placementId);
        }
        Map<String, Object> properties = com.mobvista.msdk.out.g.a(placementId);
        properties.put("ad_num", 1);
        MobvistaNativeAd mobvistaNativeAd =
                new MobvistaNativeAd(context, new com.mobvista.msdk.out.g(properties, context), new ImpressionTracker(context), customEventNativeListener);
        // Only exceptions thrown synchronously while starting the load are caught here and
        // reported as UNSPECIFIED; later failures arrive through onAdLoadError.
        try {
            mobvistaNativeAd.load();
        } catch (Exception e) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
    }


    /**
     * Treats a missing key and an empty string alike as absent.
     */
    private boolean hasUnitId(Map<String, String> serverExtras) {
        String unitId = serverExtras.get("unitId");
        return unitId != null && unitId.length() > 0;
    }

    static class MobvistaNativeAd extends StaticNativeAd implements com.mobvista.msdk.out.h.a_2 {
        private final Context appContext;
        private com.mobvista.msdk.out.g adLoader;
        private final ImpressionTracker impressionTracker;
        private final CustomEventNativeListener loadListener;
        private com.mobvista.msdk.out.b_2 nativeAd;

        MobvistaNativeAd(Context context, com.mobvista.msdk.out.g adLoader, ImpressionTracker impressionTracker, CustomEventNativeListener customEventNativeListener) {
            // Keeps the application context rather than the caller's, so the ad holds no reference
            // to a shorter-lived context such as an activity.
            this.appContext = context.getApplicationContext();
            this.adLoader = adLoader;
            this.impressionTracker = impressionTracker;
            this.loadListener = customEventNativeListener;
        }

        /**
         * Passes this object, which implements the loader's callback interface, to a(...) before
         * calling b().
         */
        void load() {
            this.adLoader.a(this);
            this.adLoader.b();
        }

        @Override
        public void onAdLoaded(List<com.mobvista.msdk.out.b_2> list, int i) {
            // Only the first ad in the list is used; any further entries are ignored.
            if (list != null && list.size() != 0) {
                this.nativeAd = list.get(0);
                setTitle(this.nativeAd.ar());
                setText(this.nativeAd.as());
                setIconImageUrl(this.nativeAd.at());
                setMainImageUrl(this.nativeAd.au());
                setCallToAction(this.nativeAd.ao());
                setStarRating(this.nativeAd.am());
                // Collects the main image URL and then the icon URL, skipping nulls. A campaign
                // with only an icon URL therefore pre-caches a single image.
                List<String> arrayList = new ArrayList<>();
                String url = this.nativeAd.au();
                if (url != null) {
                    arrayList.add(url);
                }
                url = this.nativeAd.at();
                if (url != null) {
                    arrayList.add(url);
                }
                // Success is reported to MoPub only after the images are cached. A caching failure
                // passes on the helper's own error code rather than UNSPECIFIED.
                NativeImageHelper.preCacheImages(this.appContext, arrayList, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        MobvistaNativeAd.this.loadListener.onNativeAdLoaded(MobvistaNativeAd.this);
                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode nativeErrorCode) {
                        MobvistaNativeAd.this.loadListener.onNativeAdFailed(nativeErrorCode);
                    }
                });
            }
        }

        @Override
        public void onAdFramesLoaded(List<com.mobvista.msdk.out.c> list) {
        }

        @Override
        public void onAdLoadError(String str) {
            this.loadListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }

        @Override
        public void onLoggingImpression(int i) {
        }

        @Override
        public void onAdClick(com.mobvista.msdk.out.b_2 campaign) {
            notifyAdClicked();
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
        }

        @Override
        public void prepare(View view) {
            // The view goes both to the loader, together with the current ad, and to the
            // impression tracker under this ad. clear undoes both steps for the same view.
            this.adLoader.a(view, this.nativeAd);
            this.impressionTracker.addView(view, this);
        }

        @Override
        public void clear(View view) {
            this.adLoader.b(view, this.nativeAd);
            this.impressionTracker.removeView(view);
        }

        @Override
        public void destroy() {
            // Calls c() on the loader and destroys the impression tracker that every view prepared
            // with this ad shares.
            this.adLoader.c();
            this.impressionTracker.destroy();
        }
    }
}
