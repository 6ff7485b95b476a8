package com.jc.cleaner.ui.animation.pivot;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;

import com.jc.cleaner.ui.animation.AnimationConfig;
import com.jc.cleaner.ui.animation.step.AnimationStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes a list of steps to generate animators that will scale a View
 */
public class PivotScaleAnimator {

    /**
     * Steps are read in list order, so a later step's non-null scale or recognised gravity
     * overwrites an earlier one.
     */
    private final List<AnimationStep> steps;
    private final View view;
    private final AnimationConfig config;

    /**
     * Null means no step has set this value yet; createAnimators skips null scales and pivots.
     */
    private Float scaleX = null;
    private Float scaleY = null;
    private Float pivotX = null;
    private Float pivotY = null;


    /**
     * Constructor
     * @param steps The steps that will be executed to setup the pivot and scale for the animator
     * @param view The view that will be animated
     * @param data The config passed to each step
     */
    public PivotScaleAnimator(List<AnimationStep> steps, View view, AnimationConfig data) {
        this.steps = steps;
        this.view = view;
        this.config = data;
    }

    /**
     * Applies all the gravity steps available in this class
     */
    public void applySteps() {
        // Only GravityAnimationStep entries take part; any other AnimationStep in the list is
        // skipped.
        for (AnimationStep s : steps) {
            if (s instanceof GravityAnimationStep) {
                GravityAnimationStep step = (GravityAnimationStep) s;
                // The config is set before the calc calls so the step can use it while computing.
                step.setConfig(config);

                // Calc the scaling
                Float xScale = step.calcPivotX(view);
                // A null result keeps the scale from an earlier step instead of clearing it.
                if (xScale != null)
                    this.scaleX = xScale;

                Float yScale = step.calcPivotY(view);
                if (yScale != null)
                    this.scaleY = yScale;

                // The pivot on each axis follows the step's gravity
                Integer gravityX = step.getGravityX();
                if (gravityX != null) {
                    // A gravity value other than the listed constants leaves pivotX as it was.
                    switch (gravityX) {
                        case Gravity.LEFT:
                            pivotX = 0f;
                            break;
                        case Gravity.CENTER_HORIZONTAL:
                        case Gravity.CENTER:
                            // For example, width 50 gives pivotX 25.
                            pivotX = view.getWidth()/2f;
                            break;
                        case Gravity.RIGHT:
                            pivotX = (float) view.getWidth();
                            break;
                    }
                }

                Integer gravityY = step.getGravityY();
                if (gravityY != null) {
                    // A gravity value other than the listed constants leaves pivotY as it was.
                    switch (gravityY) {
                        case Gravity.TOP:
                            pivotY = 0f;
                            break;
                        case Gravity.BOTTOM:
                            pivotY = (float) view.getHeight();
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            // For example, height 30 gives pivotY 15.
                            pivotY = view.getHeight()/2f;
                            break;
                    }
                }

            }
        }
    }

    /**
     * Null until applySteps has run a step that returned a non-null scaleX.
     */
    public Float getScaleX() {
        return scaleX;
    }

    public Float getScaleY() {
        return scaleY;
    }

    /**
     * Creates a list of animators based on the parameters inserted
     */
    public List<Animator> createAnimators() {
        // Returns an empty list when no step set either scale.
        List<Animator> animators = new ArrayList<>();

        // Set the pivot
        if (view != null) {
            // The pivot is set directly on the view rather than animated, so it is in place before
            // any returned animator starts.
            if (pivotX != null) {
                view.setPivotX(pivotX);
            }
            if (pivotY != null) {
                view.setPivotY(pivotY);
            }
        }

        // Add the animation
        if (scaleX != null) {
            // With one value, the animator starts from the view's current scale and ends at
            // scaleX.
            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX));
        }
        if (scaleY != null) {
            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY));
        }

        return animators;
    }
}
