/*
 * Drives the video list screen between FileDataManager and a VideosContract.View. loadFiles
 * subscribes to the repository's videos sorted by size, works on the io scheduler and delivers
 * each result to the view on the main thread. Check and delete requests from the view pass through
 * here and come back as view callbacks. deleteFiles deletes, posts a FileDeletedEvent on the
 * default EventBus and then notifies the view. release clears the held subscriptions.
 */
package com.jc.cleaner.filemanager.videos;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jc.cleaner.event.FileDeletedEvent;
import com.jc.cleaner.filemanager.FileItemUtils;
import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.filemanager.data.FileDataManager;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class VideosPresenter implements VideosContract.Presenter {
    private VideosContract.View view;
    private FileDataManager repository;
    private Context context;
    private CompositeDisposable disposables;

    /**
     * The object must be a VideosContract.View, or the cast throws ClassCastException.
     */
    @Override
    public void bindItem(Selectable object) {
        attachView((VideosContract.View)object);
    }

    public VideosPresenter(Context context){
        this.context = context;
        disposables = new CompositeDisposable();
        // Keeps the shared FileDataManager instance for this context as the video source.
        repository = FileDataManager.getInstance(context);
    }
    /**
     * The subscription is kept in disposables, which release acts on.
     */
    public void loadFiles(){
        disposables.add(
        repository.observeVideos(FileItemUtils.SortOrder.SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> result) throws Exception {
                        // Each emission replaces the whole list on screen; view must be attached
                        // by then or this call fails.
                        view.showFiles(result);
                    }
                })
        );
    }

    public void onItemChecked(boolean checked, FileItem item) {
        view.onItemChecked(checked,item);
    }

    public void confirmDelete(Set<FileItem> files) {
        // Only shows the view's dialog; the actual deletion starts from the dialog's positive
        // button.
        view.showDeleteDialog();
    }

    /**
     * Runs on the caller's thread: the delete comes first, then FileDeletedEvent is posted, then
     * the view updates its list.
     */
    public void deleteFiles(Set<FileItem> files) {
        FileDataManager.getInstance(context).deleteFiles(files);
        EventBus.getDefault().post(new FileDeletedEvent());
        view.onDeleteSuccess();
    }

    public void attachView(VideosContract.View view) {
        this.view = view;
    }
    @Override
    public void release() {
        // clear disposes every subscription but leaves the container usable, so loadFiles could
        // add a new one afterward.
        disposables.clear();
    }

}
