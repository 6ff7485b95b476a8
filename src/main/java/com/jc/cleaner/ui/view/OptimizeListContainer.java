/*
 * A vertical LinearLayout that builds its three text rows in code and animates each one
 * separately. The caller sets a row's text and starts its animation with one of the play methods,
 * in any order, and learns when it ends through the AnimatorListener it passes. setup decides
 * whether the rows start hidden or already shown.
 */
package com.jc.cleaner.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;

/**
 * The "optimize all" list on the old home: three rows (memory freed, running apps scanned, apps
 * optimized) that slide in one by one while the optimize runs.
 */
public class OptimizeListContainer extends LinearLayout {

    /**
     * The rows are added in this order (memory, scanned, selected), so they appear top to bottom
     * the same way.
     */
    private final TextView memoryItem;
    private final TextView scannedItem;
    private final TextView selectedItem;

    public OptimizeListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        memoryItem = addItem(context);
        scannedItem = addItem(context);
        selectedItem = addItem(context);
    }

    private TextView addItem(Context context) {
        TextView item = new TextView(context);
        // The padding is 16 dp converted to pixels on all four sides.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextColor(0xFFFFFFFF);
        // setTextSize with a bare number uses sp.
        item.setTextSize(16);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Shows the list; with finished the rows are shown at once, else they wait for their animation.
     */
    public void setup(boolean finished) {
        // Makes the container itself visible and opaque before the rows are set up.
        setVisibility(View.VISIBLE);
        setAlpha(1);
        if (finished) {
            complete();
        } else {
            // Only the rows' alpha is cleared; a play method later fades a row in from alpha 0
            // anyway.
            reset();
        }
    }

    public void playItemAnimation(String memory, Animator.AnimatorListener listener) {
        // The formatted memory text is passed as the string resource's format argument.
        memoryItem.setText(getResources().getString(R.string.start_optimize_memory, memory));
        playRowAnimation(memoryItem, listener);
    }

    public void playItemAnimation(int scanned, Animator.AnimatorListener listener) {
        scannedItem.setText(getResources().getString(R.string.start_optimize_scanned, scanned));
        playRowAnimation(scannedItem, listener);
    }

    public void playSelectedAppsAnimation(int selected, Animator.AnimatorListener listener) {
        selectedItem.setText(getResources().getString(R.string.start_optimize_selected, selected));
        playRowAnimation(selectedItem, listener);
    }

    private void playRowAnimation(View row, Animator.AnimatorListener listener) {
        // The row fades in while sliding from one container width to the right back to its place,
        // over 800 ms. Before layout getWidth is 0, so the row only fades.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(row,
                PropertyValuesHolder.ofFloat("alpha", 0, 1),
                PropertyValuesHolder.ofFloat("translationX", getWidth(), 0));
        animator.setDuration(800);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Puts every row in its end state.
     */
    public void complete() {
        // This acts on every child view, not only the three rows kept in fields.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1);
            getChildAt(i).setTranslationX(0);
        }
    }

    /**
     * Hides every row again, ready for the next run.
     */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only alpha is reset; any translation is left as it was.
            getChildAt(i).setAlpha(0);
        }
    }
}
