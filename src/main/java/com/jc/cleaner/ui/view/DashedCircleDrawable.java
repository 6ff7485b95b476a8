/*
 * Draws a stroked circle split into eight short dashes. Each setBounds overload recomputes the
 * stroke width, radius, center and dash pattern from the new bounds, so drawing before bounds are
 * set uses a zero radius. Size comes from the width only. The stroke is a quarter of the width,
 * and the radius is cut by half a stroke so the outer edge meets the left and right bounds.
 */
package com.jc.cleaner.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class DashedCircleDrawable extends Drawable {
    private RectF bounds;
    private Paint paint;
    private int strokeWidth = 30;
    private float dashLength = 6;
    private int color = Color.parseColor("#ffe8eaed");
    private float radius;
    private float baseRadius;
    private DashPathEffect dashEffect;
    private float centerY;
    private float centerX;
    private int ringWidth;

    public DashedCircleDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (bounds == null) {
            bounds = new RectF();
        }
        // Integer math. Example: width 200 gives a stroke of 50 and a radius of 100 - 25 = 75.
        // Width 202 gives the same stroke and a radius of 76.
        strokeWidth = (right - left) / 4;
        ringWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        bounds.set(left, top, right, bottom);
        radius = (right - left) / 2 - strokeWidth / 2;
        baseRadius = radius;
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        // Each period is one 6px dash plus a gap, sized so that eight periods span the
        // circumference. With radius 75 the circumference is about 471.2, so a period is 58.9 and
        // the gap is about 52.9.
        float[] dashedLengthes = {dashLength, (float) (2 * baseRadius * Math.PI / 8 - dashLength),};
        dashEffect = new DashPathEffect(dashedLengthes, 0);
        paint.setPathEffect(dashEffect);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        if (this.bounds == null) {
            this.bounds = new RectF();
        }
        strokeWidth = bounds.width() / 4;
        ringWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        radius = (bounds.width()) / 2 - strokeWidth / 2;
        baseRadius = radius;
        centerY = bounds.centerY();
        centerX = bounds.centerX();
        float[] dashedLengthes = {dashLength, (float) (2 * radius * Math.PI / 8 - dashLength),};
        dashEffect = new DashPathEffect(dashedLengthes, 0);
        paint.setPathEffect(dashEffect);
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d("XXXXX", "draw dashDrawable " + centerY + centerX);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to the shared paint, so it persists for all later draws.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
