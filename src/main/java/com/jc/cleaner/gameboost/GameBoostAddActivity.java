/*
 * Provides the screen for picking which installed apps join the game boost list, and an option to
 * put a game boost shortcut on the home screen. On start it binds its views, attaches itself to a
 * new GameBoostAddPresenter and asks it to load candidates. The presenter answers on the main
 * thread with hideLoading and showApps. Tapping a row's button takes that app out of the adapter's
 * own list and passes it to the presenter, which adds it to the shared GameBoostStore. The store
 * holds the change in memory only; this screen never calls save.
 */
package com.jc.cleaner.gameboost;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class GameBoostAddActivity extends BaseActivity implements View.OnClickListener, GameBoostAddContract.View {
    private GameBoostAddPresenter presenter;
    @BindView(R.id.tool_bar_main_ll)
    LinearLayout mMainToolBarLl;
    @BindView(R.id.back_btn)
    FrameLayout mBackBtn;
    @BindView(R.id.enter_title_tv)
    TextView mToolBarTitleTv;
    @BindView(R.id.app_list)
    RecyclerView mRvAppList;
    @BindView(R.id.loading_layout)
    View mLoadLayout;
    @BindView(R.id.create_shortcut_tv)
    TextView mCreateScTv;
    @BindView(R.id.create_shortcut_ll)
    LinearLayout mCreateScLl;
    @BindView(R.id.create_shortcut_des)
    TextView mCreateScDes;
    private AppAdapter adapter;
    private String title;
    @Override
    public int getLayoutId() {
        return R.layout.activity_game_boost_add;
    }

    @Override
    public void initViews() {
        // The bound fields are null until this call assigns them, so it has to run before any
        // listener or text is set on them.
        ButterKnife.bind(this);
        mBackBtn.setOnClickListener(this);
        mCreateScTv.setOnClickListener(this);
        title = getResources().getString(R.string.add_game);
        mMainToolBarLl.setBackgroundColor(primaryColor);
        mToolBarTitleTv.setText(title);
        mRvAppList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter();
        mRvAppList.setAdapter(adapter);
        String des = getString(R.string.game_boost_shortcut_des);
        // Html.fromHtml is used so that markup inside the string resource shows as styled text
        // rather than as literal tags.
        mCreateScDes.setText(Html.fromHtml(des));
        // The view must be attached before loadCandidates runs, because the completion callback
        // calls hideLoading and showApps on it.
        presenter = new GameBoostAddPresenter(this);
        presenter.attachView(this);
        presenter.loadCandidates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.create_shortcut_tv:
                CommonUtils.createGameBoostShortcut(getApplicationContext());
                Toast.makeText(this, R.string.shortcut_game_create, Toast.LENGTH_SHORT).show();
                // The shortcut panel is hidden once the shortcut is made, so the offer is not
                // shown again while this screen stays open.
                mCreateScLl.setVisibility(View.GONE);
                AnalyticsTracker.sendEventWithCategory("game_boost_category", "shortcut_create");
                break;
        }
    }

    @Override
    public void showApps(List<JunkPackageInfo> apps) {
        // The adapter copies the list into its own, so later removals on this screen never change
        // the caller's list.
        adapter.setApps(apps);
    }

    @Override
    public void hideLoading() {
        mLoadLayout.setVisibility(View.GONE);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public ImageView deleteBtn;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            deleteBtn = (ImageView) itemView.findViewById(R.id.img_delete);
        }

    }

    class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {

        /**
         * This list is owned by the adapter: setApps refills it, and each tap on a row's button
         * shrinks it by one entry.
         */
        private List<JunkPackageInfo> apps = new ArrayList<>();


        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
        public AppViewHolder createHolder(ViewGroup parent, int viewType){
            return new AppViewHolder(LayoutInflater.from(GameBoostAddActivity.this).inflate(R.layout.ignore_list_add_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            bindHolder(holder,position);
        }

        public void bindHolder(AppViewHolder holder, int position){
            // The item is captured by value rather than looked up by position in the listener, so
            // a tap still acts on this app after earlier removals have shifted the positions.
            final JunkPackageInfo info = apps.get(position);
            // The name field is used as the app key, both here for the icon and in the store's
            // boostPackages set.
            holder.icon.setImageDrawable(PackageUtils.getAppIcon(info.name));
            // The label shows path, which is also the field the store sorts candidates by.
            holder.name.setText(info.path);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed before the store update, so the list redraws without this
                    // app. The store then moves the same object from candidates to games.
                    apps.remove(info);
                    notifyDataSetChanged();
                    presenter.addGame(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default type, so every row shares the one layout that createHolder
            // inflates.
            return super.getItemViewType(position);
        }

        public void setApps(List<JunkPackageInfo> apps) {
            this.apps.clear();
            this.apps.addAll(apps);
            notifyDataSetChanged();
        }


    }
}
