/*
 * Counts up to a decimal number given as text, with a default duration of 2000 ms; a new duration
 * applies only to animations started after it is set.
 */
package com.jc.cleaner.ui.textcounter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * A TextView that counts up from 0 to the number it is given, over the set duration.
 */
public class NumberAnimTextView extends TextView {
    private long duration = 2000;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The text must parse as a BigDecimal or this throws NumberFormatException. Given "12.50",
     * every frame shows two decimals; at fraction 0.5 it shows 6.25.
     */
    public void setNumberString(String number) {
        final BigDecimal end = new BigDecimal(number);
        // A negative scale, as in "1E+3", is raised to 0 so the text shows whole numbers.
        final int scale = Math.max(end.scale(), 0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction goes through its String form so BigDecimal gets the short decimal
                // rather than the float's exact binary value. ROUND_DOWN truncates, so the text
                // never passes the end value.
                BigDecimal value = end.multiply(new BigDecimal(String.valueOf(animation.getAnimatedValue())))
                        .setScale(scale, BigDecimal.ROUND_DOWN);
                setText(value.toPlainString());
            }
        });
        animator.start();
    }
}
