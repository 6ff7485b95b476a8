/*
 * Shows the photos of one album in a two-column grid with a checkbox on each, and deletes the
 * checked ones after confirmation. The album arrives as a Parcelable extra written by start;
 * initViews builds the grid and hands the album to ImagesPresenter, which loads photos in the
 * background and calls back into showPhotos. Checkbox taps go to the presenter, which updates the
 * delete button label through setDeleteCount. The delete button asks the presenter to confirm, and
 * a confirmed dialog makes it delete and report back through onDeleteSuccess.
 */
package com.jc.cleaner.filemanager.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.jc.cleaner.filemanager.data.FileItem;
import com.jc.cleaner.filemanager.data.ImageAlbum;
import com.jc.cleaner.filemanager.util.MediaGridInset;

import java.util.ArrayList;
import java.util.List;

import lib.ui.toast.StyledToast;

public class ImagesActivity extends BaseActivity implements View.OnClickListener, ImagesContract.View {

  public static final String EXTRA_ALBUM = "extra_album";
  private FrameLayout backButton;
  private RecyclerView recyclerView;
  private ImagesPresenter presenter;
  private ImageAlbum album;
  private PhotoAdapter adapter;
  private Button deleteButton;
  private int screenWidth;
  private LinearLayout toolbar;
  private TextView title;

  /**
   * Stores the album in a Bundle under EXTRA_ALBUM, which initViews reads back; launch failures
   * are printed and swallowed, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
   * screen.
   */
  public static void start(Context context, ImageAlbum album) {
    try {
      Intent intent = new Intent(context, ImagesActivity.class);
      Bundle extras = new Bundle();
      extras.putParcelable(EXTRA_ALBUM, album);
      intent.putExtras(extras);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void initViews() {
    screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    // Needs the extras written by start; with no extras or no album, this line or the title line
    // below throws before the grid is built.
    album = getIntent().getExtras().getParcelable(EXTRA_ALBUM);
    toolbar = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
    backButton = (FrameLayout) findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);
    deleteButton = (Button) findViewById(R.id.delete_btn);
    deleteButton.setOnClickListener(this);
    title = (TextView) findViewById(R.id.enter_title_tv);
    toolbar.setBackgroundColor(statusBarColor);
    title.setText(album.getDisplayName(this));
    recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    int margin = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
    recyclerView.addItemDecoration(new MediaGridInset(2,margin,false));
    adapter = new PhotoAdapter(this);
    recyclerView.setLayoutManager(new GridLayoutManager(this,2));
    recyclerView.setAdapter(adapter);
    // bindItem must precede loadPhotos because the load callback calls the view; that callback is
    // posted to the main thread, so it arrives only after initViews returns.
    presenter = new ImagesPresenter(this);
    presenter.bindItem(this);
    presenter.loadPhotos(album);
  }

  @Override public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        this.finish();
        break;
      case R.id.delete_btn:
        // Sent on every tap, even when nothing is selected and the presenter shows no dialog.
        AnalyticsTracker.sendEventWithCategory("storage_category", "pic_delete");
        confirmDelete();
        break;
    }
  }

  private void confirmDelete() {
    presenter.confirmDelete();
  }

  @Override public void showPhotos(List<FileItem> photos) {
    if (photos == null || photos.size() == 0){
      return;
    }

    adapter.setPhotos(photos);
  }

  /**
   * If R.string.delete is "Delete" and selectedSize is "4.2 MB", the button reads "Delete(4.2
   * MB)"; null or "" leaves just the label, since TextUtils.isEmpty covers both.
   */
  @Override public void setDeleteCount(String selectedSize) {
    String defaultText = this.getString(R.string.delete);
    String text;
    if (!TextUtils.isEmpty(selectedSize)){
      text = defaultText+"("+selectedSize+")";
    }else {
      text = defaultText;
    }
    deleteButton.setText(text);
  }

  @Override public void onDeleteSuccess(List<FileItem> items, String deleteSize) {
    // items is the list left after removal. The button goes back to the bare label because no
    // checkbox toggle follows the delete to refresh it, and deleteSize fills the freed-space toast
    // format.
    adapter.setPhotos(items);
    deleteButton.setText(R.string.delete);
    String toast =
        String.format(getString(R.string.file_manager_free_up_space), deleteSize);
    StyledToast.make(this, toast, Toast.LENGTH_SHORT, true).show();
  }

  /**
   * deleteCount fills the title format. Only onPositive starts deletion; the other two just
   * call through to super.
   */
  @Override public void showDeleteConfirm(int deleteCount) {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
        .theme(Theme.LIGHT)
        .title(
            String.format(getString(R.string.file_manager_delete_dialog_title),
                String.valueOf(deleteCount)))
        .content(R.string.file_manager_delete_dialog_des)
        .dividerColorRes(R.color.divider)
        .positiveColorRes(R.color.red_light_EB5347)
        .negativeColorRes(R.color.black_light_333333)
        .backgroundColorRes(R.color.white_light_FAFAFA)
        .positiveText(R.string.delete)
        .negativeText(R.string.cancel)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override public void onAny(MaterialDialog dialog) {
            super.onAny(dialog);
          }

          @Override public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
          }

          @Override public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            // super runs first; this is the only path that deletes files, and results return
            // through onDeleteSuccess.
            presenter.deleteSelected();
          }
        });

    builder.show();
  }

  @Override protected void onResume() {
    AnalyticsTracker.sendScreenView("pic_page");
    super.onResume();
  }

  @Override protected void onDestroy() {
    // Releasing before super disposes a pending photo load, so its callback cannot reach the views
    // of a destroyed activity.
    presenter.release();
    super.onDestroy();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_image_list;
  }

  /**
   * Keeps its own copy of the photo list, replaced wholesale by setPhotos; checked state lives in
   * the presenter's selection, not here.
   */
  private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private List<FileItem> photos = new ArrayList<>();
    private LayoutInflater inflater;

    public PhotoAdapter(Context context) {
      super();
      inflater = LayoutInflater.from(context);
    }

    @Override public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView =
          inflater.inflate(R.layout.photo_recycleview_item, parent, false);
      return new PhotoViewHolder(itemView);
    }

    @Override public int getItemCount() {
      return photos.size();
    }

    public void setPhotos(List<FileItem> photos) {
      this.photos.clear();
      this.photos.addAll(photos);
      notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(final PhotoViewHolder holder, int position) {
      Log.d("ImagesActivity", "onBindViewHolder: ");
      final FileItem item = photos.get(position);
      Glide.with(getApplicationContext())
          .load(item.getContentUri())
          .into(holder.thumb);
      // Checked state is set on every bind because holders are recycled; without the else branch,
      // a reused checkbox would keep the previous photo's check.
      if (presenter.isSelected(item)){
        holder.checkBox.setChecked(true);
      }else {
        holder.checkBox.setChecked(false);
      }
      holder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A CheckBox toggles itself before its click listener runs, so isChecked is already the
          // new state and is passed as selected.
          presenter.toggleSelection(holder.checkBox.isChecked(), item);
        }
      });
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
      private ImageView thumb;
      private CheckBox checkBox;

      public PhotoViewHolder(View itemView) {
        super(itemView);
        thumb = (ImageView) itemView.findViewById(R.id.photo_img);
        checkBox = (CheckBox) itemView.findViewById(R.id.photo_check);
      }
    }
  }
}
