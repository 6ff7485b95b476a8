/*
 * Junk scan callbacks: each item found with its type, and the collected list at the end.
 */
package com.jc.cleaner.callback;

import com.jc.cleaner.model.JunkInfo;

import java.util.ArrayList;

public interface JunkScanListener {
    void onJunkItemFound(JunkInfo junkInfo, int type);

    void onScanFinished(ArrayList<JunkInfo> junkInfos);
}
