// Stand-in for the DU Ad Platform shimmer frame: a plain FrameLayout; it draws no shimmer.
package com.duapps.ad.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerLJYFrameLayout extends FrameLayout {
    public ShimmerLJYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
    }

    public void setRepeatCount(int repeatCount) {
    }

    public void setIntensity(float intensity) {
    }

    public void setBaseAlpha(float alpha) {
    }

    public void setTilt(float tilt) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
