package com.jc.cleaner.filemanager.bigfile;

import android.content.Context;

import b.b.d.d;

import com.jc.cleaner.event.FileDeletedEvent;
import com.jc.cleaner.filemanager.FileItemUtils;
import com.jc.cleaner.filemanager.data.FileDataManager;
import com.jc.cleaner.filemanager.data.FileItem;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards selection and delete requests to the view. Subscriptions from loadData stay in
 * disposables until refresh.
 */
public class BigfilesPresenterImpl implements BigfilesContract.BigfilesPresenter {
    private BigfilesContract.BigfilesView view;
    private Context context;
    private b.b.b.a_2 disposables;
    private FileDataManager repository;

    public BigfilesPresenterImpl(Context context) {
        this.context = context;
        disposables = new b.b.b.a_2();
        repository = FileDataManager.getInstance(context);
    }

    public void loadData() {
        // Files arrive sorted by size, and each emitted list goes straight to showItems.
        disposables.a(repository.observeFiles(FileItemUtils.SortOrder.SIZE).b(b.b.g.a_2.a()).a(b.b.a.b.a_2.a()).a(new d<List<FileItem>>() {
            @Override
            public void a(List<FileItem> fileItems) throws Exception {
                view.showItems(fileItems);

            }
        }));
    }


    public void onSelectChanged(boolean isChecked, FileItem item) {
        view.onSelectChanged(isChecked, item);
    }

    /**
     * The set passed in is unused; the dialog reads the view's own selection.
     */
    public void confirmDelete(Set<FileItem> selectedItems) {
        view.showDeleteDialog();
    }

    /**
     * Order matters: delete, post FileDeletedEvent, then let the view drop the items and clear its
     * selection.
     */
    public void performDelete(Set<FileItem> selectedItems) {
        FileDataManager.getInstance(context).deleteFiles(selectedItems);
        EventBus.a().d(new FileDeletedEvent());
        view.onDeleteSuccess();
    }

    @Override
    public void refresh() {
        disposables.c();
    }

    @Override
    public void attachView(BigfilesContract.BigfilesView view) {
        this.view = view;
    }
}
