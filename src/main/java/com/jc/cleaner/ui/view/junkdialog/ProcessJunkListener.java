package com.jc.cleaner.ui.view.junkdialog;

import com.jc.cleaner.model.JunkInfo;

/**
 * Callbacks for ProcessJunkDialog. onIgnore fires whichever ignore label is showing.
 */
public interface ProcessJunkListener {
    void onIgnore(JunkInfo junkInfo);

    void onClean(JunkInfo junkInfo);
}
