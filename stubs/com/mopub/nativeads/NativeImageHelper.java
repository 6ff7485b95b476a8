// Stand-in for the MoPub SDK image helper: images load through Glide; there is no image cache.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class NativeImageHelper {
    /** There is no image cache in this stand-in, so caching fails. */
    public static void preCacheImages(Context context, List<String> urls, ImageListener listener) {
        listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
    }

    public static void loadImageView(String url, ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }
}
