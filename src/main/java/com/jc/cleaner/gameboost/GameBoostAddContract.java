/*
 * Declares what the add-game screen and its presenter must offer each other. The view must be able
 * to show candidate apps and hide its loading indicator.
 */
package com.jc.cleaner.gameboost;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.model.JunkPackageInfo;

import java.util.List;

public class GameBoostAddContract {
    /**
     * Extends Selectable, so a presenter's bindItem can take it and cast it back to this
     * interface.
     */
    interface View extends Selectable {
        public void showApps(List<JunkPackageInfo> apps);

        void hideLoading();
    }

    interface Presenter extends ItemBinder{


    }
}
