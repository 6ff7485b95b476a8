package com.jc.cleaner.ui.animation.callback;

import com.jc.cleaner.ui.animation.Animatable;

/**
 * Receives the Animatable whose animation has just completed.
 */
public interface AnimationDoneListener {
    /**
     * Callback that will be called on completion of an animation
     */
    void onAnimationDone(Animatable animatable);
}
