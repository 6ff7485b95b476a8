package com.jc.cleaner.ui.textcounter.format;

import java.text.NumberFormat;
import java.util.Locale;

import com.jc.cleaner.ui.textcounter.CounterFormatter;

/**
 * Sample number formatter that formats number with the US locale
 *
 */
public class LocaleNumberFormatter implements CounterFormatter {


    @Override
    public String format(String prefix, String suffix, float value) {

        // A new instance is made per call, so no format object is shared; 1234.5 becomes 1,234.5,
        // with at most three fraction digits.
        return prefix + NumberFormat.getNumberInstance(Locale.US)
                .format(value) + suffix;
    }

}
