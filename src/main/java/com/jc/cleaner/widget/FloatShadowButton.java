package com.jc.cleaner.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * The floating clean button of the scan screens: a raised (shadowed) button that pops in when the
 * scan is done and shrinks away when the clean starts.
 */
public class FloatShadowButton extends AppCompatTextView {

    public FloatShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ViewCompat.setElevation(this, 6 * getResources().getDisplayMetrics().density);
    }

    public void setCleanButtonDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Pops the button in.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1)).setDuration(300).start();
    }

    /**
     * Back to the plain, clickable state, e.g. after the list below has changed.
     */
    public void reset() {
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        setEnabled(true);
    }

    /**
     * Shrinks and fades the button away; the listener hears when it is gone.
     */
    public void playExitAnimation(Animator.AnimatorListener listener) {
        setEnabled(false);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0), PropertyValuesHolder.ofFloat("alpha", 1, 0));
        animator.setDuration(300);
        animator.addListener(listener);
        animator.start();
    }
}
