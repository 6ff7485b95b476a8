// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): view holder of an expandable item; a click expands or collapses it.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class ExpandableViewHolder extends FlexibleViewHolder implements View.OnClickListener {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        itemView.setOnClickListener(this);
    }

    protected boolean isViewExpandableOnClick() {
        return true;
    }

    protected boolean isViewCollapsibleOnClick() {
        return true;
    }

    /** When true, the item is rebound after it expands or collapses, so its view can show the state. */
    protected boolean shouldNotifyParentOnClick() {
        return false;
    }

    protected void toggleExpansion() {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        if (isViewCollapsibleOnClick() && mAdapter.isExpanded(position)) {
            collapseView(position);
        } else if (isViewExpandableOnClick() && !mAdapter.isSelected(position)) {
            expandView(position);
        }
    }

    protected void expandView(int position) {
        mAdapter.expand(position);
        if (shouldNotifyParentOnClick()) mAdapter.notifyItemChanged(position);
    }

    protected void collapseView(int position) {
        mAdapter.collapse(position);
        if (shouldNotifyParentOnClick()) mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View view) {
        toggleExpansion();
    }
}
