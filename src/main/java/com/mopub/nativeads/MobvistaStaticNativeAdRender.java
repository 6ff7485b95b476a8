/*
 * Renders MobvistaNativeAd objects into views inflated from a ViewBinder layout. Each view gets a
 * cached StaticNativeViewHolder that receives the title, text, call-to-action text, and main and
 * icon images; then extras are applied and the main view is shown. Unlike the video renderer, it
 * sets the call to action as plain text and uses no privacy icon or media layout.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.common.VisibleForTesting;

import java.util.WeakHashMap;

public class MobvistaStaticNativeAdRender implements MoPubAdRenderer<MobvistaNative.MobvistaNativeAd> {
    public MobvistaStaticNativeAdRender(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        this.viewHolders = new WeakHashMap<View, StaticNativeViewHolder>();
    }
    private final ViewBinder viewBinder;

    /**
     * Holds one holder per ad view, built on that view's first render and reused afterwards. The
     * weak keys let discarded views be collected.
     */
    @VisibleForTesting
    final WeakHashMap<View, StaticNativeViewHolder> viewHolders;

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        // Returns false for any other ad type, including plain StaticNativeAd instances.
        return nativeAd instanceof MobvistaNative.MobvistaNativeAd;
    }

    @Override
    public void renderAdView(View view, MobvistaNative.MobvistaNativeAd staticNativeAd) {
        StaticNativeViewHolder viewHolder = viewHolders.get(view);
        if (viewHolder == null) {
            viewHolder = StaticNativeViewHolder.fromViewBinder(view, viewBinder);
            viewHolders.put(view, viewHolder);
        }
        bindAd(viewHolder, staticNativeAd);

        NativeRendererHelper
                .updateExtras(viewHolder.mainView, viewBinder.extras, staticNativeAd.getExtras());
        setViewVisibility(viewHolder, View.VISIBLE);
    }

    private void bindAd(final StaticNativeViewHolder viewHolder,
                        final StaticNativeAd staticNativeAd) {
        NativeRendererHelper.addTextView(viewHolder.titleView, staticNativeAd.getTitle());
        NativeRendererHelper.addTextView(viewHolder.textView, staticNativeAd.getText());
        NativeRendererHelper.addTextView(viewHolder.callToActionView, staticNativeAd.getCallToAction());
        NativeImageHelper.loadImageView(staticNativeAd.getMainImageUrl(), viewHolder.mainImageView);
        NativeImageHelper.loadImageView(staticNativeAd.getIconImageUrl(), viewHolder.iconImageView);
    }

    private void setViewVisibility(final StaticNativeViewHolder viewHolder,
                                   final int visibility) {
        if (viewHolder.mainView != null) {
            viewHolder.mainView.setVisibility(visibility);
        }
    }

    @Override
    public View createAdView(Context context, ViewGroup viewGroup) {
        // attachToRoot is false, so the caller must attach the returned view itself.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, viewGroup, false);
    }
}
