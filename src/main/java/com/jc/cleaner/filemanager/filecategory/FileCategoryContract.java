/*
 * Declares the two sides of the storage-category screen: the presenter loads storage and
 * per-category figures and handles row clicks, and the view receives them.
 */
package com.jc.cleaner.filemanager.filecategory;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.FileCategoryInfo;
import com.jc.cleaner.utils.StorageInfo;

import java.util.HashMap;

public class FileCategoryContract {
    /**
     * bindItem and release come from ItemBinder; bindItem must run before any load.
     */
    interface Presenter extends ItemBinder<View> {
        void loadStorageSize();

        void onCategoryClick(FileCategoryInfo item);

        void loadCategories();
    }

    interface View extends Selectable {
        void showStorageSize(StorageInfo storage);

        void updateCategory(FileCategories.FileCategoryType kind, int counts, long total);

        /**
         * Receives the presenter's map of byte totals per category once the image, app, audio and
         * video results have all arrived.
         */
        void showCategorySizes(HashMap<FileCategories.FileCategoryType, Long> result);
    }
}
