package com.jc.cleaner.ui.animation;

/**
 * Something that runs an animation; handed to the ready and done listeners.
 */
public interface Animatable {
}
