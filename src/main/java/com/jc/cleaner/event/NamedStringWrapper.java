/*
 * Keeps the string passed to the constructor, null included, and returns it unchanged from
 * getValue.
 */
package com.jc.cleaner.event;

/**
 * Wrapper holding a string.
 */
public class NamedStringWrapper {

    private String value;

    public NamedStringWrapper(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
