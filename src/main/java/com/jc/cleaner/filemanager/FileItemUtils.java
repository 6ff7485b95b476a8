/*
 * Static helpers for file lists: one sums FileItem sizes into a trimmed, readable total, and the
 * other maps a SortOrder to a MediaStore ORDER BY clause.
 */
package com.jc.cleaner.filemanager;

import android.provider.MediaStore;

import com.jc.cleaner.filemanager.data.FileItem;
import com.jc.cleaner.utils.memory.MemoryFormatter;

import java.util.Set;

public class FileItemUtils {

    /**
     * Adds up every item's size; a null or empty set, or sizes that sum to zero, return null
     * rather than a formatted string, so callers must handle null.
     */
    public static String formatTotalSize(Set<FileItem> set) {
        long totalSize = 0;
        if (set != null && set.size() > 0) {
            for (FileItem item : set) {
                totalSize += item.size;
            }
        }
        return (totalSize == 0 ? null : MemoryFormatter.formatSizeTrimmed(totalSize));
    }

    /**
     * Builds an ORDER BY fragment over MediaStore.Files columns; TYPE orders by MIME type and then
     * title, so files of one type stay alphabetical; a null sortOrder throws when switched on.
     */
    public static String getSortClause(SortOrder sortOrder) {
        String clause = null;
        switch (sortOrder) {
            case NAME:
                clause = MediaStore.Files.FileColumns.TITLE + " asc";
                break;
            case SIZE:
                clause = MediaStore.Files.FileColumns.SIZE + " desc";
                break;
            case DATE:
                // DATE sorts by the DATE_MODIFIED column, newest first.
                clause = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
                break;
            case TYPE:
                clause = MediaStore.Files.FileColumns.MIME_TYPE + " asc, " + MediaStore.Files.FileColumns.TITLE + " asc";
                break;
        }
        return clause;
    }

    public enum SortOrder {
        NAME,
        SIZE,
        DATE,
        TYPE
    }

}
