/*
 * Mutable pair of a string key and a string value.
 */
package com.jc.cleaner.model;

public class NamedValue {

    public String key;
    public String value;
}
