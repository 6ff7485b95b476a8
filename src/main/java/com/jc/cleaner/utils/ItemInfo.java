package com.jc.cleaner.utils;

/**
 * 其他类文件信息
 *
 */
public class ItemInfo {
    /**
     * Mutable holder with public fields; count starts at zero and the strings start as null.
     * From an "app" rule line: count is the rule id, name the label, path the package and note
     * the folder relative to a storage root.
     */
    public String path;
    public String note;
    public String name;
    public int count;
}
