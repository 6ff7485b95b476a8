/*
 * Immutable holder for one boolean, set once by the constructor and read through isEnabled.
 */
package com.jc.cleaner.event;

/**
 * Wrapper holding a boolean.
 */
public class BooleanWrapper {
    private final boolean enabled;

    public BooleanWrapper(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
