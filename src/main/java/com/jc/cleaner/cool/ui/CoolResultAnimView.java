/*
 * Inflates a layout holding the result icon. startResultAnim scales that icon from zero to full
 * size and fades it in together over 1.5 s, after the given delay. The OvershootInterpolator makes
 * the icon grow past full size briefly before settling back. The listener receives the animator's
 * start and end callbacks.
 */
package com.jc.cleaner.cool.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.jc.booster.cleaner.R;

/**
 * The result animation after cooling: the "cooled" mark grows in.
 */
public class CoolResultAnimView extends FrameLayout {
    private View resultIcon;

    public CoolResultAnimView(Context context) {
        this(context, null);
    }

    public CoolResultAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.boost_cool_result_anim_view, this);
        resultIcon = findViewById(R.id.cool_result_icon);
    }

    public void startResultAnim(long delay, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(resultIcon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        // The delay comes before the 1.5 s run, so a delay of 500 ends the animation about 2 s
        // after the call.
        animator.setStartDelay(delay);
        animator.setDuration(1500);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(listener);
        animator.start();
    }
}
