/*
 * Pairs the album-list presenter with its view: the presenter binds the view through ItemBinder,
 * and the view receives album lists.
 */
package com.jc.cleaner.filemanager.imagealbum;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.ImageAlbum;

import java.util.List;

public interface ImageAlbumContract {

  interface Presenter extends ItemBinder<View> {
  }

  interface View extends Selectable {
    void showAlbums(List<ImageAlbum> albums);
  }
}
