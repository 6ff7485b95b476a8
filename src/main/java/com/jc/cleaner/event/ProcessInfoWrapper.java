/*
 * Stores the AppProcessInfo reference given to the constructor and returns that same reference
 * from getProcessInfo; there is no setter.
 */
package com.jc.cleaner.event;

import com.jc.cleaner.utils.memory.AppProcessInfo;

/**
 * Wrapper holding {@link AppProcessInfo}.
 */
public class ProcessInfoWrapper {

    private AppProcessInfo processInfo;

    public ProcessInfoWrapper(AppProcessInfo info) {
        processInfo = info;
    }

    public AppProcessInfo getProcessInfo() {
        return processInfo;
    }
}
