/*
 * Item decoration that reserves a gap after each RecyclerView child and paints it in a solid
 * color. getItemOffsets adds the gap below each item when orientation is 1 and to its right
 * otherwise, and onDraw fills that same gap, so both rely on the same orientation value.
 */
package com.jc.cleaner.notification_cleaner;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private Drawable divider;
    private int orientation;
    private int color;



    /**
     * color and spacing are resource ids, resolved here to a color value and a pixel size; any
     * orientation other than 1 is treated as horizontal.
     */
    public RecyclerViewDecoration(Resources resources, int color, int spacing,int orientation) {
        this.orientation = orientation;
        this.spacing = resources.getDimensionPixelSize(spacing);
        this.color = resources.getColor(color);
        divider = new ColorDrawable(this.color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // 1: vertical list, dividers below each child
        if(orientation == 1){
            // Dividers span the parent's width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts below the child's bottom margin and is spacing pixels tall.
                // Example: a child bottom of 300, a bottom margin of 8 and spacing 2 give a
                // divider from 308 to 310.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + spacing;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }else{
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The same rule turned sideways: the divider starts at the child's right margin
                // edge, is spacing pixels wide and spans the padded height.
                int left = child.getRight() + params.rightMargin;
                int right = left + spacing;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    /**
     * Adds nothing to the default; all painting happens in onDraw, which runs beneath the items.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the gap, so a divider also follows the final
        // item.
        if (this.orientation == 1) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, spacing, 0);
        }

    }
}
