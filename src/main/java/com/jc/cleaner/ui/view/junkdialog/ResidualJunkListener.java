/*
 * Callback contract through which ResidualJunkDialog reports Ignore or Clean for its entry.
 */
package com.jc.cleaner.ui.view.junkdialog;

import com.jc.cleaner.model.JunkInfo;

public interface ResidualJunkListener {
    void onIgnore(JunkInfo junkInfo);

    void onClean(JunkInfo junkInfo);
}
