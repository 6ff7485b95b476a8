/*
 * Draws a ring with a 90° arc on it that turns. Both shapes are inset by the stroke width so the
 * stroke stays inside the bounds. startAnim moves angle from 0 to 360 every 1.5 s, repeating
 * without end, and each update redraws the drawable; stopAnim cancels it. setAlpha and
 * setColorFilter act on both paints.
 */
package com.jc.cleaner.cool.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.jc.booster.cleaner.R;

/**
 * The rest-countdown picture: a ring with an arc that turns while the phone rests.
 */
public class CoolDrawable extends Drawable {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    /**
     * The arc's start angle in degrees, measured clockwise from the positive x axis as
     * Canvas.drawArc takes it.
     */
    private float angle;

    public CoolDrawable(Context context) {
        // A 4 dp stroke in pixels, shared by the ring and the arc.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(context.getResources().getColor(R.color.boost_cool_ring));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(context.getResources().getColor(R.color.white));
    }

    public void startAnim() {
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                // Asks the host's drawable callback to redraw with the new angle.
                invalidateSelf();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float inset = ringPaint.getStrokeWidth();
        // With an 8 px stroke and bounds 0..200, the oval spans 8..192, so no part of the stroke
        // is clipped.
        bounds.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        canvas.drawOval(bounds, ringPaint);
        // The arc is not closed to the centre, so only a quarter of the ring is drawn over it.
        canvas.drawArc(bounds, angle, 90, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        ringPaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only anti-aliased strokes are drawn and the rest stays transparent, so the drawable
        // reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
