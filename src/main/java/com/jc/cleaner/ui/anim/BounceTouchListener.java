/*
 * Gives a view a springy press effect. Touching down grows it to 105% over 300 ms. Lifting,
 * cancelling or touching outside ends that growth and shrinks it back to normal size with a
 * bouncing finish. Both animators are built once, for the view given to the constructor, and
 * onTouch only starts them.
 */
package com.jc.cleaner.ui.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class BounceTouchListener implements View.OnTouchListener {

    private ObjectAnimator pressAnimator;
    private ObjectAnimator releaseAnimator;

    private View targetView;

    public BounceTouchListener(View targetView) {
        this.targetView = targetView;
        initAnimators();
    }

    private void initAnimators() {
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f));
        pressAnimator.setDuration(300);

        releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView,
                PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1f));
        releaseAnimator.setDuration(300);
        releaseAnimator.setInterpolator(new BounceInterpolator());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressAnimator.start();
            // Returning false lets the view's own touch handling, such as clicks, still run. Later
            // events of the gesture reach this listener only if that handling consumes
            // ACTION_DOWN.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Ending the press jumps its scale to 1.05, the value the release animation starts
            // from, so a quick tap does not snap back from a partial scale.
            if (pressAnimator.isRunning()) {
                pressAnimator.end();
            }
            releaseAnimator.start();
        }
        return false;
    }
}
