package com.jc.cleaner.ui.anim;

import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Item animator whose subclasses animate each holder knowing its index among the items added or
 * removed together.
 */
public abstract class CustomFlexibleItemAnimator extends ItemAnimatorBase {

    protected Interpolator mInterpolator = new LinearInterpolator();

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, int index);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder, int index);

    /** Sets the starting state of an added item's view; false shows it with no animation. */
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    protected void runRemove(RecyclerView.ViewHolder holder, int index) {
        animateRemoveImpl(holder, index);
    }

    @Override
    protected void runAdd(RecyclerView.ViewHolder holder, int index) {
        animateAddImpl(holder, index);
    }

    @Override
    protected boolean prepareAdd(RecyclerView.ViewHolder holder) {
        return preAnimateAddImpl(holder);
    }
}
