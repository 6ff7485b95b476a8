// Stand-in for the MoPub SDK static native ad renderer: inflates the ViewBinder layout and fills it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer<StaticNativeAd> {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, StaticNativeAd ad) {
        // Unlike the MoPub SDK, which keeps one holder per view, this stub builds a new holder on
        // every call and never sets a privacy information icon.
        StaticNativeViewHolder holder = StaticNativeViewHolder.fromViewBinder(view, viewBinder);
        NativeRendererHelper.addTextView(holder.titleView, ad.getTitle());
        NativeRendererHelper.addTextView(holder.textView, ad.getText());
        NativeRendererHelper.addCtaButton(holder.callToActionView, view, ad.getCallToAction());
        NativeImageHelper.loadImageView(ad.getMainImageUrl(), holder.mainImageView);
        NativeImageHelper.loadImageView(ad.getIconImageUrl(), holder.iconImageView);
        NativeRendererHelper.updateExtras(view, viewBinder.extras, ad.getExtras());
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof StaticNativeAd;
    }
}
