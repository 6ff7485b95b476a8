package com.jc.cleaner.ui.textcounter;

/**
 * Type of counter
 */
public enum CounterType {
    /**
     * Adding a constant means every switch over CounterType must handle it.
     */
    NUMBER, DECIMAL, BOTH
}
