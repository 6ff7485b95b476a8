/*
 * Renders its text through a vertical shear of −0.2, so each point at x moves up by 0.2·x, and
 * text 100 px from the left rises by 20 px.
 */
package com.jc.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkewTextView extends TextView {

    public SkewTextView(Context context) {
        super(context);
    }

    public SkewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore keep the shear from affecting anything drawn on this canvas afterwards.
        canvas.save();
        canvas.skew(0, -0.2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
