/*
 * Holds the display data for one file category: file count, byte total, resource ids for icon,
 * title and summary, a selection flag and the category type, all as public mutable fields.
 */
package com.jc.cleaner.filemanager.data;

import com.jc.cleaner.filemanager.filecategory.FileCategories;

public class FileCategoryInfo {
    public int fileCount;
    public long totalSize;
    public int iconResId;
    public String name;
    public boolean checked;
    public FileCategories.FileCategoryType kind;
    public int titleResId;
    public int summaryResId;

    /**
     * totalSize is passed as an int and widened to the long field, so values passed in stay within
     * the int range. checked is not set here and starts false.
     */
    public FileCategoryInfo(String name, int fileCount, int iconResId, int totalSize, int summaryResId, int titleResId, FileCategories.FileCategoryType kind) {
        this.name = name;
        this.fileCount = fileCount;
        this.iconResId = iconResId;
        this.totalSize = totalSize;
        this.summaryResId = summaryResId;
        this.titleResId = titleResId;
        this.kind = kind;
    }

}
