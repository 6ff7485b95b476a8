/*
 * Prefix and suffix start empty and the formatter starts as PlainFormatter; each value is turned
 * into text by passing all three to the formatter.
 */
package com.jc.cleaner.ui.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jc.cleaner.ui.textcounter.format.PlainFormatter;

/**
 * A TextView whose text is the counter value that CountAnimator steps through.
 */
public class CounterView extends TextView {
    private String prefix = "";
    private String suffix = "";
    private CounterFormatter formatter = new PlainFormatter();

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the whole text; the number format is left entirely to the formatter.
     */
    public void setCurrentTextValue(float value) {
        setText(formatter.format(prefix, suffix, value));
    }
}
