package com.jc.cleaner.notification_cleaner;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.jc.cleaner.ui.anim.BaseItemAnimator;

/**
 * Item add and remove animations that use the root view's width as the distance, with per-holder
 * delays from getRemoveDelay and getAddDelay.
 */
public class SlideInRightAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.n(holder.itemView)
                .b((float) holder.itemView.getRootView().getWidth())
                .a(g())
                .a(interpolator)
                .a(new DefaultRemoveVpaListener(holder))
                .b(getRemoveDelay(holder))
                .c();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // The offset is the root view's width, not the item's, so every item uses the same
        // distance.
        ViewCompat.a(holder.itemView, (float) holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.n(holder.itemView)
                .b(0f)
                .a(f())
                .a(interpolator)
                .a(new DefaultAddVpaListener(holder))
                .b(getAddDelay(holder))
                .c();
    }
}
