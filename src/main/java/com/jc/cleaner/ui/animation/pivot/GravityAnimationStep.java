package com.jc.cleaner.ui.animation.pivot;

import android.view.View;

import com.jc.cleaner.ui.animation.step.AnimationStep;
import com.jc.cleaner.ui.animation.step.util.DensityUtils;

/**
 * Represents an animation step that makes use of pivot and gravity
 */
public abstract class GravityAnimationStep extends AnimationStep {

    /**
     * Null means this step leaves the pivot unchanged on that axis.
     */
    private Integer gravityX, gravityY;
    protected boolean relativeX = false, relativeY = false;


    /**
     * Constructor
     * @param gravityX The gravity along the x axis. Set to null to not change the gravityX.
     * @param gravityY The gravity along the y axis. Set to null to not change the gravityY.
     */
    public GravityAnimationStep(Integer gravityX, Integer gravityY) {
        // Both fields already default to null, so a null argument leaves them null.
        if (gravityX != null) {
            this.gravityX = gravityX;
        }
        if (gravityY != null) {
            this.gravityY = gravityY;
        }
    }

    /**
     * Converts dp to px and clears the relativeX flag
     */
    protected int dpToPx(float dp, View view){
        // The cast truncates toward zero, so 10.7 px becomes 10.
        int px = (int)DensityUtils.dpToPx(view.getContext(), dp);
        // Once converted, the value is treated as px, so a later call does not convert it again.
        this.relativeX = false;

        return px;
    }

    public Integer getGravityX() {
        return gravityX;
    }

    public Integer getGravityY() {
        return gravityY;
    }

    /**
     * Toggles the relativeX flag. If true, then the calcPivotX() method should
     * interpret it's attributes as dps and not as px. If this flag is active, then it is switched to
     * non relative afterwards.
     * It is false by default
     */
    public GravityAnimationStep useRelativeX() {
        // Returns this so the call can be chained after the constructor.
        this.relativeX = true;
        return this;
    }

    /**
     * Toggles the relativeY flag. If true, then the calcPivotY() method should
     * return the same value as calcPivotX().
     * It is false by default
     */
    public GravityAnimationStep useRelativeY() {
        // Returns this so the call can be chained after the constructor.
        this.relativeY = true;
        return this;
    }

    /**
     * Calculates the required scaleX value
     * @param view The view that is being scaled by this step. It could be null
     * @return Null if the scaleX should not be altered or the scale to use
     */
    public abstract Float calcPivotX(View view);

    /**
     * Calculates the required scaleY value
     * @param view The view that is being scaled by this step. It could be null
     * @return Null if the scaleY should not be altered or the scale to use
     */
    public abstract Float calcPivotY(View view);
}
