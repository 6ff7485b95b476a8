/*
 * Renders video native ads into views inflated from the layout that the MediaViewBinder names.
 * renderAdView builds a MediaViewHolder for a view, or reuses the one already built for it. It
 * then binds text, button, images and the privacy icon, applies extras and shows the main view.
 * Last, it gives the ad the MediaLayout found in the view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.common.VisibleForTesting;

import java.util.WeakHashMap;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer<VideoNativeAd> {

    private final MediaViewBinder viewBinder;

    /**
     * Caches one holder per ad view, so the child view lookups run only the first time a view is
     * rendered. The weak keys let a view that nothing else references be collected together with
     * its holder.
     */
    @VisibleForTesting
    final WeakHashMap<View, MediaViewHolder> viewHolders;

    public MoPubVideoNativeAdRenderer(final MediaViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        viewHolders = new WeakHashMap<View, MediaViewHolder>();
    }

    /*
     * MoPubAdRenderer implementation
     */
    @Override
    public View createAdView(final Context context, final ViewGroup parent) {
        // attachToRoot is false, so parent supplies only layout parameters and the caller must add
        // the returned view itself.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(final View view, final VideoNativeAd videoNativeAd) {
        MediaViewHolder viewHolder = viewHolders.get(view);
        if (viewHolder == null) {
            viewHolder = MediaViewHolder.fromViewBinder(view, viewBinder);
            viewHolders.put(view, viewHolder);
        }

        bindAd(viewHolder, videoNativeAd);

        NativeRendererHelper.updateExtras(viewHolder.mainView, viewBinder.extras, videoNativeAd.getExtras());
        setViewVisibility(viewHolder, View.VISIBLE);

        // Runs only after the views are bound and made visible. The MediaLayout is looked up on
        // the ad view by viewBinder.mediaLayoutId, not taken from the cached holder.
        videoNativeAd.render((MediaLayout) view.findViewById(viewBinder.mediaLayoutId));
    }

    @Override
    public boolean supports(final BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof VideoNativeAd;
    }

    private void bindAd(final MediaViewHolder viewHolder,
            final VideoNativeAd videoNativeAd) {
        NativeRendererHelper.addTextView(viewHolder.titleView, videoNativeAd.getTitle());
        NativeRendererHelper.addTextView(viewHolder.textView, videoNativeAd.getText());

        NativeRendererHelper.addCtaButton(viewHolder.callToActionView, viewHolder.mainView,
                videoNativeAd.getCallToAction());

        // The main image goes into the media layout's own image view and is skipped when the
        // holder found no media layout.
        if (viewHolder.mediaLayout != null) {
            NativeImageHelper.loadImageView(videoNativeAd.getMainImageUrl(),
                    viewHolder.mediaLayout.getMainImageView());
        }

        NativeImageHelper.loadImageView(videoNativeAd.getIconImageUrl(), viewHolder.iconImageView);

        NativeRendererHelper.addPrivacyInformationIcon(viewHolder.privacyInformationIconImageView,
                videoNativeAd.getPrivacyInformationIconImageUrl(),
                videoNativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    private void setViewVisibility(final MediaViewHolder viewHolder,
            final int visibility) {
        if (viewHolder.mainView != null) {
            viewHolder.mainView.setVisibility(visibility);
        }
    }
}
