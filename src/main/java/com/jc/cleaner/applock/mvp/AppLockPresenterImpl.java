/*
 * Connects the app-lock view to the shared AppLockDao: load calls pass the sorted list and both
 * counts to the view on the main thread, and lock or unlock calls set the item's checked flag,
 * update the DAO selection and refresh the selected count, with the AndSave variants also
 * persisting the locked set.
 */
package com.jc.cleaner.applock.mvp;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import com.jc.cleaner.applock.controller.AppLockDao;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.List;

/**
 * Every callback and selection method uses view, so bindItem or setView must run first.
 */
public class AppLockPresenterImpl implements AppLockContract.AppLockPresenter {

    private final AppLockDao dao;
    private Context context;
    private AppLockContract.AppLockView view;

    public AppLockPresenterImpl(Context context) {
        this.context = context;
        // The DAO is a singleton, so its selection state is shared with other users of it.
        this.dao = AppLockDao.getInstance(context);
    }

    @Override
    public void bindItem(Selectable selectable) {
        // The Selectable must also implement AppLockView, or the cast throws ClassCastException.
        setView((AppLockContract.AppLockView) selectable);
    }

    public void loadAppList(){
        dao.loadAppList(new Consumer<List<JunkPackageInfo>>() {
            @Override public void accept(List<JunkPackageInfo> junkPackageInfos) throws Exception {
                view.showApps(junkPackageInfos);
                // Counts are read inside the callback because the DAO fills its lists during the
                // load.
                view.setLockedCount(dao.getLockedCount());
                view.setSelectedCount(dao.getSelectedCount());
            }
        });
    }

    public void loadLockedApps() {
        dao.loadLockedApps(new Consumer<List<JunkPackageInfo>>() {
            @Override public void accept(List<JunkPackageInfo> junkPackageInfos) throws Exception {
                view.showApps(junkPackageInfos);
                view.setLockedCount(dao.getLockedCount());
                view.setSelectedCount(dao.getSelectedCount());
            }
        });
    }

    /**
     * Affects memory only until the locked set is saved.
     */
    public void lockApp(JunkPackageInfo app) {
        app.checked = true;
        dao.selectApp(app);
        view.setSelectedCount(dao.getSelectedCount());
    }

    public void unlockApp(JunkPackageInfo app) {
        app.checked = false;
        dao.unselectApp(app);
        view.setSelectedCount(dao.getSelectedCount());
    }

    public void lockAppAndSave(JunkPackageInfo app){
        app.checked = true;
        dao.selectAppAndSave(app);
        view.setSelectedCount(dao.getSelectedCount());
    }

    public void unlockAppAndSave(JunkPackageInfo app){
        app.checked = false;
        dao.unselectAppAndSave(app);
        view.setSelectedCount(dao.getSelectedCount());
    }

    /**
     * Returns 1 when a non-empty password is stored, 0 when it is missing or empty.
     */
    public int hasPassword(){
        String password = PreferenceHelper.getString(context, "app_lock_password", "");
        if(TextUtils.isEmpty(password)){
            return 0;
        }
        return 1;
    }

    public void setView(AppLockContract.AppLockView view) {
        this.view = view;
    }

    @Override
    public void release() {
        dao.cancelLoad();
    }
}
