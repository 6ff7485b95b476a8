/*
 * Sets item offsets for a RecyclerView grid with spanCount columns so that every column gets the
 * same total width of gaps. The column comes from the adapter position modulo spanCount, which
 * holds when each item takes one span. With includeEdge the outer edges also get the full spacing;
 * without it, gaps appear only between cells.
 */
package com.jc.cleaner.filemanager.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MediaGridInset extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    public MediaGridInset(int spanCount, int spacing, boolean includeEdge){
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge){
            // With spanCount 3 and spacing 12, columns get left/right of 12/4, 8/8 and 4/12, a
            // total of 16 each, and the outer edges stay 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap, so vertical gaps
            // stay at one spacing.
            if (position < spanCount){
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }else{
            // With spanCount 3 and spacing 12, columns get left/right of 0/8, 4/4 and 8/0, so each
            // gap between cells is 8 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get a top gap and the first row touches the top edge.
            if(position >= spanCount){
                outRect.top = spacing;
            }
        }

    }
}
