/*
 * Single-callback contract used by EmptyFolderJunkDialog to report a Clean request.
 */
package com.jc.cleaner.ui.view.junkdialog;

import com.jc.cleaner.model.JunkInfo;

public interface JunkCleanListener{
    void onClean(JunkInfo junkInfo);
}
