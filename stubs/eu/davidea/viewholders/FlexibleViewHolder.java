// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): base view holder bound to its adapter.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
    }

    /** Elevation given to the item view while it is selected. */
    public float getActivationElevation() {
        return 0f;
    }

    /** Shows the selection state of the item on its view. */
    public void toggleActivation() {
        boolean selected = mAdapter.isSelected(getAdapterPosition());
        itemView.setActivated(selected);
        ViewCompat.setElevation(itemView, selected ? getActivationElevation() : 0f);
    }

    /** Adds the animators to play when the item comes into view while scrolling. */
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
