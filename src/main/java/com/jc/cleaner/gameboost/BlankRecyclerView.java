/*
 * A RecyclerView that reports single taps landing on empty space, where no item view is under the
 * finger, to a BlankListener. setBlankListener stores the listener and creates the gesture
 * detector that onTouchEvent feeds every event to. When the detector reports a completed tap and
 * findChildViewUnder finds nothing at that point, the listener is called and the event is
 * consumed. Every other event goes to the normal RecyclerView handling. The detector exists only
 * after setBlankListener runs, so it has to be called before the view receives touches.
 */
package com.jc.cleaner.gameboost;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BlankRecyclerView extends RecyclerView {

    public interface BlankListener {
        public void onBlankClick();
    }

    private BlankListener blankListener;
    private GestureDetectorCompat gestureDetector;

    public BlankRecyclerView(Context context) {
        super(context);
    }

    public BlankRecyclerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlankListener(BlankRecyclerView.BlankListener blankListener) {
        this.blankListener = blankListener;
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector returns true only on the up event of a single tap, because onSingleTapUp is
        // the only callback overridden to return true.
        if (gestureDetector.onTouchEvent(e) ) {
            View child = findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                blankListener.onBlankClick();
                return true;
            }
        }

        return super.onTouchEvent(e);
    }
}
