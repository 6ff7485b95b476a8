package com.jc.cleaner.ui.animation.step;

import com.jc.cleaner.ui.animation.AnimationConfig;

/**
 * One step of an animation; it gets the config of the animation it belongs to.
 */
public abstract class AnimationStep {

    protected AnimationConfig config;

    public void setConfig(AnimationConfig config) {
        this.config = config;
    }

    public AnimationConfig getConfig() {
        return config;
    }
}
