// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie): told when an item is dragged or swiped away.
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {

    /** Returns true when the item was moved from fromPosition to toPosition. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
