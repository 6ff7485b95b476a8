package com.jc.cleaner.event;

/**
 * Wrapper holding a label string.
 */
public class LabelWrapper {

    private String label;

    /**
     * Stores the label as given, with no null or empty check.
     */
    public LabelWrapper(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
