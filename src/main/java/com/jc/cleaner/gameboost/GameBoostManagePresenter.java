/*
 * Drives the game management screen from the shared GameBoostStore. loadGames reads the saved game
 * list on an IO thread and delivers it to the view on the main thread. removeGame edits only the
 * store's memory, and release writes the store back to preferences. boostGame kills background
 * processes when ControlService is available, then starts the view's boost animation. attachView
 * must come before any call that touches view.
 */
package com.jc.cleaner.gameboost;

import android.content.Context;

import io.reactivex.functions.Consumer;

import com.jc.cleaner.filemanager.Selectable;
import com.jc.cleaner.gameboost.data.GameBoostStore;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.service.ControlService;

import java.util.List;

import org.json.JSONException;

public class GameBoostManagePresenter implements GameBoostManageContract.Presenter {

    private final Context context;
    private final GameBoostStore store;
    private GameBoostManageContract.View view;


    /**
     * Persists the store.
     */
    @Override
    public void release() {
        store.save();
    }

    @Override
    public void bindItem(Selectable item) {
        attachView((GameBoostManageContract.View) item);
    }

    public GameBoostManagePresenter(Context context) {
        this.context = context;
        store = GameBoostStore.getInstance(context);
    }


    public void loadGames() {
        // This catch only covers what loadGamesAsync throws directly. readGames runs later, inside
        // the subscribe callback.
        try {
            // The consumer runs on the main thread. It hides the loading indicator before showing
            // the list.
            store.loadGamesAsync(new Consumer<List<JunkPackageInfo>>() {
                @Override
                public void accept(List<JunkPackageInfo> junkPackageInfos) throws Exception {
                    view.hideLoading();
                    view.showApps(junkPackageInfos);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showGames() {
        // getGames returns the store's own list rather than a copy, so the view receives the list
        // the store keeps editing.
        view.showApps(store.getGames());
    }

    public void showGamesFrom(int input){
        // The position is passed through unchanged. The view decides what it means in the list.
        view.showAppsFrom(store.getGames(),input);
    }


    public void removeGame(JunkPackageInfo app) {
        // This removal moves the app back into the store's candidates, but it lasts past this
        // process only once release calls save.
        store.removeGame(app);
    }

    /**
     * Frees memory by killing the background apps, then plays the boost animation, whose end
     * launches the game.
     */
    public void boostGame(String packageName) {
        ControlService service = ControlService.getInstance();
        // When getInstance returns null, the kill step is skipped and the animation still plays.
        if (service != null) {
            service.killBackgroundProcesses(context);
        }
        playBoostAnimation(packageName);
    }

    public void playBoostAnimation(String packageName) {
        view.playBoostAnimation(packageName);
    }

    public void attachView(GameBoostManageContract.View view) {
        this.view = view;
    }
}
