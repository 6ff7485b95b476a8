/*
 * A FrameLayout that reports every touch as handled, so touches its children leave unclaimed stop
 * here rather than going on to its parents or to views stacked beneath it. The three constructors
 * only pass their arguments through to FrameLayout.
 */
package com.jc.cleaner.notification_cleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
  public CustomFrameLayout(Context context) {
    super(context);
  }

  public CustomFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Consumes every touch event that reaches this layout.
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }
}
