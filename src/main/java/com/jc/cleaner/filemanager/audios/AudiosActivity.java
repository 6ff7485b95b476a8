/*
 * Shows the device's audio files in a checkable list with a delete button, driven by
 * AudiosPresenterImpl. initViews binds the views, creates the presenter, registers itself as the
 * presenter's view and starts the load. The list then arrives on the main thread in showItems.
 * Checkbox clicks go through the presenter back to onSelectChanged, which keeps selectedItems and
 * the size on the button current. Pressing delete makes the presenter call showDeleteDialog, and
 * confirming there has the presenter delete and then call onDeleteSuccess. The inner adapter
 * shares selectedItems and the presenter with the activity.
 */
package com.jc.cleaner.filemanager.audios;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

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

public class AudiosActivity extends BaseActivity implements View.OnClickListener, AudiosContract.AudiosView {
    //顶部
    private LinearLayout toolBar;
    private FrameLayout backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private AudioAdapter adapter;
    private Button deleteButton;
    /**
     * The button's original background, saved so that showItems can restore it after the disabled
     * background has been applied.
     */
    private Drawable deleteButtonBackground;
    private AudiosPresenterImpl presenter;

    private View emptyView;

    private String titleText;
    /**
     * Items the user has ticked. The adapter reads this set when binding rows, and this same set
     * is handed to the presenter's delete.
     */
    private Set<FileItem> selectedItems = new HashSet<>();
    /**
     * The activity's own copy of the loaded list. onDeleteSuccess removes deleted items from it
     * and gives it back to the adapter, which copies it again.
     */
    private List<FileItem> items = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. Any exception
     * from the start is printed and dropped.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AudiosActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_manage;
    }

    @Override
    public void initViews() {
        toolBar = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        // Captured before any background change, so the original can be put back later.
        deleteButtonBackground = deleteButton.getBackground();
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        toolBar.setBackgroundColor(statusBarColor);
        titleText = getResources().getString(R.string.file_manager_audio);
        titleView.setText(titleText);
        emptyView = findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioAdapter(this);
        recyclerView.setAdapter(adapter);
        presenter = new AudiosPresenterImpl(this);
        // The view must be bound before loadData, because the subscription delivers its list
        // through view.showItems.
        presenter.bindItem(this);
        presenter.loadData();
        selectedItems.clear();

    }

    @Override
    protected void onResume() {
        // Sent on every return to the foreground, not only when the activity is created.
        AnalyticsTracker.sendScreenView("music_page");
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_btn) {
            finish();
        } else if (i == R.id.delete_btn) {
            AnalyticsTracker.sendEventWithCategory("storage_category","music_delete");
            deleteSelected();
        }
    }

    private void deleteSelected() {
        // Nothing happens while nothing is ticked, so this path never opens a dialog for an empty
        // selection.
        if (selectedItems != null && selectedItems.size()> 0) {
            presenter.confirmDelete(selectedItems);
        }
    }

    @Override
    public void showItems(List<FileItem> items) {
        // A null or empty list shows the empty view and disables delete by swapping in the
        // disabled background.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            deleteButton.setBackgroundResource(R.drawable.bottom_delete_btn_bg_unenale);

        } else {
            Log.d("AudiosActivity", "setData: " + items.size());
            emptyView.setVisibility(View.GONE);
            deleteButton.setEnabled(true);
            // Restores the background saved in initViews, undoing the disabled look left by an
            // earlier empty result.
            deleteButton.setBackgroundDrawable(deleteButtonBackground);
            // The old contents are replaced rather than appended to, so a repeated emission does
            // not duplicate rows.
            this.items.clear();
            this.items.addAll(items);
            adapter.setItems(this.items);
        }
    }

    @Override
    public void onSelectChanged(boolean isChecked, FileItem item) {
        if (isChecked) {
            Log.d("AudiosActivity", "onSelectChange: ");
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        // The label is recomputed from the whole set after each change. For example, if the
        // selection formats to "12 MB", the label becomes the delete string followed by "(12 MB)".
        // An empty result leaves just the delete string.
        String totalSize = FileItemUtils.formatTotalSize(selectedItems);
        String deleteText = getString(R.string.delete);
        if (!TextUtils.isEmpty(totalSize)) {
            deleteText += "(" + totalSize + ")";
        }
        deleteButton.setText(deleteText);
    }

    @Override
    public void onDeleteSuccess() {
        // Each selected item is removed from the activity's list, and the list is then handed back
        // to the adapter.
        Set<FileItem> temp = new HashSet<>();
        temp.addAll(selectedItems);
        for (FileItem fileItem : temp) {
            items.remove(fileItem);
        }

        // This must be read before the clear below; otherwise the toast would report the size of
        // an empty selection.
        String totalSize = FileItemUtils.formatTotalSize(selectedItems);
        selectedItems.clear();
        adapter.setItems(items);
        // Drops the size suffix that onSelectChanged added to the label.
        deleteButton.setText(R.string.delete);

        String message = String.format(getString(R.string.file_manager_free_up_space), totalSize);
        StyledToast.make(this , message , Toast.LENGTH_SHORT , true).show();
    }

    @Override
    public void showDeleteDialog() {
        // The title gets the selection count as a string. Only the positive button does any work;
        // the other callbacks just call super.
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(String.format(getString(R.string.file_manager_delete_dialog_title), selectedItems.size() + ""))
                .content(R.string.file_manager_delete_dialog_des)
                .dividerColorRes(R.color.divider)//分割线颜色
                .positiveColorRes(R.color.red_light_EB5347)//确认按钮文字颜色
                .negativeColorRes(R.color.black_light_333333)//取消按钮文字颜色
                .backgroundColorRes(R.color.white_light_FAFAFA)//dialog背景色
                .positiveText(R.string.delete)//确认按钮文字
                .negativeText(R.string.cancel) //取消按钮文字
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        super.onAny(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog _dialog) {
                        super.onPositive(_dialog);
                        // This passes the live set. onDeleteSuccess reads and clears it
                        // afterwards, so it must stay intact until the delete has run.
                        presenter.performDelete(selectedItems);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's subscriptions stops a pending load from calling showItems once
        // the activity is destroyed.
        presenter.release();
        super.onDestroy();
    }

    /**
     * The adapter copies each list it is given, so later changes to the activity's items show only
     * after another setItems call.
     */
    private class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
        private LayoutInflater inflater;
        private List<FileItem> items = new ArrayList<>();
        public AudioAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioViewHolder(inflater.inflate(R.layout.filemanager_video_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * notifyDataSetChanged redraws every row; no per-item change is reported.
         */
        public void setItems(List<FileItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(AudioViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(AudioViewHolder holder, int position) {
            final AudioViewHolder finalHolder = holder;
            // Rows are looked up by position in the adapter's copy, which matches the screen as of
            // the last setItems.
            final FileItem item = items.get(position);
            holder.sizeView.setText(MemoryFormatter.formatSizeTrimmed(item.size));
            holder.timeView.setText(FileUtils.getModifiedTime(item.path));
            holder.titleView.setText(item.title);

            // The image loads through the application context, and the default music icon shows
            // both while loading and when the load fails.
            Glide.with(getApplicationContext()).load(item.getContentUri())
                    .placeholder(R.drawable.storage_default_ic_music).error(R.drawable.storage_default_ic_music).into(holder.coverView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the item through the audio category handler.
                    FileUtils.openFileByCategory(FileCategories.FileCategoryType.AUDIO, item, AudiosActivity.this);
                }
            });

            // Holders are recycled, so the check state is set from selectedItems on every bind
            // instead of being left over from an earlier row.
            if (selectedItems.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A click listener is used, so the setChecked calls above do not report selection
            // changes. By the time onClick runs, the checkbox has already toggled, so isChecked
            // gives the new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSelectChanged(finalHolder.checkBox.isChecked(), item);
                }
            });
        }

        /**
         * Holds one row's views from the filemanager_video_item layout, looked up once when the
         * holder is created.
         */
        class AudioViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private CheckBox checkBox;
            private TextView titleView;
            private TextView sizeView;
            private TextView timeView;

            public AudioViewHolder(View rootView) {
                super(rootView);
                coverView = (ImageView) rootView.findViewById(R.id.video_cover_icon);
                checkBox = (CheckBox) rootView.findViewById(R.id.video_item_cb);
                titleView = (TextView) rootView.findViewById(R.id.video_title);
                sizeView = (TextView) rootView.findViewById(R.id.video_size);
                timeView = (TextView) rootView.findViewById(R.id.file_modified_time);
            }
        }
    }
}
