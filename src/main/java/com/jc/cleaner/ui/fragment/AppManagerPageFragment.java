/*
 * Shows one page of apps in a vertical list. The page index from the fragment's arguments selects
 * what an AppListLoader loads, and each finished load replaces the adapter's data. The list
 * appears at once with an empty list and fills in when the loader delivers.
 */
package com.jc.cleaner.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.task.AppListLoader;
import com.jc.cleaner.ui.activity.adapter.AppManagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppManagerPageFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<JunkPackageInfo>> {

    private int pageIndex;
    private List<JunkPackageInfo> apps = new ArrayList<>();

    private RecyclerView recyclerView;
    private AppManagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be present; a missing "arg_page" key reads as page 0.
        pageIndex = args.getInt("arg_page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_manager, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.apps_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AppManagerAdapter(getContext(), apps);
        recyclerView.setAdapter(adapter);
        // initLoader reuses a surviving loader with id 0 and hands back its last result, so
        // recreating the view does not start a new load.
        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    @Override
    public Loader<List<JunkPackageInfo>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored, so every request builds an AppListLoader for this fragment's
        // pageIndex.
        return new AppListLoader(getContext(), pageIndex);
    }

    @Override
    public void onLoadFinished(Loader<List<JunkPackageInfo>> loader, List<JunkPackageInfo> data) {
        Log.d("AppManagerPageFragment", "onLoadFinished: ");
        adapter.setApps(data);
    }

    @Override
    public void onLoaderReset(Loader<List<JunkPackageInfo>> loader) {
        // Passing null drops the adapter's reference to data the loader is about to release.
        adapter.setApps(null);
    }
}
