/*
 * A LinearLayout that animates its children as they are added or removed. Each constructor
 * installs a LayoutTransition whose disappearing animator is loaded from an animator resource and
 * whose appearing animator depends on the mode. Calling applyAppearMode later replaces the whole
 * transition.
 */
package com.jc.cleaner.ui.view;

import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jc.booster.cleaner.R;

public class AnimLineLayout extends LinearLayout {
    public enum AppearMode {
        SCALE_APPEAR, TRANSITION_APPEAR
    }

    private AppearMode appearMode = AppearMode.SCALE_APPEAR;

    public AnimLineLayout(Context context) {
        super(context);
        applyAppearMode(appearMode);
    }

    public AnimLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppearMode(appearMode);
    }

    public AnimLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAppearMode(appearMode);
    }

    public void applyAppearMode(AppearMode mode) {
        LayoutTransition translateTransition = new LayoutTransition();
        translateTransition.setDuration(400);
        translateTransition.setAnimator(LayoutTransition.DISAPPEARING,
                AnimatorInflater.loadAnimator(getContext(), R.animator.alpha_hide));
        // The animator is built on this layout, but LayoutTransition applies a copy to each child
        // that appears. TRANSITION_APPEAR fades the child in while it slides up from 600 px below;
        // otherwise the child fades in while growing from zero scale.
        translateTransition.setAnimator(LayoutTransition.APPEARING, mode == AppearMode.TRANSITION_APPEAR
                ? ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationY", 600f, 0f)).setDuration(400)
                : ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("scaleX", 0f, 1f), PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)).setDuration(400)
        );

        setLayoutTransition(translateTransition);
    }
}
