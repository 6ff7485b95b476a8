/*
 * A circular gauge view that fills the bottom of a circle like a liquid level, up to a height
 * proportional to progress/max, and draws the value as centered text. Colors, text, max and
 * progress come from styled attributes with defaults. Every setter calls invalidate, which is
 * overridden to rebuild the paints from the current fields, so changes show on the next draw.
 * onMeasure sizes finishedOuterRect, which onDraw uses as the circle's bounds, and the main fields
 * are saved to and restored from a Bundle.
 */
package com.jc.cleaner.batterysaver;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jc.library.resources.R;

public class BatteryCleanCircleProgress extends View {
    /**
     * Suggested minimum for both width and height, 100dp converted to pixels.
     */
    private final int minimumSize;
    private int max;
    private int textColor;
    private int finishedColor;
    private int unfinishedColor;
    private Paint textPaint;
    private Paint unfinishedPaint;
    private Paint finishedPaint;
    private RectF finishedOuterRect = new RectF();
    private boolean showText;
    private float progress = 0;
    private float textSize;
    private String suffixText = "%";
    private String prefixText = "";
    private boolean showGradient;

    // Default values
    private final int defaultFinishedColor = Color.rgb(66, 145, 241);
    private final int defaultUnfinishedColor = Color.rgb(204, 204, 204);
    private final int defaultTextColor = Color.WHITE;
    private final int defaultMax = 100;
    private final float defaultTextSize;

    public BatteryCleanCircleProgress(Context context) {
        this(context, null);
    }

    public BatteryCleanCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCleanCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These must exist before applyAttributes, because its setters call invalidate, which runs
        // initPaints and sets properties on both paints.
        unfinishedPaint = new Paint();
        finishedPaint = new Paint();

        // Dimens
        defaultTextSize = spToPx(getResources(), 18);
        minimumSize = (int) dpToPx(getResources(), 100);

        // Get styled attrs
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BatteryCleanCircleProgress, defStyleAttr, 0);
        applyAttributes(attributes);
        attributes.recycle();

        initPaints();
    }

    public static float dpToPx(Resources resources, float dp) {
        // The added 0.5 rounds when the result is cast to int; e.g. 100dp at density 2.0 gives
        // 200.5, cast to 200.
        return (float) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    protected void applyAttributes(TypedArray attributes) {
        finishedColor = attributes.getColor(R.styleable.BatteryCleanCircleProgress_cpcp_finished_color, defaultFinishedColor);
        unfinishedColor = attributes.getColor(R.styleable.BatteryCleanCircleProgress_cpcp_unfinished_color, defaultUnfinishedColor);

        textColor = attributes.getColor(R.styleable.BatteryCleanCircleProgress_cpcp_text_color, defaultTextColor);
        textSize = attributes.getDimension(R.styleable.BatteryCleanCircleProgress_cpcp_text_size, defaultTextSize);
        showText = attributes.getBoolean(R.styleable.BatteryCleanCircleProgress_cpcp_show_text, true);
        showGradient = attributes.getBoolean(R.styleable.BatteryCleanCircleProgress_cpcp_show_gradient, true);

        // setMax must come before setProgress, because max is still 0 at this point and the wrap
        // in setProgress divides by getMax.
        setMax(attributes.getInt(R.styleable.BatteryCleanCircleProgress_cpcp_max, defaultMax));
        setProgress(attributes.getFloat(R.styleable.BatteryCleanCircleProgress_cpcp_progress, 0));
        // The prefix and suffix are overridden only when the attribute is present, so "%" and ""
        // stay the defaults.
        if (attributes.getString(R.styleable.BatteryCleanCircleProgress_cpcp_prefix_text) != null) {
            setPrefixText(attributes.getString(R.styleable.BatteryCleanCircleProgress_cpcp_prefix_text));
        }
        if (attributes.getString(R.styleable.BatteryCleanCircleProgress_cpcp_suffix_text) != null) {
            setSuffixText(attributes.getString(R.styleable.BatteryCleanCircleProgress_cpcp_suffix_text));
        }
    }

    /**
     * Builds a new text paint on each call from the current fields. unfinishedPaint gets its color
     * in onDraw, not here.
     */
    protected void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        unfinishedPaint.setAntiAlias(true);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setColor(finishedColor);
    }

    @Override
    public void invalidate() {
        initPaints();
        super.invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress above max wraps by modulo; e.g. 130 with max 100 becomes 30. A value equal to max,
     * or a negative value, is kept as is.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, keeping the previous value.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getTextColor() {

        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getFinishedColor() {
        return finishedColor;
    }

    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    public int getUnfinishedColor() {
        return unfinishedColor;
    }

    public void setUnfinishedColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
        invalidate();
    }

    public String getPrefixText() {
        return prefixText;
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        invalidate();
    }

    public String getSuffixText() {
        return suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public String getDrawText() {
        // Progress is truncated, not rounded; e.g. 42.7 is drawn as "42%".
        return getPrefixText() + (int) getProgress() + getSuffixText();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return minimumSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return minimumSize;
    }

    public float getProgressPercentage() {
        return getProgress() / getMax();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The full view bounds become the circle's rectangle, so the circle is round only when
        // width equals height.
        finishedOuterRect.set(0, 0, width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill height in pixels. For example, progress 25 of max 100 on a 200px view gives 50.
        float radius = getProgress() / getMax() * getHeight();
        float ceilHeight = (float) (getWidth() / 2.0f);
        float currentRadius = (float) (ceilHeight - radius);
        // Half of the angle covered by the filled level, in degrees
        float angle = (float) (Math.acos(currentRadius / ceilHeight) * 180 / Math.PI);
        float v = angle * 2;

        unfinishedPaint.setColor(getUnfinishedColor());
        // Paint's default fill style with useCenter false fills the segment between the arc and
        // its chord. The whole circle is then filled with the unfinished color as the background.
        canvas.drawArc(finishedOuterRect, 90 + angle, 360 - v, false, unfinishedPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ceilHeight, unfinishedPaint);
        canvas.save();
        // Rotating 180° about the center turns the arc centered at 270° (the top) into one
        // centered at the bottom, so the fill rises from below.
        canvas.rotate(180, getWidth() / 2, getHeight() / 2);
        if (showGradient) {
            LinearGradient linearGradient = new LinearGradient(0, getMeasuredHeight(), 0, 0, Color.parseColor("#99e8fbfd"), Color.parseColor("#22e8fbfd"), Shader.TileMode.CLAMP);
            // When the gradient is shown, the shader replaces the solid finishedColor for the
            // filled segment.
            finishedPaint.setShader(linearGradient);
        }

        canvas.drawArc(finishedOuterRect, 270 - angle, v, false, finishedPaint);

        // Restores the canvas before drawing the text so the text is not upside down.
        canvas.restore();

        if (showText) {
            String text = getDrawText();
            if (!TextUtils.isEmpty(text)) {
                // Ascent is negative, so subtracting descent + ascent from the width and halving
                // it centers the text's middle on the view's horizontal midline, taken from the
                // width.
                float textHeight1 = textPaint.descent() + textPaint.ascent();
                canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2.0f,
                        (getWidth() - textHeight1) / 2.0f, textPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        // showText and showGradient are not written, so after a restore they keep the values set
        // by the constructor.
        bundle.putInt("text_color", getTextColor());
        bundle.putFloat("text_size", getTextSize());
        bundle.putInt("finished_stroke_color", getFinishedColor());
        bundle.putInt("unfinished_stroke_color", getUnfinishedColor());

        bundle.putInt("max", getMax());
        bundle.putFloat("progress", getProgress());

        bundle.putString("suffix", getSuffixText());
        bundle.putString("prefix", getPrefixText());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            // These fields are assigned directly and then applied through initPaints, since the
            // setters are bypassed.
            textColor = bundle.getInt("text_color");
            textSize = bundle.getFloat("text_size");
            finishedColor = bundle.getInt("finished_stroke_color");
            unfinishedColor = bundle.getInt("unfinished_stroke_color");

            initPaints();

            // setMax runs before setProgress here too, so the wrap uses the restored max.
            setMax(bundle.getInt("max"));
            setProgress(bundle.getFloat("progress"));

            prefixText = bundle.getString("prefix");
            suffixText = bundle.getString("suffix");
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
