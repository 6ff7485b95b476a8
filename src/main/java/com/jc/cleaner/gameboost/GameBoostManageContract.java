/*
 * Declares what the game management screen and its presenter must offer each other. This covers
 * showing boosted games, whole or from a position, running the boost animation for a package, and
 * hiding the loading indicator.
 */
package com.jc.cleaner.gameboost;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.model.JunkPackageInfo;

import java.util.List;

public class GameBoostManageContract {

    interface View extends Selectable {
        void showApps(List<JunkPackageInfo> apps);
        void showAppsFrom(List<JunkPackageInfo> apps,int position);
        void playBoostAnimation(String packageName);
        void hideLoading();
    }

    interface Presenter extends ItemBinder{

    }
}
