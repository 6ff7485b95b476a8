/*
 * Item animator that slides removed rows out to the right and added rows in from the right, by the
 * width of the root view. Durations, delays, the interpolator and the finish listeners come from
 * BaseItemAnimator.
 */
package com.jc.cleaner.notification_cleaner;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.jc.cleaner.ui.anim.BaseItemAnimator;

public class SlideInRightAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // Moves the row by the root view's width rather than the list's, so it slides fully past
        // the right edge of the window.
        ViewCompat.animate(holder.itemView)
                .translationX((float) holder.itemView.getRootView().getWidth())
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Added rows are placed off to the right before animateAddImpl runs, so they slide from
        // there back to translation 0.
        ViewCompat.setTranslationX(holder.itemView, (float) holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationX(0f)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }
}
