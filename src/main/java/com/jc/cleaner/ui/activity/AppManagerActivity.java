/*
 * Shows the loaded app list, lets the user re-sort it with tabs and sends the selected apps to the
 * system uninstall screen. BaseActivity.onCreate calls initViews, which wires the toolbar, three
 * sort tabs and a RecyclerView whose adapter starts on an empty list, then starts loader 0. When
 * AppListLoader delivers its List<JunkPackageInfo>, onLoadFinished hides the loading view, reveals
 * the tabs and action bar, and gives the data to the adapter. Tab changes and the uninstall button
 * both go through the adapter: one sorts by tab position, the other reads the selected apps.
 */
package com.jc.cleaner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.task.AppListLoader;
import com.jc.cleaner.ui.activity.adapter.AppManagerAdapter;
import com.jc.cleaner.ui.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, LoaderManager.LoaderCallbacks<List<JunkPackageInfo>>, View.OnClickListener {
    private AppManagerAdapter adapter;
    /**
     * Passed to AppListLoader in onCreateLoader; this class never assigns it, so it stays at the
     * int default of 0.
     */
    private int sortType;
    private RecyclerView appList;
    /**
     * Only the adapter's starting list; loaded data reaches the adapter through setApps, not
     * through this field.
     */
    private List<JunkPackageInfo> apps = new ArrayList<>();
    private LinearLayout toolbar;
    private TextView titleView;
    private FrameLayout backButton;
    private String title;
    private LoadingLayout loadingLayout;
    private LinearLayout actionLayout;
    private Button uninstallButton;
    private TabLayout tabLayout;

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AppManagerActivity.class);
            // Needed when the context is not an Activity, such as a service or the application
            // context, which cannot start an activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        toolbar = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        title = getResources().getString(R.string.app_manager);
        toolbar.setBackgroundColor(primaryColor);
        titleView.setText(title);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        uninstallButton = (Button) findViewById(R.id.uninstall_btn);
        uninstallButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The order of these addTab calls fixes the positions 0, 1 and 2 that onTabSelected passes
        // to adapter.sortApps. The first tab is added as selected.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.app_manager_app_uninstall_size)), true);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.app_manager_app_uninstall_date)), false);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.app_manager_app_uninstall_name)), false);
        // Registered after the tabs are added, so the initial selection of the first tab does not
        // call onTabSelected. Its sortApps call would also fail on the still-null adapter, which
        // is created a few lines below.
        tabLayout.setOnTabSelectedListener(this);
        appList = (RecyclerView) findViewById(R.id.apps_rv);
        appList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppManagerAdapter(AppManagerActivity.this, apps);
        appList.setAdapter(adapter);
        // LoaderManager reuses an existing loader with id 0, for example after a configuration
        // change, and redelivers its data instead of calling onCreateLoader again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from each system uninstall screen.
        AnalyticsTracker.sendScreenView("app_manage_page");
    }

    @Override
    public void onClick(View view) {
        Log.d("AppManagerActivity", "onClick: ");
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.uninstall_btn:
                AnalyticsTracker.sendEventWithCategory("app_manage_category", "uninstall");
                uninstallSelectedApps();
                break;
        }
    }

    private void uninstallSelectedApps() {
        // Each selected app opens its own delete screen, one after another. The name field is used
        // as the package name.
        for (JunkPackageInfo junkPackageInfo : adapter.getSelectedApps()) {
            uninstallPackage(junkPackageInfo.name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true as soon as the delete screen is launched, not when the app is actually removed.
     */
    public boolean uninstallPackage(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // Shows the exception text, for example when no activity handles ACTION_DELETE.
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d("AppManagerActivity", "onTabSelected: " + tab.getPosition());
        // Re-sorts the adapter's current data in place; the loader is not restarted.
        adapter.sortApps(tab.getPosition());
        AnalyticsTracker.sendEvent("app_manage_category", "sort", String.valueOf(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public Loader<List<JunkPackageInfo>> onCreateLoader(int loaderId, Bundle args) {
        return new AppListLoader(this, sortType);
    }

    @Override
    public void onLoadFinished(Loader<List<JunkPackageInfo>> loader, List<JunkPackageInfo> data) {
        Log.d("AppManagerActivity", "onLoadFinished: ");
        // The list controls stay hidden until the first load finishes.
        loadingLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        adapter.setApps(data);
    }

    @Override
    public void onLoaderReset(Loader<List<JunkPackageInfo>> loader) {
        // Drops the adapter's reference to the loader's list, which the loader may no longer keep
        // valid.
        adapter.setApps(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_manager;
    }
}
