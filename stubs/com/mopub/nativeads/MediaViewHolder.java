// Stand-in for the MoPub SDK holder of the views a MediaViewBinder names.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MediaViewHolder {
    View mainView;
    MediaLayout mediaLayout;
    TextView titleView;
    TextView textView;
    TextView callToActionView;
    ImageView iconImageView;
    ImageView privacyInformationIconImageView;

    static MediaViewHolder fromViewBinder(View view, MediaViewBinder viewBinder) {
        MediaViewHolder holder = new MediaViewHolder();
        holder.mainView = view;
        // A view of the wrong type throws ClassCastException here, while the MoPub SDK catches it
        // and returns an empty holder.
        holder.mediaLayout = (MediaLayout) view.findViewById(viewBinder.mediaLayoutId);
        holder.titleView = (TextView) view.findViewById(viewBinder.titleId);
        holder.textView = (TextView) view.findViewById(viewBinder.textId);
        holder.callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
        holder.iconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
        holder.privacyInformationIconImageView = (ImageView) view.findViewById(viewBinder.privacyInformationIconImageId);
        return holder;
    }
}
