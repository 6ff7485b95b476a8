package com.jc.cleaner.utils;

/**
 * A size split for display: the number text, its unit text and the number itself.
 */
public class FormattedSize {
    public String unit;
    public String value;
    public float number;

    public FormattedSize(String unit, String value, float number) {
        this.unit = unit;
        this.value = value;
        this.number = number;
    }

    @Override
    public String toString() {
        return value + unit;
    }
}
