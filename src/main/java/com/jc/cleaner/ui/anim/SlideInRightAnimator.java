/*
 * Supplies slide animations for a CustomFlexibleItemAnimator subclass in which removed and added
 * rows both use the right side. Removals glide right by the root view's width after a delay that
 * grows with position. Additions start that width to the right and glide back without a delay.
 */
package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.animation.Interpolator;

import com.jc.cleaner.model.JunkInfo;

public class SlideInRightAnimator extends CustomFlexibleItemAnimator {

    private long initialDelay = 100;
    private long incrementDelay = 120;
    private long duration = 300;

    public SlideInRightAnimator() {
    }

    public SlideInRightAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int position) {
        // Position 3 waits 100 + 3 * 120 = 460 ms, so lower rows leave later than upper ones.
        long delay = initialDelay + (position * incrementDelay);
        Log.d("SlideInRightAnimator", "animateRemoveImpl: " + position + " delay:" + delay);
        if (holder instanceof JunkInfo.ChildViewHolder) {
            Log.d("SlideInRightAnimator", "animateRemoveImpl: " + ((JunkInfo.ChildViewHolder) holder).nameView.getText());
        }
        // Runs for a fixed 200 ms rather than the value of the duration field.
        ViewCompat.animate(holder.itemView).
                translationX((float) holder.itemView.getRootView().getWidth()).
                setDuration(200L).
                setInterpolator(mInterpolator).
                setListener(new DefaultRemoveVpaListener(holder)).
                setStartDelay(delay).
                start();
    }

    @Override
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Starts the row one root width to the right, so animateAddImpl slides it leftwards into
        // place.
        ViewCompat.setTranslationX(holder.itemView, (float) holder.itemView.getRootView().getWidth());
        return true;
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position) {
        ViewCompat.animate(holder.itemView).
                translationX(0f).
                setDuration(getAddDuration()).
                setInterpolator(mInterpolator).
                setListener(new DefaultAddVpaListener(holder)).
                start();
    }
}
