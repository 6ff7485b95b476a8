/*
 * Pairs the file list's view and presenter. The presenter side adds nothing to ItemBinder, while
 * the view takes the list, selection changes, the delete result and the confirm request.
 */
package com.jc.cleaner.filemanager.bigfile;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;

public class BigfilesContract {
    interface BigfilesPresenter extends ItemBinder<BigfilesView> {
    }

    interface BigfilesView extends Selectable {
        void showItems(List<FileItem> items);

        void onSelectChanged(boolean isChecked, FileItem item);

        void onDeleteSuccess();

        void showDeleteDialog();
    }
}
