package com.jc.cleaner.event;

import com.jc.cleaner.model.JunkInfo;

/**
 * Holder pairing a {@link JunkInfo} with a count.
 */
public class JunkCountHolder {

    private JunkInfo junkInfo;
    private int count = 0;

    /**
     * Both values are stored as given. A null item or any count is accepted.
     */
    public JunkCountHolder(JunkInfo junkInfo, int count) {
        this.junkInfo = junkInfo;
        this.count = count;
    }
}
