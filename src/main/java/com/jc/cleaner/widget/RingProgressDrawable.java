/*
 * Draws a circular progress ring with a percentage label centred inside it. A full circle in the
 * track colour is drawn first. A progress arc and the label follow, both in one colour chosen by
 * the progress value. The ring is sized in setBounds and both are drawn in draw.
 */
package com.jc.cleaner.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RingProgressDrawable extends Drawable {
    private Paint ringPaint;// 圆环
    private Paint textPaint;// 文字
    private int lowColor, highColor;//整个进度条的主颜色（低于75%的颜色和高于的颜色）
    private int trackColor;//圆环的背景色
    private int strokeWidth;//圆环的宽度
    private int textSize;
    private int width, height;

    private String text;
    private int progress;// 0~100
    private float radius;
    private RectF arcBounds ;
    /**
     * Drawable-level alpha from 0 to 255; it scales each ring colour's own alpha at draw time.
     */
    private int alpha = 255;

    /**
     * None of these setters calls invalidateSelf, so the owner must trigger a redraw for changes
     * to show.
     */
    public void setProgress(int p) {
        progress = p;
    }

    public void setTrackColor(int c) {
        trackColor = c;
    }

    public void setLowColor(int c) {
        lowColor = c;
    }

    public void setHighColor(int c) {
        highColor = c;
    }

    public RingProgressDrawable(int strokeWidth, int textSize) {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        this.strokeWidth = strokeWidth;
        this.textSize = textSize;
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        width = bounds.width();
        height = bounds.height();
        // Uses integer halves so the stroke, centred on the path, fits inside the bounds. For
        // example, 201×150 bounds with stroke 11 give min(100, 75) − 5 = 70, and the arc box is
        // centred at left+100, top+75.
        radius = Math.min(width / 2, height / 2) - strokeWidth / 2;
        arcBounds = new RectF(bounds.left + width / 2 - radius, bounds.top + height / 2 - radius, bounds.left + width / 2 + radius, bounds.top + height / 2 + radius);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        width = right - left;
        height = bottom - top;
        radius = Math.min(width / 2, height / 2) - strokeWidth / 2;
        arcBounds = new RectF(left + width / 2 - radius , top + height / 2 - radius , left + width / 2 + radius, top + height / 2 + radius);
    }
    
    public static float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the full height from the top of the tallest glyph to the
        // bottom of the lowest.
        return fm.descent - fm.ascent;
    }

    public static float baselineOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Distance from the top of the text box down to the baseline, since ascent is negative.
        return  fm.leading - fm.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until bounds with a non-zero size have been set.
        if (width == 0 || height == 0) {
            return;
        }

        ringPaint.setColor(trackColor);
        // Combines alpha values with integer arithmetic: a track alpha of 128 with drawable alpha
        // 127 gives 128*127/255 = 63.
        ringPaint.setAlpha(Color.alpha(trackColor) * alpha / 255);
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);

        int mainColor = pickColor();
        ringPaint.setColor(mainColor);
        ringPaint.setAlpha(Color.alpha(mainColor) * alpha / 255);
        // Starts at 12 o'clock (−90°) and sweeps clockwise; progress 30 gives 30/100*360 = 108°.
        canvas.drawArc(arcBounds, -90, (float) progress / 100 * 360, false, ringPaint);

        text = String.valueOf(progress + "%");
        textPaint.measureText(text);

        textPaint.setColor(mainColor);
        float x = getBounds().left + (width - textPaint.measureText(text)) / 2;
        // Centres the text box vertically within the bounds, then moves down to its baseline,
        // because drawText positions text by its baseline.
        float y = getBounds().top + (height - textHeight(textPaint)) / 2 + baselineOffset(textPaint);
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        ringPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {

        return 0;
    }

    /**
     * Exactly 75 still uses lowColor; only 76 and above switch to highColor.
     */
    private int pickColor() {
        if (progress > 75) {
            return highColor;
        } else {
            return lowColor;
        }
    }
}
