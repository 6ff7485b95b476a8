// Stand-in for the Facebook Audience Network native ad. No ad network is reachable here: a load
// always ends in the listener's onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class NativeAd extends l {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Load: reports "no fill" on the main thread, unless destroyed first. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, new AdError());
                }
            }
        });
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        a(view, clickableViews);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            Glide.with(imageView.getContext()).load(image.a()).into(imageView);
        }
    }
}
