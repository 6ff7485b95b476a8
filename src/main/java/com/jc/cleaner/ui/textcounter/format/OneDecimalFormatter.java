/*
 * Puts the value between prefix and suffix using pattern "#.0": always one decimal and no leading
 * zero, so 24 gives 24.0 and 0.5 gives .5.
 */
package com.jc.cleaner.ui.textcounter.format;

import java.text.DecimalFormat;

import com.jc.cleaner.ui.textcounter.CounterFormatter;

public class OneDecimalFormatter implements CounterFormatter {

    private final DecimalFormat decimalFormat = new DecimalFormat(
            "#.0");

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + decimalFormat.format(value) + suffix;
    }

}
