/*
 * Drives the photo grid: it streams an album's images from FileDataManager, keeps them and the
 * user's picks in one FileSelection, and feeds the view the selected-size label, the confirm count
 * and post-delete results. A delete removes the files, drops them from the selection, posts
 * PhotoDeleteClearEvent so ImageAlbumActivity reloads, then shows what remains.
 */
package com.jc.cleaner.filemanager.images;

import android.content.Context;

import com.jc.cleaner.event.PhotoDeleteClearEvent;
import com.jc.cleaner.filemanager.FileItemUtils;
import com.jc.cleaner.filemanager.FileSelection;
import com.jc.cleaner.filemanager.data.FileDataManager;
import com.jc.cleaner.filemanager.data.FileItem;
import com.jc.cleaner.filemanager.data.ImageAlbum;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImagesPresenter implements ImagesContract.Presenter {

  private Context context;
  private ImagesContract.View view;
  private FileDataManager repository;
  private CompositeDisposable disposables;
  private FileSelection selection;

  @Override public void release() {
    disposables.clear();
  }

  public ImagesPresenter(Context context) {
    super();
    this.context = context;
    this.disposables = new CompositeDisposable();
    repository = FileDataManager.getInstance(context.getApplicationContext());
    selection = new FileSelection();
  }

  /**
   * Loads off the main thread and delivers on it, sorted by size. The subscription is kept in
   * disposables so release can cancel it.
   */
  public void loadPhotos(ImageAlbum album) {
 disposables.add(repository.observeImagesInAlbum(album.getId(), FileItemUtils.SortOrder.SIZE)
     .subscribeOn(Schedulers.io())
     .observeOn(AndroidSchedulers.mainThread())
     .subscribe(new Consumer<List<FileItem>>() {
       @Override public void accept(List<FileItem> fileItems) throws Exception {
      // Each emission replaces the selection's items, which deleteSelected later reads back
      // through getItems.
      selection.setItems(fileItems);
       view.showPhotos(fileItems);
       }
     }));
  }

  public void toggleSelection(boolean selected, FileItem item) {
    selection.setSelected(selected, item);
    // The label is recomputed from the whole selection after each change, not adjusted by this one
    // item.
    view.setDeleteCount(selection.getSelectedSizeText());
  }

  public void confirmDelete() {
    // With nothing selected no dialog appears, so a tap on delete has no visible effect.
    if (selection.getSelectedCount() > 0){
      view.showDeleteConfirm(selection.getSelectedCount());
    }
  }

  public void deleteSelected() {
    // Order matters: files are deleted from getSelectedItems before removeSelected drops those
    // items and returns the freed size text, and the event is posted before the view receives the
    // remaining items.
    FileDataManager.getInstance(context).deleteFiles(selection.getSelectedItems());
    String deleteSize = selection.removeSelected();
    EventBus.getDefault().post(new PhotoDeleteClearEvent());
    view.onDeleteSuccess(selection.getItems(),deleteSize);
  }

  public boolean isSelected(FileItem item){
   // The adapter calls this on every bind to restore each checkbox's state.
   return selection.isSelected(item);
  }

  @Override public void bindItem(ImagesContract.View view) {
    this.view = view;
  }
}
