package com.jc.cleaner.ui.animation;

/**
 * Settings shared by the steps of one animation.
 */
public class AnimationConfig {
}
