/*
 * ImageView that grows to 105% while pressed and returns to normal size when released, by
 * overriding setPressed, which the view system calls as the pressed state changes.
 */
package com.jc.cleaner.notification_cleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressScaleUpImageView extends ImageView {
    public PressScaleUpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressScaleUpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Scaling is around the view's pivot, by default its center, so the image grows evenly in
        // all directions.
        if (pressed) {
            setScaleX(1.05f);
            setScaleY(1.05f);
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
