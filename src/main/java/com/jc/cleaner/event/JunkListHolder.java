package com.jc.cleaner.event;

import com.jc.cleaner.model.JunkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder pairing a list of {@link JunkInfo} items with a total size.
 */
public class JunkListHolder {

    private List<JunkInfo> junkList;
    private long totalSize;

    public JunkListHolder(List<JunkInfo> junkList, long totalSize) {
        // A null list leaves junkList null. Otherwise junkList holds a copy, so later changes to
        // the caller's list do not show here.
        if (junkList != null) {
            this.junkList = new ArrayList<>(junkList);
        }

        this.totalSize = totalSize;
    }
}
