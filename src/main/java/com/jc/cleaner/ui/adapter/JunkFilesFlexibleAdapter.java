package com.jc.cleaner.ui.adapter;

import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class JunkFilesFlexibleAdapter extends FlexibleAdapter {

    private JunkInfoListener junkInfoListener;

    private SelectionListener selectionListener;

    public JunkFilesFlexibleAdapter(List items) {
        super(items);
    }

    public JunkInfoListener getJunkInfoListener() {
        return junkInfoListener;
    }

    public void setJunkInfoListener(JunkInfoListener junkInfoListener) {
        this.junkInfoListener = junkInfoListener;
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Both ends are inclusive: first 3 and last 7 give 5.
     */
    public int getVisibleItemCount() {
        int first = eu.davidea.flexibleadapter.utils.Utils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
        int last = eu.davidea.flexibleadapter.utils.Utils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
        return last - first + 1;
    }

    public void selectVisibleItems() {
        int first = eu.davidea.flexibleadapter.utils.Utils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
        int last = eu.davidea.flexibleadapter.utils.Utils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
        List selectedItems = new ArrayList<>();

        // Both ends are inclusive, as in getVisibleItemCount, so first 3 and last 7 give 5 here.
        int visibleItemCount = last - first + 1;

        boolean hasSelectedGroup = false;

        for (Object parent : getHeaderItems()) {
            if (isExpanded((JunkGroup) parent)) {
                hasSelectedGroup = true;
                break;
            }
        }

        // Nothing is collected or passed to updateDataSet() unless some header item is expanded.
        if (hasSelectedGroup) {
            // Scans from position 0, not from first, at most visibleItemCount + 10 positions; a
            // count of 5 checks up to 15.
            for (int i = 0; i < visibleItemCount + 10; i++) {
                eu.davidea.flexibleadapter.items.IFlexible p = getItem(i);
                if (p != null && !isExpandable(p)) {
                    selectedItems.add(p);
                }

                // With first equal to last the count is 1, so the loop stops once it has
                // collected one item.
                if (selectedItems.size() >= visibleItemCount) {
                    break;
                }
            }

            updateDataSet(selectedItems);
        }
    }

    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    public interface JunkInfoListener {
        void onJunkInfoAction(JunkInfo info, int action);
    }

    public interface SelectionListener {
        void onRangeSelected(int start, int count, boolean isSubSelection);
        void onItemSelected(int position, boolean selected);
    }
}
