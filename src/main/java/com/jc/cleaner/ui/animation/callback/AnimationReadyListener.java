package com.jc.cleaner.ui.animation.callback;

import com.jc.cleaner.ui.animation.Animatable;

/**
 * Receives the Animatable whose setup has just completed.
 */
public interface AnimationReadyListener {
    /**
     * Called when the animation is setup and ready to go
     */
    void onAnimationReady(Animatable animatable);
}
