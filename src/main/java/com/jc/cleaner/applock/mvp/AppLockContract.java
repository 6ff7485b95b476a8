/*
 * Defines the MVP pair for the app-lock screen: the presenter binds its view as an ItemBinder, and
 * the view receives the sorted app list and locked and selected counts.
 */
package com.jc.cleaner.applock.mvp;

import com.jc.cleaner.filemanager.ItemBinder;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.model.JunkPackageInfo;

import java.util.List;

public class AppLockContract {
    interface AppLockPresenter extends ItemBinder {

    }

    public interface AppLockView extends Selectable{

        void showApps(List<JunkPackageInfo> apps);

        void setLockedCount(int count);

        void setSelectedCount(int count);
    }
}
