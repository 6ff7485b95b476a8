// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): the selection part of the adapter.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public abstract class SelectableAdapter extends RecyclerView.Adapter {

    /** Logs the adapter's operations when true. */
    public static boolean DEBUG = false;

    protected RecyclerView mRecyclerView;
    private final TreeSet<Integer> mSelectedPositions = new TreeSet<>();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public abstract boolean isSelectable(int position);

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    /**
     * This stub has no selection mode, so it always allows many selections, where the library
     * clears other selections in single mode.
     */
    public void toggleSelection(int position) {
        if (!isSelectable(position)) return;
        if (!mSelectedPositions.remove(position)) mSelectedPositions.add(position);
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return mSelectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelectedPositions);
    }

    public void clearSelection() {
        List<Integer> positions = getSelectedPositions();
        mSelectedPositions.clear();
        for (int position : positions) notifyItemChanged(position);
    }
}
