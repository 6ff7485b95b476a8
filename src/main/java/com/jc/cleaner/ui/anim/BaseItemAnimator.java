package com.jc.cleaner.ui.anim;

import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Item animator whose subclasses give the add and remove animations of one holder. Each item
 * waits a quarter of the duration per position, so items follow one another.
 */
public abstract class BaseItemAnimator extends ItemAnimatorBase {

    protected Interpolator interpolator = new LinearInterpolator();

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /** Sets the starting state of an added item's view. */
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    protected void prepareForAnimateAdd(RecyclerView.ViewHolder holder) {
        preAnimateAddImpl(holder);
    }

    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getAdapterPosition() * getAddDuration() / 4);
    }

    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getOldPosition() * getRemoveDuration() / 4);
    }

    @Override
    protected void runRemove(RecyclerView.ViewHolder holder, int index) {
        animateRemoveImpl(holder);
    }

    @Override
    protected void runAdd(RecyclerView.ViewHolder holder, int index) {
        animateAddImpl(holder);
    }

    @Override
    protected boolean prepareAdd(RecyclerView.ViewHolder holder) {
        prepareForAnimateAdd(holder);
        return true;
    }
}
