// Stand-in for the MoPub SDK media layout: a FrameLayout holding the main image; it plays no video.
package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaLayout extends FrameLayout {
    private final ImageView mainImageView;

    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainImageView = new ImageView(context);
        addView(mainImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }
}
