/*
 * An item animator that fades RecyclerView rows. Added rows are set to alpha 0 and fade to 1 using
 * the base class's add duration and per-holder delay. Removed rows fade to 0 in a fixed 100 ms
 * with no delay.
 */
package com.jc.cleaner.gameboost;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.jc.cleaner.ui.anim.BaseItemAnimator;

public class FadeInAnimator extends BaseItemAnimator {

	@Override
	protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
		ViewCompat.animate(holder.itemView).alpha(0.0f).setDuration(100L)
				.setInterpolator(interpolator)
				.setListener(new DefaultRemoveVpaListener(holder))
				.setStartDelay(0L)
				.start();
	}


	@Override
	protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
		ViewCompat.animate(holder.itemView).alpha(1.0f).
				setDuration(getAddDuration())
				.setInterpolator(interpolator)
				.setListener(new DefaultAddVpaListener(holder))
				.setStartDelay(getAddDelay(holder))
				.start();
	}

	@Override
	protected void prepareForAnimateAdd(RecyclerView.ViewHolder holder) {
		// Without this reset, the add animation would start from the view's current alpha, so a
		// recycled, fully opaque row would show no fade.
		ViewCompat.setAlpha(holder.itemView, 0.0f);
	}

}
