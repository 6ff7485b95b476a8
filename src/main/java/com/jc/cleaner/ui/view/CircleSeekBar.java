/*
 * Draws a faint full ring and, over it, a white arc that starts at the top and runs clockwise for
 * curProcess percent of the circle, with a filled dot at the arc's end. setCurProcess stores the
 * value and asks for a redraw; values outside 0..100 are drawn as given.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular bar showing the current process (0..100) as an arc with a thumb at its end.
 */
public class CircleSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint processPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int curProcess;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp converted to pixels.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // An alpha byte of 0x33 makes the track about one-fifth opaque white.
        trackPaint.setColor(0x33FFFFFF);
        processPaint.setStyle(Paint.Style.STROKE);
        processPaint.setStrokeWidth(stroke);
        processPaint.setColor(Color.WHITE);
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = curProcess;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot's radius is twice the stroke width, and the oval is inset by that amount so the
        // dot stays inside the view.
        float thumb = processPaint.getStrokeWidth() * 2;
        oval.set(thumb, thumb, getWidth() - thumb, getHeight() - thumb);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A value of 25 gives a 90 degree sweep.
        float sweep = 360f * curProcess / 100;
        canvas.drawArc(oval, -90, sweep, false, processPaint);
        // Angles count from three o'clock, so 90 is subtracted to match the arc's start at the
        // top; at 25 the angle is 0 and the dot sits at three o'clock.
        double angle = Math.toRadians(sweep - 90);
        float cx = (float) (oval.centerX() + oval.width() / 2 * Math.cos(angle));
        float cy = (float) (oval.centerY() + oval.height() / 2 * Math.sin(angle));
        // The paint is shared, so it switches to fill for the dot and back to stroke so the next
        // onDraw draws arcs again.
        processPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, thumb, processPaint);
        processPaint.setStyle(Paint.Style.STROKE);
    }
}
