/*
 * Returns a view to its default drawing state, undoing any alpha, scale, translation or rotation
 * left by an item animation, and centres its pivot.
 */
package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewPropertyReset {

    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1f);
        ViewCompat.setScaleY(view, 1f);
        ViewCompat.setScaleX(view, 1f);
        ViewCompat.setTranslationY(view, 0f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setRotation(view, 0f);
        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);
        ViewCompat.setPivotY(view,view.getMeasuredHeight()/2);
        ViewCompat.setPivotX(view,view.getMeasuredWidth()/2);
        // The view's animator object is reused, so its interpolator and start delay are cleared to
        // keep them out of the next animation.
        ViewCompat.animate(view).
                setInterpolator(null).
                setStartDelay(0L);
    }
}
