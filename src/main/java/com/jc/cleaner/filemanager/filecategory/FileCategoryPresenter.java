/*
 * Loads storage and per-category figures for the file manager screen and routes row clicks to
 * category screens. Each load subscribes on an IO thread and delivers on the main thread, and
 * every subscription sits in one container that release clears. Category results come back
 * independently and in any order. Each one updates its row, and once the image, app, audio and
 * video results are all in, the collected totals are pushed for the size bars.
 */
package com.jc.cleaner.filemanager.filecategory;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.filemanager.FileItemUtils.SortOrder;
import com.jc.cleaner.filemanager.audios.AudiosActivity;
import com.jc.cleaner.filemanager.bigfile.BigfilesActivity;
import com.jc.cleaner.filemanager.data.FileCategoryInfo;
import com.jc.cleaner.filemanager.data.FileDataManager;
import com.jc.cleaner.filemanager.data.FileItem;
import com.jc.cleaner.filemanager.imagealbum.ImageAlbumActivity;
import com.jc.cleaner.filemanager.videos.VideosActivity;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.activity.AppManagerActivity;
import com.jc.cleaner.utils.StorageInfo;

import java.util.HashMap;
import java.util.List;

public class FileCategoryPresenter implements FileCategoryContract.Presenter {

    private FileCategoryContract.View view;
    /**
     * Holds every live subscription from both load methods. clear() in release disposes them and
     * leaves the container usable for later adds.
     */
    private CompositeDisposable disposables;
    private FileDataManager dataManager;
    private Context context;

    /**
     * Latest byte total per category. Each result overwrites its own key, and this same map
     * instance is handed to the view.
     */
    private HashMap<FileCategories.FileCategoryType, Long> categorySizes = new HashMap<>();
    /**
     * Set on each category's first result and never reset, so after the first complete load every
     * further result triggers showCategorySizes again. bigFileLoaded is not part of that gate.
     */
    private boolean apkLoaded = false;
    private boolean imageLoaded = false;
    private boolean audioLoaded = false;
    private boolean videoLoaded = false;
    private boolean bigFileLoaded = false;

    public FileCategoryPresenter(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
        dataManager = FileDataManager.getInstance(context);
    }

    @Override
    public void bindItem(FileCategoryContract.View view) {
        this.view = view;
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void loadStorageSize() {
        // Each call adds another subscription; the deletion-event handlers in the activity call
        // this again to refresh the figures.
        disposables.add(dataManager.observeVoid()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StorageInfo>() {
                    @Override
                    public void accept(StorageInfo storage) throws Exception {
                        view.showStorageSize(storage);
                    }
                }));
    }

    @Override
    public void loadCategories() {
        dataManager = FileDataManager.getInstance(context);
        // Five independent subscriptions follow. Repeated calls add new ones beside the earlier
        // ones, and all of them stay in disposables until release. The app result sums
        // JunkPackageInfo.extraSize rather than a file size.
        disposables.add(dataManager.observeScannedGroups(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<JunkPackageInfo>>() {
                    @Override
                    public void accept(List<JunkPackageInfo> result) throws Exception {
                        Log.d("FileCategoriesPresenter", "accept: apks stats finish");
                        apkLoaded = true;
                        long total = 0;
                        // A null or empty app list still counts as loaded and reports 0 items and
                        // 0 bytes, so the gate can still open.
                        if (result != null && result.size() > 0) {
                            for (JunkPackageInfo info : result) {
                                total += info.extraSize;
                            }
                            updateCategory(FileCategories.FileCategoryType.APK, result.size(), total);
                        } else {
                            updateCategory(FileCategories.FileCategoryType.APK, 0, 0);
                        }
                    }
                }));

        disposables.add(dataManager.observeAllImages(SortOrder.SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> images) throws Exception {
                        Log.d("FileCategoriesPresenter", "accept: pics stats finish:" + images.size());
                        imageLoaded = true;
                        long total = 0;
                        if (images != null && images.size() > 0) {
                            for (FileItem info : images) {
                                total += info.size;
                            }
                            updateCategory(FileCategories.FileCategoryType.IMAGE, images.size(), total);
                        } else {
                            updateCategory(FileCategories.FileCategoryType.IMAGE, 0, 0);
                        }
                    }
                }));

        disposables.add(dataManager.observeVideos(SortOrder.SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> videos) throws Exception {
                        Log.d("FileCategoriesPresenter", "accept: videos stats finish");
                        // The flag is set before updateCategory so that the gate check inside sees
                        // this result. Worked example: three videos of 10, 20 and 30 MB give
                        // updateCategory(VIDEO, 3, 60 MB).
                        videoLoaded = true;
                        long total = 0;
                        if (videos != null && videos.size() > 0) {
                            for (FileItem info : videos) {
                                total += info.size;
                            }
                            updateCategory(FileCategories.FileCategoryType.VIDEO, videos.size(), total);
                        } else {
                            updateCategory(FileCategories.FileCategoryType.VIDEO, 0, 0);
                        }
                    }
                }));

        disposables.add(dataManager.observeAudios(SortOrder.SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> audios) throws Exception {
                        Log.d("FileCategoriesPresenter", "accept: audios stats finish");
                        audioLoaded = true;
                        long total = 0;
                        if (audios != null && audios.size() > 0) {
                            for (FileItem info : audios) {
                                total += info.size;
                            }
                            updateCategory(FileCategories.FileCategoryType.AUDIO, audios.size(), total);
                        } else {
                            updateCategory(FileCategories.FileCategoryType.AUDIO, 0, 0);
                        }
                    }
                }));

        disposables.add(dataManager.observeFiles(SortOrder.SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> files) throws Exception {
                        Log.d("FileCategoriesPresenter", "accept: bigfiles stats finish");
                        // The big-file result updates its row and map entry but does not count
                        // toward the gate, so the bars may be drawn before it arrives.
                        bigFileLoaded = true;
                        long total = 0;
                        if (files != null && files.size() > 0) {
                            for (FileItem info : files) {
                                total += info.size;
                            }
                            updateCategory(FileCategories.FileCategoryType.BIGFILE, files.size(), total);
                        } else {
                            updateCategory(FileCategories.FileCategoryType.BIGFILE, 0, 0);
                        }
                    }
                }));
    }

    /**
     * The row update goes to the view first, then the total is recorded, and the full map is
     * pushed only when all four gated flags are true. For example, if images, apps and audio
     * arrive first, only their rows change; the video callback that lands last also triggers
     * showCategorySizes. Each kind is put into the map before the check, so the four gated keys
     * are always present when the map is shown.
     */
    private void updateCategory(FileCategories.FileCategoryType kind, int counts, long total) {
        view.updateCategory(kind, counts, total);
        categorySizes.put(kind, total);

        if (imageLoaded && apkLoaded && audioLoaded && videoLoaded) {
            view.showCategorySizes(categorySizes);
        }
    }

    @Override
    public void onCategoryClick(FileCategoryInfo item) {
        if (item != null) {
            switch (item.kind) {
                case IMAGE:
                    ImageAlbumActivity.start(context);
                    AnalyticsTracker.sendEventWithCategory("storage_category", "pics_more");
                    break;
                case VIDEO:
                    VideosActivity.start(context);
                    AnalyticsTracker.sendEventWithCategory("storage_category", "videos_more");
                    break;
                case AUDIO:
                    AudiosActivity.start(context);
                    AnalyticsTracker.sendEventWithCategory("storage_category", "musics_more");
                    break;
                case APK:
                    AppManagerActivity.start(context);
                    AnalyticsTracker.sendEventWithCategory("storage_category", "apps_more");
                    break;
                case BIGFILE:
                    BigfilesActivity.start(context);
                    AnalyticsTracker.sendEventWithCategory("storage_category", "bigfiles_more");
                    break;
            }
        }
    }
}
