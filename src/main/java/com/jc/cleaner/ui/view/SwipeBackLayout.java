/*
 * A ViewDragHelper moves a child of this frame sideways. Touches are taken only while pull-to-back
 * is enabled. On release the child settles either back to 0 or to the full width, and reaching the
 * full width finishes the hosting activity. Each position change is reported to the listener as a
 * share of this layout's width and of the screen width.
 */
package com.jc.cleaner.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a screen's content; when pull-to-back is enabled, dragging the content to the right past a
 * third of the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        /**
         * @param scrolledPercent how far the content is dragged, as a share of this layout's width
         * @param screenPercent   the same offset as a share of the screen width
         */
        void onSwipeScrolled(float scrolledPercent, float screenPercent);
    }

    private final ViewDragHelper dragHelper;
    private OnSwipeBackListener listener;
    /**
     * Starts true; when false, interception, capture and drag handling are all turned off.
     */
    private boolean enablePullToBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A sensitivity of 1.0f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Steals the gesture from the children only once the helper sees a drag start.
        return enablePullToBack && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // The settle advances one step per frame; posting another invalidation brings
        // computeScroll back until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Every child can be captured while pull-to-back is on.
            return enablePullToBack;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves as drags.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child between 0 and the full width, so it cannot be dragged left, e.g.
            // width 1080: -40 becomes 0 and 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The width check avoids a division by zero before layout.
            if (listener != null && getWidth() > 0) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // E.g. layout 900 wide on a 1080-pixel screen, left 450: 0.5 and about 0.417.
                listener.onSwipeScrolled((float) left / getWidth(), (float) left / screenWidth);
            }
            // Full width is reached either when a drag is clamped at the edge or when a settle
            // toward the width ends.
            if (left >= getWidth() && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The threshold is a third of the width, regardless of fling speed, e.g. width 1080:
            // left 361 settles out to 1080 and finishes, left 360 settles back to 0.
            int finalLeft = releasedChild.getLeft() > getWidth() / 3 ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            // Starts the computeScroll loop that drives the settle.
            invalidate();
        }
    }
}
