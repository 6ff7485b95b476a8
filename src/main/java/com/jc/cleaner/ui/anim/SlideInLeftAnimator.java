package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Offsets use the root view width rather than the item's own width, with opposite signs for
 * removal and addition. Removal delay comes from getRemoveDelay per holder.
 */
public class SlideInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).
                b((float) holder.itemView.getRootView().getWidth()).
                a(g()).
                setInterpolator(interpolator).
                a(new DefaultRemoveVpaListener(holder)).
                b(getRemoveDelay(holder)).
                c();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.a(holder.itemView, (float) -holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).
                b(0f).
                a(f()).
                setInterpolator(interpolator).
                a(new DefaultAddVpaListener(holder)).
                b(getAddDelay(holder)).
                c();
    }
}
