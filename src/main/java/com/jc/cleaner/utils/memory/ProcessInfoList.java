/*
 * A raw ArrayList whose add merges entries equal under AppProcessInfo.equals, summing their sizes
 * instead of storing duplicates.
 */
package com.jc.cleaner.utils.memory;

import java.util.ArrayList;

public class ProcessInfoList extends ArrayList {

    @Override
    public boolean add(Object object) {
        // Objects that are not AppProcessInfo fail this cast.
        return addOrMerge((AppProcessInfo) object);
    }

    public boolean addOrMerge(AppProcessInfo newInfo) {
        for (int i = 0; i < super.size(); i++) {
            AppProcessInfo info = (AppProcessInfo) super.get(i);
            if (newInfo.equals(info)) {
                info.size += newInfo.size;
                return true;
            }
        }
        return super.add(newInfo);
    }
}
