/*
 * Lists the files returned by FileDataManager.observeFiles, sorted by size, with checkboxes and a
 * delete button, through BigfilesPresenterImpl. initViews binds the views, registers the activity
 * with the presenter and starts the load, whose result arrives on the main thread in showItems.
 * Checkbox clicks pass through the presenter to onSelectChanged, which tracks selectedItems and
 * the button label. Delete asks the presenter to confirm, which calls showDeleteDialog; confirming
 * there makes the presenter delete and call onDeleteSuccess. The inner adapter reads selectedItems
 * and calls the presenter directly.
 */
package com.jc.cleaner.filemanager.bigfile;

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
import com.jc.cleaner.filemanager.util.FileUtils;
import com.jc.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.ui.toast.StyledToast;

public class BigfilesActivity extends BaseActivity implements View.OnClickListener, BigfilesContract.BigfilesView {
    //顶部
    private FrameLayout backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private BigfileAdapter adapter;
    private Button deleteButton;
    private BigfilesPresenterImpl presenter;

    private View emptyView;

    private String titleText;
    /**
     * Items the user has ticked. The adapter reads this set when binding, and the presenter's
     * delete receives this same set.
     */
    private Set<FileItem> selectedItems = new HashSet<>();

    /**
     * The activity's copy of the loaded list, trimmed by onDeleteSuccess and then handed back to
     * the adapter.
     */
    private List<FileItem> items = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. Any exception
     * from the start is printed and dropped.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, BigfilesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void initViews() {

        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        emptyView = findViewById(R.id.empty_view);
        titleText = getResources().getString(R.string.file_manager_big_files);
        titleView.setText(titleText);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BigfileAdapter(this);
        recyclerView.setAdapter(adapter);
        presenter = new BigfilesPresenterImpl(this);
        // The view is bound before loadData because results are delivered through view.showItems.
        presenter.bindItem(this);
        presenter.loadData();
        selectedItems.clear();
    }

    @Override
    protected void onResume() {
        // Sent on every return to the foreground, not only at creation.
        AnalyticsTracker.sendScreenView("bigfile_page");
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_btn) {
            finish();
        } else if (i == R.id.delete_btn) {
            AnalyticsTracker.sendEventWithCategory("storage_category","bigfile_delete");
            deleteSelected();
        }
    }

    private void deleteSelected() {
        // With nothing ticked this does nothing, so this path shows no dialog for an empty
        // selection.
        if (selectedItems != null && selectedItems.size() > 0) {
            presenter.confirmDelete(selectedItems);
        }
    }

    @Override
    public void showItems(List<FileItem> items) {
        // A null or empty list shows the empty view and disables delete with the disabled
        // background.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            deleteButton.setBackgroundResource(R.drawable.bottom_delete_btn_bg_unenale);
        } else {
            Log.d("BigfilesActivity", "setData: " + items.size());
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
            Log.d("BigfilesActivity", "onSelectChange: ");
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        // The label is recomputed from the whole set after each change. For example, a selection
        // formatting to "1.5 GB" gives the delete string followed by "(1.5 GB)". An empty result
        // leaves just the delete string.
        String totalSize = FileItemUtils.formatTotalSize(selectedItems);
        String deleteText = getString(R.string.delete);
        if (!TextUtils.isEmpty(totalSize)) {
            deleteText += "(" + totalSize + ")";
        }
        deleteButton.setText(deleteText);
    }

    @Override
    public void onDeleteSuccess() {
        // Each selected item is removed from the activity's list, which then goes back to the
        // adapter.
        Set<FileItem> temp = new HashSet<>();
        temp.addAll(selectedItems);
        String totalSize = FileItemUtils.formatTotalSize(selectedItems);
        for (FileItem fileItem : temp) {
            items.remove(fileItem);
        }

        // This is read before the clear below, so the toast reports the freed size rather than
        // that of an empty set.
        totalSize = FileItemUtils.formatTotalSize(selectedItems);
        selectedItems.clear();
        adapter.setItems(items);
        // Drops the size suffix added by onSelectChanged.
        deleteButton.setText(R.string.delete);

        // The freed size fills the format argument of file_manager_free_up_space.
        String message = String.format(getString(R.string.file_manager_free_up_space), totalSize);
        StyledToast.make(this , message , Toast.LENGTH_SHORT , true).show();
    }

    @Override
    public void showDeleteDialog() {
        View dialogContentView = this.getLayoutInflater().inflate(R.layout.file_delete_confirm_dialog_content, null);
        // The title gets the selection count as a string. Only the positive button acts; the other
        // callbacks just call super.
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
                        // The live set is passed here, and onDeleteSuccess reads and clears it
                        // after the delete.
                        presenter.performDelete(selectedItems);

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's subscriptions stops a pending load from reaching showItems
        // after destruction.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bigfiles;
    }

    /**
     * The adapter copies each list it is given, so changes to the activity's items appear only
     * after another setItems call.
     */
    private class BigfileAdapter extends RecyclerView.Adapter<BigfileAdapter.BigfileViewHolder> {
        private LayoutInflater inflater;
        private List<FileItem> items = new ArrayList<>();
        public BigfileAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public BigfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BigfileViewHolder(inflater.inflate(R.layout.filemanager_video_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<FileItem> items) {
            // A null list is ignored, and the current rows stay as they are.
            if (items == null) {
                return;

            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BigfileViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(BigfileViewHolder holder, int position) {
            final BigfileViewHolder finalHolder = holder;
            // Rows are looked up by position in the adapter's copy as of the last setItems.
            final FileItem item = items.get(position);
            holder.sizeView.setText(MemoryFormatter.formatSizeTrimmed(item.size));
            holder.timeView.setText(FileUtils.getModifiedTime(item.path));
            // getSuffix() is appended directly to the title, with no separator added here.
            holder.titleView.setText(item.title + item.getSuffix());

            // The image loads through the application context, with the default icon shown while
            // loading and on failure.
            Glide.with(getApplicationContext()).load(item.getContentUri())
                    .placeholder(R.drawable.storage_default_big_files).error(R.drawable.storage_default_big_files).into(holder.coverView);
            // Holders are recycled, so the check state is reset from selectedItems on every bind.
            if (selectedItems.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A click listener is used, so setChecked above reports nothing. The checkbox has
            // already toggled when onClick runs, so isChecked is the new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSelectChanged(finalHolder.checkBox.isChecked(), item);
                }
            });
        }

        /**
         * Holds one row's views from the filemanager_video_item layout, looked up once per holder.
         */
        class BigfileViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private CheckBox checkBox;
            private TextView titleView;
            private TextView timeView;
            private TextView sizeView;

            public BigfileViewHolder(View rootView) {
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
