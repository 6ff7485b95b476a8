/*
 * Keeps one process-wide GameBoostStore that holds the boosted game list, the candidate apps and
 * the set of boosted names. The set comes from preferences when the store is built. loadCandidates
 * builds candidates from the installed user apps on an IO thread. loadGamesAsync rebuilds games
 * from a saved JSON array. addGame and removeGame move an app between candidates and games and
 * keep the name set in step. All changes stay in memory until save writes both the set and the
 * JSON back.
 */
package com.jc.cleaner.gameboost.data;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class GameBoostStore {

    private static GameBoostStore instance;


    /**
     * This set holds the app names currently boosted. Candidate filtering tests against it, and
     * save persists it.
     */
    private final Set<String> boostPackages;

    private List<JunkPackageInfo> candidates = new ArrayList<>();

    private List<JunkPackageInfo> games = new ArrayList<>();

    /**
     * Only the name set is loaded here. games stays empty until readGames runs.
     */
    public GameBoostStore(Context context) {

        boostPackages = PreferenceHelper.getGameBoostIgnoreSet(context);


    }

    /**
     * The first caller's context builds the instance. Later calls get that same object whatever
     * context they pass.
     */
    public static GameBoostStore getInstance(Context context) {
        if (instance == null) {
            instance = new GameBoostStore(context);
        }
        return instance;
    }


    /**
     * The scan runs on an IO thread and the Action runs on the main thread after onComplete. The
     * Action receives no data, so callers read the result through getCandidates.
     */
    public void loadCandidates(final Context context, Action consumer) {
        Observable.create(new ObservableOnSubscribe<List<JunkPackageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<JunkPackageInfo>> emitter) throws Exception {

                List<JunkPackageInfo> userApps = PackageUtils.getUserApps(context);

                // Sorting uses String.compareTo on path, which is case-sensitive: "Zoo" sorts
                // before "apple" because uppercase letters come first.
                Collections.sort(userApps, new Comparator<JunkPackageInfo>() {
                    public int compare(JunkPackageInfo o1, JunkPackageInfo o2) {
                        return compareNames(o1, o2);
                    }

                    public int compareNames(JunkPackageInfo o1, JunkPackageInfo o2) {
                        return o1.path.compareTo(o2.path);
                    }
                });
                // With no boosted names, every user app becomes a candidate.
                if (boostPackages == null || boostPackages.size() == 0) {
                    candidates.clear();
                    candidates.addAll(userApps);
                    emitter.onComplete();
                    return;
                }
                // Candidates are the user apps not yet in the boost list
                candidates.clear();
                // For example, with sorted user apps A, B, C where only B's name is in
                // boostPackages, candidates becomes A, C in that order.
                for (JunkPackageInfo app : userApps) {
                    if (boostPackages.contains(app.name)) {
                        continue;
                    }
                    candidates.add(app);
                }
                emitter.onComplete();

                userApps.clear();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(consumer).subscribe();


    }

    public List<JunkPackageInfo> getGames() {
        return games;
    }

    public void loadGamesAsync(Consumer<List<JunkPackageInfo>> consumer) throws JSONException {
        Observable.create(new ObservableOnSubscribe<List<JunkPackageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<JunkPackageInfo>> emitter) throws Exception {
                // Only onNext is emitted, never onComplete. The consumer therefore gets exactly
                // one list.
                emitter.onNext(readGames());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }


    public List<JunkPackageInfo> getCandidates() {
        // The copy is shallow: it is a separate list holding the same objects, so an item a caller
        // passes back to addGame is the very object in candidates.
        return new ArrayList<>(candidates);
    }


    /**
     * Clears games and rebuilds it from the saved JSON array of strings. Each entry becomes a new
     * JunkPackageInfo with only name set, so ["x", "y"] gives two objects whose other fields keep
     * their defaults. A malformed string makes the JSONArray constructor throw JSONException.
     */
    public List<JunkPackageInfo> readGames() throws JSONException {
        games.clear();
        String json = PreferenceHelper.getGameBoostIgnoreApp(CustomApplication.getInstance().getApplicationContext());
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {

            String path = (String) array.get(i);
            JunkPackageInfo app = new JunkPackageInfo();
            app.name = path;
            games.add(app);
        }
        return new ArrayList<>(games);
    }

    /**
     * All three collections change together, so the app stops being a candidate and its name is
     * both saved and filtered out on the next candidate load.
     */
    public void addGame(JunkPackageInfo app) {
        boostPackages.add(app.name);
        games.add(app);
        candidates.remove(app);
    }

    public void removeGame(JunkPackageInfo app) {
        boostPackages.remove(app.name);
        games.remove(app);
        // The app is appended at the end of candidates, so that list is no longer sorted by path
        // until loadCandidates runs again.
        candidates.add(app);

    }

    /**
     * Writes both the set and the JSON array. The lists stay in memory for the other screens that
     * share this store.
     */
    public void save() {
        PreferenceHelper.setGameBoostIgnoreSet(CustomApplication.getInstance().getApplicationContext(), boostPackages);
        JSONArray array = new JSONArray();
        for (JunkPackageInfo app : games) {
            // Only the name field is written. On the next readGames, each saved game is rebuilt
            // with just its name.
            array.put(app.name);
        }
        PreferenceHelper.setGameBoostIgnoreApp(CustomApplication.getInstance().getApplicationContext(), array.toString());
    }
}
