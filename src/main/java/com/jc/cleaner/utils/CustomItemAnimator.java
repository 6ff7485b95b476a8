/*
 * Keeps the default item animations. After each batch of pending animations has started, the
 * listener is called once no item animation is still running.
 */
package com.jc.cleaner.utils;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The default item animations, telling a listener each time a batch of them has finished.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    private OnAnimationsFinishedListener onAnimationsFinishedListener;

    public void setOnAnimationsFinishedListener(OnAnimationsFinishedListener listener) {
        onAnimationsFinishedListener = listener;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        if (onAnimationsFinishedListener == null) return;
        // Called after super so the batch just started counts as running; isRunning calls back
        // when all running animations end, or at once if none run.
        isRunning(new ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                onAnimationsFinishedListener.onAnimationsFinished();
            }
        });
    }

    public interface OnAnimationsFinishedListener {
        void onAnimationsFinished();
    }
}
