package com.jc.cleaner.event;

/**
 * Wrapper holding an integer value.
 */
public class IntValueHolder {

    /**
     * Package-private, so classes in this package can change it after construction.
     */
    int value;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
