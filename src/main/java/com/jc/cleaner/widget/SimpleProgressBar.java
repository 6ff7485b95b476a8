/*
 * Draws a horizontal pill-shaped progress bar. A full-width background bar is drawn first, then a
 * progress bar from the left edge whose length is proportional to a 0–100 value. Colours come from
 * XML attributes when present and from fixed defaults otherwise.
 */
package com.jc.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jc.booster.cleaner.R;

public class SimpleProgressBar extends View {
    private Paint paint;
    private int width, height;
    /**
     * These defaults apply only when the view is created without attributes; with attributes, the
     * colour resource fallbacks in applyAttributes replace them.
     */
    private int backgroundColor = Color.parseColor("#33ffffff");
    private int progressColor = Color.parseColor("#B3ffffff");
    private int progress;// 0~100

    public void setProgress(int p) {
        progress = p;
        // postInvalidate only schedules a redraw, so this can be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    public SimpleProgressBar(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // If reading throws, any values already read are kept and the rest keep their defaults;
        // the array is still recycled.
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(attrs, com.jc.library.resources.R.styleable.SimpleProgressBar);
                backgroundColor = a.getColor(0, context.getResources().getColor(R.color.white_alpha_20));
                progressColor = a.getColor(1, context.getResources().getColor(R.color.white_alpha_70));
                progress = a.getInt(2, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        // Created on every path because onSizeChanged and onDraw both use it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        paint.setStrokeWidth(height);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        RectF rectFBack = new RectF(0, 0, width, height);
        // A corner radius of half the height rounds the ends into semicircles.
        canvas.drawRoundRect(rectFBack, height / 2, height / 2, paint);
        paint.setColor(progressColor);
        // Integer arithmetic: progress 40 on a 250 px wide view gives 40*250/100 = 100 px filled.
        RectF rectFProgress = new RectF(0, 0, (progress * width / 100), height);
        canvas.drawRoundRect(rectFProgress, height / 2, height / 2, paint);
    }
}
