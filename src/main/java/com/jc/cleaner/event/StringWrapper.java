/*
 * Keeps the constructor's string, null included, and returns it unchanged from getValue.
 */
package com.jc.cleaner.event;

/**
 * Wrapper holding a string.
 */
public class StringWrapper {

    private String value;

    public StringWrapper(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
