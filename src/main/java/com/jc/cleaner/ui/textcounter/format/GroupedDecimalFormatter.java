package com.jc.cleaner.ui.textcounter.format;

import java.text.DecimalFormat;

import com.jc.cleaner.ui.textcounter.CounterFormatter;

/**
 * Sample decimal formatter that groups numbers by 3 and fixes decimal places
 * to 2
 *
 */
public class GroupedDecimalFormatter implements CounterFormatter {

    /**
     * Uses default-locale separators; 1234567.5 becomes 1,234,567.50, and 0.5 becomes .50 because
     * no integer digit is required.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat(
            "##,###,###.00");

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + decimalFormat.format(value) + suffix;
    }

}
