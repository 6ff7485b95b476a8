/*
 * Loads audio files sorted by size from the FileDataManager singleton and runs deletes for the
 * audio screen. The list is fetched on the IO scheduler and delivered on the main thread to
 * view.showItems, so bindItem must come before loadData. A delete takes two calls. confirmDelete
 * only asks the view for its dialog. performDelete, called from that dialog, deletes the files,
 * posts a FileDeletedEvent on the default EventBus and then calls onDeleteSuccess.
 */
package com.jc.cleaner.filemanager.audios;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jc.cleaner.event.FileDeletedEvent;
import com.jc.cleaner.filemanager.FileItemUtils;
import com.jc.cleaner.filemanager.data.FileDataManager;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards selection and delete requests to the view. Subscriptions from loadData are collected in
 * disposables until release.
 */
public class AudiosPresenterImpl implements AudiosContract.AudiosPresenter {
    private AudiosContract.AudiosView view;
    private Context context;
    private CompositeDisposable disposables;
    private FileDataManager repository;

    public AudiosPresenterImpl(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
        repository = FileDataManager.getInstance(context);
    }

    public void loadData() {
        disposables.add(repository.observeAudios(FileItemUtils.SortOrder.SIZE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<FileItem>>() {
            @Override
            public void accept(List<FileItem> fileItems) throws Exception {
                view.showItems(fileItems);

            }
        }));
    }


    public void onSelectChanged(boolean isChecked, FileItem item) {
        view.onSelectChanged(isChecked, item);
    }

    public void confirmDelete(Set<FileItem> selectedItems) {
        view.showDeleteDialog();
    }

    /**
     * The set goes straight to deleteFiles. The view clears it only in onDeleteSuccess, which runs
     * last here.
     */
    public void performDelete(Set<FileItem> selectedItems) {
        FileDataManager.getInstance(context).deleteFiles(selectedItems);
        EventBus.getDefault().post(new FileDeletedEvent());
        view.onDeleteSuccess();

    }

    @Override
    public void release() {
        // clear disposes the held subscriptions but keeps the container usable, so later
        // subscriptions can still be added.
        disposables.clear();
    }

    @Override
    public void bindItem(AudiosContract.AudiosView view) {
        this.view = view;
    }
}
