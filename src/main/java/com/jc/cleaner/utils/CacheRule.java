/*
 * Holds one rule record that CacheRuleManager parses from a seven-field line.
 */
package com.jc.cleaner.utils;

public class CacheRule {
    public int id;
    public String packageName;
    public String description;
    public String category;
    public String path;
    public int defaultObey;
    public int style;
}
