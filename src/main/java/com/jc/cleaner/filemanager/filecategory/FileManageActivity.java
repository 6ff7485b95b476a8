/*
 * Shows the file manager overview screen: total and available storage, a list of five category
 * rows and a set of stacked size bars. initViews builds the views and adapter, binds a
 * FileCategoryPresenter, and starts loading once read-storage permission is granted. The presenter
 * then feeds showStorageSize, updateCategory for each row and showCategorySizes for the bars.
 * Deletion events posted on EventBus make it reload everything, and onDestroy releases the
 * presenter and unregisters from the bus.
 */
package com.jc.cleaner.filemanager.filecategory;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.base.BaseActivity;
import com.jc.cleaner.event.FileDeletedEvent;
import com.jc.cleaner.event.PhotoDeleteClearEvent;
import com.jc.cleaner.filemanager.data.FileCategoryInfo;
import com.jc.cleaner.utils.StorageInfo;
import com.jc.cleaner.utils.memory.MemoryFormatter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileManageActivity extends BaseActivity implements View.OnClickListener, FileCategoryContract.View {

    private LinearLayout toolBarLayout;
    private FrameLayout backButton;
    private TextView titleView;
    private String title;

    private TextView totalSizeView;
    private TextView usedSizeView;
    private View totalBar;
    private View usedBar;
    private View picsBar;
    private View apksBar;
    private View videosBar;
    private View audiosBar;

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private FileCategoryContract.Presenter presenter;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers can start the screen from a non-Activity context. Any
     * launch failure is printed and swallowed, so callers get no signal.
     */
    public static void start(Context context) {
        try {
            Intent starter = new Intent(context, FileManageActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_manager;
    }

    @Override
    public void initViews() {
        // Registered first so deletion events reach this screen; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        toolBarLayout = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        toolBarLayout.setBackgroundColor(statusBarColor);
        title = getResources().getString(R.string.file_manager_cleaner);
        titleView.setText(title);

        bindViews();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before the presenter starts, because category results go straight
        // into adapter.updateItem.
        adapter = new CategoryAdapter(this);
        recyclerView.setAdapter(adapter);

        presenter = new FileCategoryPresenter(this);
        presenter.bindItem(this);
        // Without permission nothing loads here, and the rows stay unchecked until
        // onRequestPermissionsResult sees a grant for request code 101.
        if (hasStoragePermission()) {
            presenter.loadStorageSize();
            presenter.loadCategories();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePhotoDeleteClearEvent(PhotoDeleteClearEvent event) {
        Log.d("FileManageActivity", "onReceivePhotoDeleteClearEvent");
        presenter.loadStorageSize();
        presenter.loadCategories();
    }

    /**
     * Videos, audio or big files were deleted: the overview's figures follow the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFileDeletedEvent(FileDeletedEvent event) {
        presenter.loadStorageSize();
        presenter.loadCategories();
    }

    @Override
    protected void onResume() {
        AnalyticsTracker.sendScreenView("storage_page");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releasing clears the presenter's subscriptions so that no pending scan result reaches
        // the views of this destroyed screen.
        super.onDestroy();
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial the same request is issued again, unless the user chose not to be asked
        // again, so this handler runs again with the next answer.
        if (requestCode == 101) {
            if (hasStoragePermission()) {
                presenter.loadStorageSize();
                presenter.loadCategories();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        }
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE; both the first load and the permission callback depend on
     * it.
     */
    public boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void bindViews() {
        totalSizeView = (TextView) findViewById(R.id.total_size);
        usedSizeView = (TextView) findViewById(R.id.used_size);

        totalBar = findViewById(R.id.total_bar);
        usedBar = findViewById(R.id.used_bar);
        picsBar = findViewById(R.id.pics_bar);
        apksBar = findViewById(R.id.apks_bar);
        audiosBar = findViewById(R.id.audios_bar);
        videosBar = findViewById(R.id.videos_bar);
    }

    /**
     * Animates the bar's layout width from 0 to the target over 1000 ms, rewriting its
     * LayoutParams on each frame, so every reload regrows the bar from empty. The bar must already
     * have LayoutParams, which means it must be attached to its parent layout.
     */
    private void animateBar(final View bar, int width) {
        ValueAnimator lp = ValueAnimator.ofInt(0, width);
        lp.setDuration(1000);
        lp.start();

        lp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams para = bar.getLayoutParams();
                para.width = value;
                bar.setLayoutParams(para);
                bar.invalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void showStorageSize(StorageInfo storage) {
        totalSizeView.setText(MemoryFormatter.formatSizeTrimmed(storage.getTotalSize()));
        usedSizeView.setText(MemoryFormatter.formatSizeTrimmed(storage.getAvailableSize()));
    }

    @Override
    public void updateCategory(FileCategories.FileCategoryType kind, int counts, long total) {
        adapter.updateItem(kind, counts, total);
    }

    @Override
    public void showCategorySizes(HashMap<FileCategories.FileCategoryType, Long> result) {
        int totalWidth = totalBar.getWidth();
        StorageInfo storage = new StorageInfo();
        long total = storage.getTotalSize();
        long available = storage.getAvailableSize();

        // available size
        int usedWidth = (int) (totalWidth * available / total);
        animateBar(usedBar, usedWidth);

        // pics size
        int picsWidth = (int) (totalWidth * result.get(FileCategories.FileCategoryType.IMAGE) / total);
        animateBar(picsBar, picsWidth);

        // apks size
        int apkWidth = picsWidth + (int) (totalWidth * result.get(FileCategories.FileCategoryType.APK) / total);
        animateBar(apksBar, apkWidth);

        // audios size
        int audioWidth = apkWidth + (int) (totalWidth * result.get(FileCategories.FileCategoryType.AUDIO) / total);
        animateBar(audiosBar, audioWidth);

        //  videos size
        int videoWidth = audioWidth + (int) (totalWidth * result.get(FileCategories.FileCategoryType.VIDEO) / total);
        animateBar(videosBar, videoWidth);
    }

    /**
     * Owns the category list from createCategories for its whole life. Rows are updated in place
     * and never added or removed, so positions stay fixed.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private List<FileCategoryInfo> items;
        private LayoutInflater inflater;

        public CategoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items = FileCategories.createCategories(context);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(inflater.inflate(R.layout.filemanager_category_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Relies on FileCategories.updateItem returning the row's list position, so only that row
         * is rebound.
         */
        public void updateItem(FileCategories.FileCategoryType kind, int counts, long total) {
            int idx = FileCategories.updateItem(items, kind, counts, total);
            notifyItemChanged(idx);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            // Reads the scan fields from the row's FileCategoryInfo. Glide loads fileCount into
            // the icon, and iconResId, which updateItem fills with the count, is shown as the
            // count text.
            final FileCategoryInfo item = items.get(position);

            Glide.with(FileManageActivity.this)
                    .load(item.fileCount)
                    .into(holder.categoryIcon);
            holder.titleView.setText(item.name);
            holder.sizeView.setText(MemoryFormatter.formatSizeTrimmed(item.totalSize));
            holder.childCountView.setText(item.iconResId + " ");
            holder.childCountUnitView.setText(getString(item.summaryResId));
            holder.descView.setText(getString(item.titleResId));
            // A fresh listener is set on each bind so that a recycled holder opens the category of
            // the row it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onCategoryClick(item);
                }
            });

            // Once the row's scan result has arrived, the spinner and scanning text are hidden and
            // the count, unit, description and detail arrow are shown. Until then these views keep
            // the visibility they already have.
            if (item.checked) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.scanningText.setVisibility(View.INVISIBLE);
                holder.detailIcon.setVisibility(View.VISIBLE);
                holder.childCountView.setVisibility(View.VISIBLE);
                holder.childCountUnitView.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches the row's views once per holder so that binding doesn't search the layout again.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {

            private ImageView categoryIcon;
            private TextView scanningText;
            private TextView titleView;
            private TextView sizeView;
            private TextView childCountView;
            private TextView childCountUnitView;
            private TextView descView;
            private ImageView detailIcon;
            private SpinKitView loadingView;

            public CategoryViewHolder(View v) {
                super(v);
                categoryIcon = (ImageView) v.findViewById(R.id.category_icon);
                scanningText = (TextView) v.findViewById(R.id.category_scanning_tv);
                titleView = (TextView) v.findViewById(R.id.category_title);
                sizeView = (TextView) v.findViewById(R.id.category_size);
                childCountView = (TextView) v.findViewById(R.id.category_child_count);
                childCountUnitView = (TextView) v.findViewById(R.id.category_child_count_unit);
                descView = (TextView) v.findViewById(R.id.category_desc);
                detailIcon = (ImageView) v.findViewById(R.id.category_detail);
                loadingView = (SpinKitView) v.findViewById(R.id.category_loading_cir);
            }
        }
    }
}
