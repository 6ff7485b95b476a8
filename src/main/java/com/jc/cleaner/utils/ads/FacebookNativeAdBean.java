/*
 * Keeps a loaded Facebook native ad and, once in the constructor, copies its texts and image URLs
 * into plain fields so later readers don't call the ad.
 */
package com.jc.cleaner.utils.ads;

import com.facebook.ads.NativeAd;
import com.facebook.ads.l;

/**
 * A loaded Facebook native ad with its texts and image URLs read out.
 */
public class FacebookNativeAdBean {
    public NativeAd nativeAd;
    public String title;
    public String body;
    public String callToAction;
    public String iconImageUrl;
    public String coverImageUrl;

    public FacebookNativeAdBean(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        title = nativeAd.h();
        body = nativeAd.j();
        callToAction = nativeAd.k();
        iconImageUrl = urlOf(nativeAd.e());
        coverImageUrl = urlOf(nativeAd.f());
    }

    /**
     * A missing image gives a null URL instead of a call on null.
     */
    private static String urlOf(l.Image image) {
        return image == null ? null : image.a();
    }
}
