/*
 * Links the add-game screen to the shared GameBoostStore. loadCandidates starts the store's
 * background scan. When that finishes, it hides the view's loading state and hands over a copy of
 * the candidate list. addGame passes a picked app straight to the store. attachView must be called
 * before loadCandidates completes.
 */
package com.jc.cleaner.gameboost;

import android.content.Context;

import io.reactivex.functions.Action;

import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.gameboost.data.GameBoostStore;
import com.jc.cleaner.model.JunkPackageInfo;

public class GameBoostAddPresenter implements GameBoostAddContract.Presenter {
    private final GameBoostStore store;
    private final Context context;
    private GameBoostAddContract.View view;

    @Override
    public void release() {

    }

    @Override
    public void bindItem(Selectable item) {
        // The cast throws ClassCastException if item is not a GameBoostAddContract.View.
        attachView((GameBoostAddContract.View) item);
    }

    public GameBoostAddPresenter(Context context) {
        this.context = context;
        store = GameBoostStore.getInstance(context);
    }

    public void loadCandidates() {
        store.loadCandidates(context, new Action() {
            @Override
            public void run() throws Exception {
                view.hideLoading();
                // This runs on the main thread. getCandidates returns a fresh list, so the view
                // cannot reorder the store's own list.
                view.showApps(store.getCandidates());
            }
        });
    }

    public void addGame(JunkPackageInfo app) {
        store.addGame(app);
    }

    public void attachView(GameBoostAddContract.View view) {
        this.view = view;
    }
}
