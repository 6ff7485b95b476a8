package com.jc.cleaner.ui.textcounter.format;

import com.jc.cleaner.ui.textcounter.CounterFormatter;

/**
 * Sample number formatter that simply concatenates the prefix, suffix and
 * value passed.
 *
 */
public class PlainFormatter implements CounterFormatter {

    @Override
    public String format(String prefix, String suffix, float value) {
        // Uses Float.toString, so 24 prints as 24.0 and values from 1e7 up switch to E notation.
        return prefix + value + suffix;
    }

}
