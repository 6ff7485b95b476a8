/*
 * Holds one JunkInfo reference given to the constructor, with no setter. The reference is stored
 * as passed, null included.
 */
package com.jc.cleaner.event;

import com.jc.cleaner.model.JunkInfo;

/**
 * Wrapper holding a {@link JunkInfo}.
 */
public class JunkInfoWrapper {

    private JunkInfo junkInfo;

    public JunkInfoWrapper(JunkInfo junkInfo) {
        this.junkInfo = junkInfo;
    }

    public JunkInfo getJunkInfo() {
        return junkInfo;
    }
}
