/*
 * Declares the two sides of the video list screen: View callbacks the presenter drives, and a
 * Presenter adding nothing beyond ItemBinder.
 */
package com.jc.cleaner.filemanager.videos;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;

public interface VideosContract {

    interface View extends Selectable {
        void showFiles(List<FileItem> files);
        void onItemChecked(boolean checked, FileItem item);
        void showDeleteDialog();
        void onDeleteSuccess();
    }

    interface Presenter extends ItemBinder {

    }
}
