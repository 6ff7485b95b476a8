/*
 * A full-screen frame that lets its first child be dragged to the right, starting from the left
 * edge, and tells a listener once the child has been flung off. ViewDragHelper turns touches into
 * position changes. The callback adds each horizontal step to dragOffset and requests layout, and
 * onLayout places the child at its margins shifted by that offset. On release the child settles
 * either off the right edge or back to 0, with computeScroll driving the settle frame by frame.
 * The listener fires when dragging goes idle after a slide-out.
 */
package com.jc.cleaner.ui.lock;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LockerView extends FrameLayout {
    private ViewDragHelper dragHelper;
    private View contentView;
    /**
     * Horizontal shift of the child from its left margin, in pixels: 0 means at rest, and the
     * child's width means fully off.
     */
    private int dragOffset;
    /**
     * Set when a release chooses the slide-out, and cleared once the listener has been told.
     */
    private boolean scrolledToEdge;
    private OnScrollFinishListener scrollFinishListener;

    public LockerView(Context context) {
        super(context);
        initView();
    }

    public LockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LockerView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //处理透明部分
        setBackgroundColor(Color.parseColor("#33000000"));
        setFitsSystemWindows(true);
        dragHelper = ViewDragHelper.create(this, 1.f, new DragCallback());

        // track drags starting at the left edge
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setOnScrollFinishListener(OnScrollFinishListener listener) {
        scrollFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the child one step toward its target and returns true while it
        // has not arrived, so another frame is requested until then.
        if (dragHelper.continueSettling(true)) {
            Log.d("LockerView", "computeScroll: -->");
            postInvalidateOnAnimation();
        }else {
            Log.d("LockerView", "computeScroll:unable --->");
        }
    }

    @Override
    protected void
    onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        //measure the content view's width and height
        contentView = getChildAt(0);
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        //the width the content can get
        int contentWidth = width - (lp.leftMargin + lp.rightMargin);
        int contentHeight = height - (lp.topMargin + lp.bottomMargin);
        //the content is measured exactly
        int cpWidthSpecType = MeasureSpec.EXACTLY;
        int cpHeightSpecType = MeasureSpec.EXACTLY;
        //measure child
        contentView.measure(MeasureSpec.makeMeasureSpec(contentWidth, cpWidthSpecType),
                MeasureSpec.makeMeasureSpec(contentHeight, cpHeightSpecType));

        Log.d("LockerView", "onMeasure: " + contentView.getWidth() + ", he= " + contentView.getHeight());
    }

    //scroll the contentview
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("LockerView", "onLayout: " + changed + l);
        // Only the first child is laid out, and shifting it by dragOffset is how drags and settles
        // show on screen.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        //add offset
        contentView.layout(lp.leftMargin + dragOffset, lp.topMargin,
                contentView.getMeasuredWidth() + lp.leftMargin + dragOffset,
                contentView.getMeasuredHeight() + lp.topMargin);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (contentView != null) {
                return contentView == child;
            } else {
                return false;
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Captures the child even when the edge touch is not on it.
            dragHelper.captureChildView(contentView, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps to the range 0 to the child's width, so the child only moves right and at
            // most fully off. A proposed left of -20 becomes 0, and 1500 on a 1080 px child
            // becomes 1080.
            Log.d("LockerView", "clampViewPositionHorizontal: left= " + left + ", dx = " + dx);
            //keep left between 0 and the content width
            return Math.min(Math.max(left, 0), contentView.getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d("LockerView", "onViewPositionChanged: dx= " + dx + ", left = " + left);
            // Offsets accumulate by dx. requestLayout is needed because onLayout positions the
            // child from dragOffset, and any later layout would otherwise snap it back.
            dragOffset = dragOffset + dx;
            Log.d("LockerView", "onViewPositionChanged: " + dragOffset);
            requestLayout();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            Log.d("LockerView", "getViewHorizontalDragRange: " + child.getWidth());
            // A non-zero range lets the helper take over the gesture even above the child's own
            // clickable views.
            return contentView == null ? 0 : contentView == child ? contentView.getWidth() : 0;
        }

        //on release, slide out past a third of the width with a rightward fling, else slide back
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.d("LockerView", "onViewReleased: " + releasedChild.getWidth()+","+releasedChild.getLeft()+","+xvel);
            // On a 1080 px child the threshold is 360 px. A release at 400 with positive velocity
            // slides out; a release at 400 moving left slides back.
            if (releasedChild.getLeft() >= (releasedChild.getWidth() / 3) && xvel > 0) {
                dragHelper.smoothSlideViewTo(contentView, releasedChild.getWidth(), 0);
                scrolledToEdge = true;
                Log.d("LockerView", "onViewReleased: -->"+dragOffset);
            }else {
                Log.d("LockerView", "onViewReleased: 0 0 ");
                dragHelper.smoothSlideViewTo(contentView, 0, 0);
            }

            // smoothSlideViewTo has not moved the child yet, so this records the release position.
            // The settle steps then update dragOffset through onViewPositionChanged.
            dragOffset = contentView.getLeft() - ((LayoutParams) contentView.getLayoutParams()).leftMargin;
            // invalidate leads to computeScroll, which keeps the settle running.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            Log.d("LockerView", "onViewDragStateChanged: " + state + scrolledToEdge + (scrollFinishListener == null));
            // Without a listener the flag stays set, so a later idle state, after a listener has
            // been added, still reports the slide-out.
            if (state == ViewDragHelper.STATE_IDLE && scrolledToEdge) {
                if (scrollFinishListener != null) {
                    scrollFinishListener.onScrollFinished();
                    scrolledToEdge = false;
                }
            }
        }
    }

    public interface OnScrollFinishListener {
        void onScrollFinished();
    }
}
