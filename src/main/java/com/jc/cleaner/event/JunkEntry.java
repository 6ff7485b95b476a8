package com.jc.cleaner.event;

import com.jc.cleaner.model.JunkInfo;

/**
 * Holder pairing a {@link JunkInfo} with an index and a count.
 */
public class JunkEntry {

    private JunkInfo junkInfo;
    private int index = 0;
    private int count = 0;

    /**
     * Index and count are stored unchecked. Negative or out-of-range values pass through
     * unchanged.
     */
    public JunkEntry(JunkInfo junkInfo, int index, int count) {
        this.junkInfo = junkInfo;
        this.index = index;
        this.count = count;
    }

    public JunkInfo getJunkInfo() {
        return junkInfo;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
