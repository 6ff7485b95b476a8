/*
 * Lists the device's videos and lets the user open them or select some and delete them. The
 * presenter loads the list off the main thread and hands it to showFiles. Checkbox taps go through
 * the presenter back to onItemChecked, which keeps selectedFiles and the delete button label in
 * step. The delete button leads to a confirmation dialog, and its positive button makes the
 * presenter delete the files and call onDeleteSuccess, which prunes the list. The inner adapter
 * reads selectedFiles to restore each row's checkbox.
 */
package com.jc.cleaner.filemanager.videos;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.base.BaseActivity;
import com.jc.cleaner.filemanager.FileItemUtils;
import com.jc.cleaner.filemanager.data.FileItem;
import com.jc.cleaner.filemanager.filecategory.FileCategories;
import com.jc.cleaner.filemanager.util.FileUtils;
import com.jc.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.ui.toast.StyledToast;

/**
 * 全部视频界面
 */
public class VideosActivity extends BaseActivity implements View.OnClickListener, VideosContract.View {

    private LinearLayout toolbarLayout;
    private TextView titleView;
    private FrameLayout backButton;
    private RecyclerView recyclerView;
    private VideosAdapter adapter;

    /**
     * The current selection, shared by the adapter, the dialog and the delete path; items are
     * matched by FileItem equals and hashCode.
     */
    private Set<FileItem> selectedFiles = new HashSet<FileItem>();
    private View emptyView;
    private String title;
    private Button deleteButton;

    private VideosPresenter presenter;
    /**
     * The activity's copy of the list; the adapter holds a separate copy that setFiles refreshes.
     */
    private List<FileItem> files = new ArrayList<FileItem>();

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, VideosActivity.class);
            // NEW_TASK lets callers that are not activities start the screen; a failed start is
            // only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_manage;
    }

    @Override
    public void initViews() {
        // 初始化界面
        toolbarLayout = ((LinearLayout) findViewById(R.id.tool_bar_main_ll));
        backButton = ((FrameLayout) findViewById(R.id.back_btn));
        backButton.setOnClickListener(this);
        deleteButton = ((Button) findViewById(R.id.delete_btn));
        deleteButton.setOnClickListener(this);
        titleView = ((TextView) findViewById(R.id.enter_title_tv));
        toolbarLayout.setBackgroundColor(statusBarColor);
        emptyView = findViewById(R.id.empty_view);
        title = getResources().getString(R.string.file_manager_video);
        titleView.setText(title);
        selectedFiles.clear();

        recyclerView = ((RecyclerView) findViewById(R.id.recyclerview));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new VideosAdapter(this);
        recyclerView.setAdapter(adapter);

        // The view must be attached before loadFiles, because results are sent straight to
        // view.showFiles.
        presenter = new VideosPresenter(this);
        presenter.attachView(this);
        presenter.loadFiles();

    }

    @Override
    public void showFiles(List<FileItem> files) {
        // With a null or empty result, the empty view shows and deletion is disabled. The method
        // returns without changing the list already displayed.
        if(files == null || files.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            deleteButton.setBackgroundResource(R.drawable.bottom_delete_btn_bg_unenale);
            return;
        }
        this.files.clear();
        this.files.addAll(files);
        adapter.setFiles(this.files);

    }

    /**
     * Reached through the presenter from a row's checkbox; checked adds the item and unchecked
     * removes it, so a duplicate add leaves the set unchanged.
     */
    @Override
    public void onItemChecked(boolean checked, FileItem item) {
        if(checked){
            selectedFiles.add(item);
        }else {
            selectedFiles.remove(item);
        }
        String size = FileItemUtils.formatTotalSize(selectedFiles);
        String btnStr = getString(R.string.delete);
        // The size total is appended in parentheses only when it is not empty, so clearing the
        // selection resets the label to the plain delete text.
        if(!TextUtils.isEmpty(size)){
            btnStr+= "("+size+")";
        }
        deleteButton.setText(btnStr);

    }

    @Override
    public void showDeleteDialog() {
        // Shows the delete confirmation with the selected count. Files are deleted only from the onPositive
        // override, never on the other buttons.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.LIGHT)
                .title(String.format(getString(R.string.file_manager_delete_dialog_title),
                        ""+selectedFiles.size()))
                .content(R.string.file_manager_delete_dialog_des)
                .positiveColorRes(R.color.red_light_EB5347)
                .negativeColorRes(R.color.black_light_333333)
                .backgroundColorRes(R.color.white_light_FAFAFA)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback(){
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        super.onAny(dialog);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The live selection set is passed, so it must not be cleared until
                        // onDeleteSuccess reads it.
                        presenter.deleteFiles(selectedFiles);
                    }
                })
                .show();
    }

    @Override
    public void onDeleteSuccess() {
        Set<FileItem> deleteFiles = new HashSet<FileItem>();
        deleteFiles.addAll(selectedFiles);
        // Removes deleted items from the activity's list by equality before the adapter copies it
        // again.
        for(FileItem item: selectedFiles){
            files.remove(item);
        }
        // The freed size is computed before the clear below; afterward the set would be empty.
        String deleteTotalSize = FileItemUtils.formatTotalSize(selectedFiles);
        selectedFiles.clear();
        adapter.setFiles(files);
        if (files.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            deleteButton.setBackgroundResource(R.drawable.bottom_delete_btn_bg_unenale);
        }
        // The size suffix is dropped because the selection is now empty.
        deleteButton.setText(R.string.delete);
        StyledToast.make(VideosActivity.this, String.format(getString(R.string.file_manager_free_up_space), deleteTotalSize),
                0, true).show();
    }

    @Override
    public void onClick(View view) {
        // Only the back and delete buttons are handled; other ids are ignored.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_btn:
                AnalyticsTracker.sendEventWithCategory("storage_category","video_delete");
                deleteSelected();
                break;
            default:
                break;
        }
    }

    private void deleteSelected() {
        // With nothing selected, the tap does nothing and no dialog is shown.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            presenter.confirmDelete(selectedFiles);
        }
    }

    /**
     * A list adapter that reads the activity's selectedFiles and presenter directly, so it lives
     * and dies with this activity.
     */
    private class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

        private List<FileItem> files = new ArrayList<FileItem>(); // 被显示的数据集
        private LayoutInflater inflater;

        public VideosAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.filemanager_video_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Copies the given list, so edits to the caller's list show only after another call.
         */
        public void setFiles(List<FileItem> files) {
            this.files.clear();
            this.files.addAll(files);
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(final VideoViewHolder holder, int position) {
            final FileItem item = files.get(position);
            holder.sizeText.setText(MemoryFormatter.formatSizeTrimmed(item.size));
            holder.timeText.setText(FileUtils.getModifiedTime(item.path));
            holder.titleText.setText(item.title);
            // Rows are recycled, so the checkbox state is set from the selection on every bind
            // rather than kept in the view.
            if (selectedFiles.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Loads the thumbnail from the item's content URI and uses the default video icon both
            // while loading and on failure.
            Glide.with(getApplicationContext())
                    .load(item.getContentUri())
                    .placeholder(R.drawable.storage_default_ic_video)
                    .error(R.drawable.storage_default_ic_video)
                    .into(holder.coverIcon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.openFileByCategory(FileCategories.FileCategoryType.VIDEO,item,VideosActivity.this);
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time the click listener runs, the checkbox has already toggled, so
                    // isChecked is the new state. The log lines after it show the set size after
                    // the update.
                    presenter.onItemChecked(holder.checkBox.isChecked(),item);
                    if(holder.checkBox.isChecked()){
                        Log.d("VideosActivity", "onClick: add size:"+selectedFiles.size());
                    }else{
                        Log.d("VideosActivity", "onClick: remove size:"+selectedFiles.size());
                    }

                }
            });
        }

        /**
         * 显示文件信息的ViewHolder
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverIcon;
            private CheckBox checkBox;
            private TextView titleText;
            private TextView sizeText;
            private TextView timeText;

            public VideoViewHolder(View itemView) {
                super(itemView);
                coverIcon = (ImageView) itemView.findViewById(R.id.video_cover_icon);
                checkBox = (CheckBox) itemView.findViewById(R.id.video_item_cb);
                titleText = ((TextView) itemView.findViewById(R.id.video_title));
                sizeText = ((TextView) itemView.findViewById(R.id.video_size));
                timeText = ((TextView) itemView.findViewById(R.id.file_modified_time));
            }
        }
    }

    @Override
    protected void onResume() {
        // Reports this screen's view to analytics on every resume.
        AnalyticsTracker.sendScreenView("video_page");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releasing stops the load subscription, so later emissions no longer reach this activity.
        presenter.release();
        super.onDestroy();
    }
}
