package com.jc.cleaner.ui.textcounter;

/**
 * Interface for formatting the counter text.
 * <p/>
 * format(String prefix, String suffix, float value)
 * ex: prefix:$ suffix:XX value:24 -> $24XX
 * prefix:- suffix:% value:25.5 -> -25.5%
 */
public interface CounterFormatter {
    /**
     * The result is the prefix, then the formatted value, then the suffix, as in the examples
     * above.
     */
    public String format(String prefix, String suffix, float value);
}
