package com.jc.cleaner.event;

import com.jc.cleaner.model.JunkInfo;

/**
 * Mutable holder for a {@link JunkInfo} instance.
 */
public class JunkInfoState {

    /**
     * Null until setJunkInfo is called, and the setter accepts null too.
     */
    private JunkInfo junkInfo;

    public void setJunkInfo(JunkInfo info) {
        junkInfo = info;
    }

    public JunkInfo getJunkInfo() {
        return junkInfo;
    }
}
