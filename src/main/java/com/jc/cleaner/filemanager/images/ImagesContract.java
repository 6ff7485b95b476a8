/*
 * Defines how the photo-grid presenter talks to its screen: it pushes photo lists, the
 * selected-size label, the delete-confirm count, and results after deletion.
 */
package com.jc.cleaner.filemanager.images;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;

public interface ImagesContract {

  interface Presenter extends ItemBinder<View> {
  }

  interface View extends Selectable {

    void showPhotos(List<FileItem> photos);

    void setDeleteCount(String selectedSize);

    void onDeleteSuccess(List<FileItem> photos, String deleteSize);

    void showDeleteConfirm(int deleteCount);
  }
}
