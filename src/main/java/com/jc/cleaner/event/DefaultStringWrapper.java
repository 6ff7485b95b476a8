package com.jc.cleaner.event;

/**
 * Wrapper holding a string, initialised to an empty string.
 */
public class DefaultStringWrapper {

    /**
     * The constructor always overwrites this empty default, even with null.
     */
    private String value = "";

    public DefaultStringWrapper(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
