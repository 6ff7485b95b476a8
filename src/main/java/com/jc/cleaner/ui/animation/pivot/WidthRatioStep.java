package com.jc.cleaner.ui.animation.pivot;

import android.view.View;

/**
 * Scales the view so that its width matches a given size. The same scale is
 * used on y when relativeY is set.
 */
public class WidthRatioStep extends GravityAnimationStep {

    /**
     * Not final: it is replaced by its px value when the relativeX conversion runs.
     */
    private int pixelSize;

    /**
     * Constructor
     * @param pixelSize The absolute size to use
     * @param gravityX The gravity along the x axis. Set to null to not change it.
     * @param gravityY The gravity along the y axis. Set to null to not change it.
     */
    public WidthRatioStep(int pixelSize, Integer gravityX, Integer gravityY) {
        super(gravityX, gravityY);

        this.pixelSize = pixelSize;
    }

    @Override
    public Float calcPivotX(View view) {
        if (relativeX) {
            // Runs at most once per relativeX setting, because dpToPx clears the flag.
            this.pixelSize = dpToPx(this.pixelSize, view);
        }

        int currentWidth = view.getWidth();
        // A zero size or zero width returns 0f instead of dividing by zero; 300 px on a 600 px
        // wide view gives 0.5.
        if (pixelSize != 0 && currentWidth != 0) {
            return (pixelSize * 1f) / currentWidth;
        } else {
            return 0f;
        }
    }

    @Override
    public Float calcPivotY(View view) {
        if (relativeY) {
            // Reusing the x ratio scales both axes equally, which keeps the view's aspect ratio.
            return calcPivotX(view);
        } else {
            return null;
        }
    }
}
