/*
 * Holds a list of file items plus the subset the user has selected, and on demand removes the
 * selected ones from the list while reporting their total size.
 */
package com.jc.cleaner.filemanager;

import com.jc.cleaner.filemanager.data.FileItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileSelection {

    private List<FileItem> items = new ArrayList<>();

    private Set<FileItem> selected = new HashSet<>();

    /**
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * reach it; the current selection is left untouched.
     */
    public void setItems(List<FileItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * The size text is computed before the selection is cleared, because it sums the selected set;
     * returns an empty string when nothing is selected, or null if the selected sizes total zero.
     */
    public String removeSelected() {
        String s = "";
        if (selected != null && selected.size() > 0) {
            for (FileItem item : selected) {
                items.remove(item);
            }
            s = getSelectedSizeText();
            selected.clear();
        }
        return s;
    }

    public void setSelected(boolean selected, FileItem item) {
        if (selected) {
            this.selected.add(item);
        } else {
            this.selected.remove(item);
        }
    }

    public boolean isSelected(FileItem item) {
        return item != null && selected != null && selected.contains(item);
    }

    public int getSelectedCount() {
        return selected == null ? 0 : selected.size();
    }

    public String getSelectedSizeText() {
        return selected != null ? FileItemUtils.formatTotalSize(selected) : "";
    }

    public Set<FileItem> getSelectedItems() {
        return selected;
    }

    public List<FileItem> getItems() {
        return items;
    }

}
