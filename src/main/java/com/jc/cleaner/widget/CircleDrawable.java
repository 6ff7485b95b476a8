/*
 * Describes a drawable that fills a single anti-aliased circle in one colour, fixed at
 * construction.
 */
package com.jc.cleaner.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

    private final Paint paint;
    private int color;
    private float radius;
    private int centerX;
    private int centerY;

    public CircleDrawable(int color, int centerX, int centerY, float radius) {
        this.color = color;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    /**
     * Centre and radius are absolute canvas coordinates fixed at construction; the drawable's
     * bounds are ignored, so changing bounds does not move or resize the circle.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
