package com.jc.cleaner.event;

/**
 * Wrapper holding a string reference, initialised to empty string by default.
 */
public class EmptyStringWrapper {

    /**
     * The constructor always replaces this empty default, even with null.
     */
    private String value = "";

    public EmptyStringWrapper(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
