// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie): a RecyclerView whose items can be swiped away
// (and dragged), reported to an OnItemMoveListener through ItemTouchHelper.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

public class SwipeMenuRecyclerView extends RecyclerView {

    private OnItemMoveListener onItemMoveListener;
    private boolean itemViewSwipeEnabled;
    private boolean longPressDragEnabled;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unlike the library, this stub builds no swipe menus and keeps only drag and
        // swipe-to-dismiss through ItemTouchHelper, and every layout manager gets the same flags:
        // vertical drag and horizontal swipe, where the library picks the flags from the layout
        // manager, for example drag in all four directions for a grid.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                int drag = longPressDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
                int swipe = itemViewSwipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(drag, swipe);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return longPressDragEnabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return itemViewSwipeEnabled;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                return onItemMoveListener != null
                        && onItemMoveListener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                if (onItemMoveListener != null) onItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(this);
    }

    public void setItemViewSwipeEnabled(boolean canSwipe) {
        itemViewSwipeEnabled = canSwipe;
    }

    public void setLongPressDragEnabled(boolean canDrag) {
        longPressDragEnabled = canDrag;
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }
}
