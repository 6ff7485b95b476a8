// Stand-in for the MoPub SDK holder of the views a ViewBinder names.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class StaticNativeViewHolder {
    View mainView;
    TextView titleView;
    TextView textView;
    TextView callToActionView;
    ImageView mainImageView;
    ImageView iconImageView;

    static StaticNativeViewHolder fromViewBinder(View view, ViewBinder viewBinder) {
        StaticNativeViewHolder holder = new StaticNativeViewHolder();
        holder.mainView = view;
        // A view of the wrong type throws ClassCastException here, while the MoPub SDK catches it
        // and returns an empty holder.
        holder.titleView = (TextView) view.findViewById(viewBinder.titleId);
        holder.textView = (TextView) view.findViewById(viewBinder.textId);
        holder.callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
        holder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
        holder.iconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
        return holder;
    }
}
