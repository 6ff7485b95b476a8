/*
 * Pairs the audio screen's view and presenter. The presenter side adds nothing to ItemBinder,
 * while the view receives the list, selection changes, the delete result and the request for a
 * confirm dialog.
 */
package com.jc.cleaner.filemanager.audios;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;

public interface AudiosContract {

    interface AudiosPresenter extends ItemBinder<AudiosView> {
    }

    interface AudiosView extends Selectable {
        void showItems(List<FileItem> items);

        void onSelectChanged(boolean isChecked, FileItem item);

        void onDeleteSuccess();

        void showDeleteDialog();

    }

}
