/*
 * Pairs a path with a package name; CacheRuleManager keys these by path.
 */
package com.jc.cleaner.utils;

public class CustomPathRule {
    public String path;
    public String packageName;
    public boolean enabled = true;
    public boolean checkable = false;
}
