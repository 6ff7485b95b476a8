/*
 * Loads launcher apps for the lock selection screen, marks which are locked, and keeps the chosen
 * package names that are saved under "app_lock_key" for AppLockController. loadAppList marks apps
 * found in a resource white list and loadLockedApps marks apps already saved; each runs on an io
 * thread while holding the DAO's monitor and delivers the sorted full list to its callback on the
 * main thread. Both loads rebuild selectedApps and lockedApps, while lockedPackages holds names
 * changed by the select and unselect calls, with the AndSave variants and saveLockedPackages
 * writing it out. cancelLoad clears this state and disposes the latest load.
 */
package com.jc.cleaner.applock.controller;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockDao {

    /**
     * Shared singleton; the first caller's context is kept.
     */
    private static AppLockDao instance;
    private Context context;
    /**
     * Package names compared with app.name; this set is what gets written to "app_lock_key".
     */
    private Set<String> lockedPackages;
    /**
     * selectedApps follows select and unselect calls, while lockedApps is only rebuilt by a load.
     */
    private List<JunkPackageInfo> selectedApps = new ArrayList<>();
    private List<JunkPackageInfo> lockedApps = new ArrayList<>();
    /**
     * Each load overwrites this, so cancelLoad disposes only the most recent one.
     */
    private Disposable pendingLoad;
    private List<String> whiteList;
    /**
     * Checked apps sort first, then by path ascending; for example, a checked "b" comes before an
     * unchecked "a".
     */
    private Comparator<JunkPackageInfo> appComparator = new Comparator<JunkPackageInfo>() {
        @Override
        public int compare(JunkPackageInfo o1, JunkPackageInfo o2) {
            if (o1.checked == o2.checked) {
                return o1.path.compareTo(o2.path);
            }
            if (o1.checked){
                return -1;
            } else {
                return 1;
            }
        }
    };

    public AppLockDao(Context context) {
        lockedPackages = new HashSet<>();
        whiteList = new ArrayList<>();
        this.context = context;
    }

    public static AppLockDao getInstance(Context context) {
        if (null == instance) {
            instance = new AppLockDao(context);
        }

        return instance;
    }


    public void loadAppList(Consumer<List<JunkPackageInfo>> callback) {
        pendingLoad = Observable.create(new ObservableOnSubscribe<List<JunkPackageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<JunkPackageInfo>> emitter) throws Exception {
                // Same monitor as the synchronized methods, so select, unselect and cancelLoad
                // wait for a running load.
                synchronized (AppLockDao.this) {
                // loadWhiteList clears lockedPackages first, so after this loop it holds only
                // white-listed names found among launcher apps.
                loadWhiteList();
                selectedApps.clear();
                lockedApps.clear();
                List<JunkPackageInfo> dataList = new ArrayList<>();
                Collection<JunkPackageInfo> appCollection = PackageUtils.getLauncherApps(context).values();
                for (JunkPackageInfo app : appCollection) {
                    if (whiteList.contains(app.name)) {
                        app.checked = true;
                        selectedApps.add(app);
                        lockedPackages.add(app.name);
                        lockedApps.add(app);
                    }
                }
                // The emitted list holds every launcher app, checked or not, in comparator order.
                dataList.addAll(appCollection);
                Collections.sort(dataList, appComparator);
                emitter.onNext(dataList);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public void loadLockedApps(Consumer<List<JunkPackageInfo>> callback) {
        pendingLoad = Observable.create(new ObservableOnSubscribe<List<JunkPackageInfo>>() {
            @Override public void subscribe(ObservableEmitter<List<JunkPackageInfo>> emitter) throws Exception {
                synchronized (AppLockDao.this) {
                // Saved names are added without clearing, so names not among launcher apps stay in
                // lockedPackages and are saved again later.
                lockedPackages.addAll(PreferenceHelper.getStringSet(context, "app_lock_key", new HashSet<String>()));
                selectedApps.clear();
                lockedApps.clear();
                List<JunkPackageInfo> dataList = new ArrayList<>();
                Collection<JunkPackageInfo> appCollection = PackageUtils.getLauncherApps(context).values();
                for (JunkPackageInfo app : appCollection) {
                    if (lockedPackages.contains(app.name)) {
                        app.checked = true;
                        selectedApps.add(app);
                        lockedApps.add(app);
                    }
                }
                dataList.addAll(appCollection);
                Collections.sort(dataList, appComparator);
                emitter.onNext(dataList);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public int getLockedCount() {
        return lockedApps == null ? 0 : lockedApps.size();
    }

    /**
     * Returns the live list, which the next load or cancelLoad clears.
     */
    public List<JunkPackageInfo> getLockedApps() {
        return lockedApps;
    }

    public int getSelectedCount() {
        return selectedApps == null ? 0 : selectedApps.size();
    }

    /**
     * Resets the locked names before the white list is read from resources.
     */
    private void loadWhiteList() {
        lockedPackages.clear();
        String[] list = context.getResources().getStringArray(R.array.app_lock_white_list);
        for (int i = 0; i < list.length; i++) {
            whiteList.add(list[i]);
        }
    }

    /**
     * Clears selection state as well as disposing, so counts read afterwards are 0.
     */
    public synchronized void cancelLoad() {
        lockedPackages.clear();
        selectedApps.clear();
        lockedApps.clear();
        if (pendingLoad != null && !pendingLoad.isDisposed()) {
            pendingLoad.dispose();
        }
    }

    /**
     * Changes memory only; saveLockedPackages or an AndSave call persists it.
     */
    public synchronized void unselectApp(JunkPackageInfo app) {
        lockedPackages.remove(app.name);
        selectedApps.remove(app);
    }

    public synchronized void selectApp(JunkPackageInfo app) {
        lockedPackages.add(app.name);
        selectedApps.add(app);
    }

    /**
     * Writes the whole current name set, not just this change.
     */
    public synchronized void unselectAppAndSave(JunkPackageInfo app) {
        lockedPackages.remove(app.name);
        selectedApps.remove(app);
        PreferenceHelper.putStringSet(context, "app_lock_key", lockedPackages);
    }

    public synchronized void selectAppAndSave(JunkPackageInfo app) {
        Log.d("AppLockDao", "addAndSave-->" + app.name);
        lockedPackages.add(app.name);
        selectedApps.add(app);
        PreferenceHelper.putStringSet(context, "app_lock_key", lockedPackages);
    }

    public synchronized void saveLockedPackages() {
        PreferenceHelper.putStringSet(context, "app_lock_key", lockedPackages);
    }
}
