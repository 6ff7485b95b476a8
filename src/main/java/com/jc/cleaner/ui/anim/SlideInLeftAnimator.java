/*
 * Supplies the slide animations for a BaseItemAnimator subclass. Removed rows glide right by the
 * width of the root view. Added rows are placed that same width to the left and glide back to
 * their normal position.
 */
package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

public class SlideInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).
                translationX((float) holder.itemView.getRootView().getWidth()).
                setDuration(getRemoveDuration()).
                setInterpolator(interpolator).
                setListener(new DefaultRemoveVpaListener(holder)).
                setStartDelay(getRemoveDelay(holder)).
                start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // A negative root width puts the row fully off the left side, the starting point for
        // animateAddImpl's translation to 0.
        ViewCompat.setTranslationX(holder.itemView, (float) -holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).
                translationX(0f).
                setDuration(getAddDuration()).
                setInterpolator(interpolator).
                setListener(new DefaultAddVpaListener(holder)).
                setStartDelay(getAddDelay(holder)).
                start();
    }
}
