/*
 * A ScrollView whose touch handler always returns false, so the user's own drags are not handled
 * here; the content can still be scrolled by calls from code.
 */
package com.jc.cleaner.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 禁止手动滑动
 */

public class AppLockScrollView extends ScrollView {

    public AppLockScrollView(Context context) {
        super(context);
    }

    public AppLockScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false tells the framework this view did not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
