/*
 * Supplies the album grid: loadAlbums reads the album list from the shared FileDataManager
 * synchronously and hands it straight to the bound view, and openAlbum launches the photo screen
 * for one album. release clears the disposables container created in the constructor.
 */
package com.jc.cleaner.filemanager.imagealbum;

import android.content.Context;

import com.jc.cleaner.filemanager.data.FileDataManager;
import com.jc.cleaner.filemanager.data.ImageAlbum;
import com.jc.cleaner.filemanager.images.ImagesActivity;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * bindItem must run before loadAlbums, because the view field is null until then.
 */
public class ImageAlbumPresenter implements ImageAlbumContract.Presenter {

  private Context context;
  private ImageAlbumContract.View view;
  private FileDataManager repository;
  private CompositeDisposable disposables;

  @Override public void release() {
    disposables.clear();
  }

  public ImageAlbumPresenter(Context context) {
    super();
    this.context = context;
    this.disposables = new CompositeDisposable();
    repository = FileDataManager.getInstance(context);
  }

  public void loadAlbums(boolean forceReload) {
    List<ImageAlbum> albums = repository.getImageAlbums();
    view.showAlbums(albums);
  }

  public void openAlbum(ImageAlbum album) {
    // Uses the constructor's context; ImagesActivity.start adds FLAG_ACTIVITY_NEW_TASK, so a
    // non-activity context also works.
    ImagesActivity.start(context, album);
  }

  @Override public void bindItem(ImageAlbumContract.View view) {
    this.view = view;
  }
}
