/*
 * Shows image albums from FileDataManager as a two-column grid and opens an album's photo screen
 * when its cover is tapped. initViews wires the toolbar, grid and adapter, then creates the
 * presenter, binds itself as its view and asks for albums, which come back through showAlbums. The
 * screen also listens on the default EventBus for PhotoDeleteClearEvent, which ImagesPresenter
 * posts after deleting photos, and reloads the albums then. Registration happens in initViews and
 * is undone in onDestroy.
 */
package com.jc.cleaner.filemanager.imagealbum;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.base.BaseActivity;
import com.jc.cleaner.event.PhotoDeleteClearEvent;
import com.jc.cleaner.filemanager.data.ImageAlbum;
import com.jc.cleaner.filemanager.util.MediaGridInset;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageAlbumActivity extends BaseActivity implements View.OnClickListener, ImageAlbumContract.View {

  private FrameLayout backButton;
  private RecyclerView recyclerView;
  private FolderAdapter adapter;
  private ImageAlbumPresenter presenter;
  private int screenWidth;
  private String title;
  private TextView titleView;
  private LinearLayout toolbar;
  private List<ImageAlbum> albums = new ArrayList<>();
  private View emptyView;

  /**
   * Any failure to launch is printed and swallowed; FLAG_ACTIVITY_NEW_TASK lets a non-activity
   * context start this screen.
   */
  public static void start(Context context) {
    try {
      Intent intent = new Intent(context, ImageAlbumActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void initViews() {
    // Paired with unregister in onDestroy; EventBus throws if the same instance registers twice,
    // so initViews must run once per instance.
    EventBus.getDefault().register(this);
    toolbar = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
    backButton = (FrameLayout) findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);
    screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    emptyView=findViewById(R.id.empty_view);
    titleView = (TextView) findViewById(R.id.enter_title_tv);
    title = this.getResources().getString(R.string.my_photos);
    toolbar.setBackgroundColor(statusBarColor);
    titleView.setText(title);
    recyclerView = (RecyclerView) findViewById(R.id.folders_rl);
    recyclerView.setLayoutManager(new GridLayoutManager(this,2));
    int margin = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
    recyclerView.addItemDecoration(new MediaGridInset(2,margin,false));
    adapter = new FolderAdapter(this);
    recyclerView.setAdapter(adapter);
    // bindItem must come first, and adapter and emptyView must already exist, because loadAlbums
    // calls showAlbums synchronously before initViews returns.
    presenter = new ImageAlbumPresenter(this);
    presenter.bindItem(this);
    presenter.loadAlbums(false);
  }

  /**
   * Delivered on the main thread, so the reload can touch views directly; it repeats the same full
   * load done at startup.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceivePhotoDeleteClearEvent(PhotoDeleteClearEvent deleteEvent){
    Log.d("ImageAlbumActivity", "onReceivePhotoDeleteClearEvent");
    presenter.loadAlbums(false);
  }

  @Override protected void onResume() {
    AnalyticsTracker.sendScreenView("pic_folders_page");
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the presenter's disposables; unregistering afterwards stops further delete events
    // from reaching this destroyed activity.
    presenter.release();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        this.finish();
        break;
    }
  }

  /**
   * Null is treated like size 0: the empty view shows and the grid is emptied. For example, a list
   * of 3 albums hides the empty view and yields 3 grid cells.
   */
  @Override public void showAlbums(List<ImageAlbum> list) {
    if (list == null || list.size() == 0){
      emptyView.setVisibility(View.VISIBLE);
      albums.clear();
      // Passing the just-cleared list makes the adapter empty its own copy too, so stale covers
      // disappear.
      adapter.setAlbums(albums);
      return;
    }
    emptyView.setVisibility(View.GONE);
    albums.clear();
    albums.addAll(list);
    adapter.setAlbums(albums);
    Log.d("ImageAlbumActivity", "setData: "+list.size());

  }

  @Override public int getLayoutId() {
    return R.layout.activity_image_manage;
  }

  /**
   * Keeps its own copy of the list; setAlbums clears and refills it, so changes to the activity's
   * list show only after setAlbums runs again.
   */
  private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private List<ImageAlbum> albums = new ArrayList<>();
    private LayoutInflater inflater;

    public FolderAdapter(Context context) {
      super();
      inflater = LayoutInflater.from(context);
    }

    @Override public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView =
          inflater.inflate(R.layout.photo_folder_recycleview_item, parent, false);
      return new FolderViewHolder(itemView);
    }

    @Override public int getItemCount() {
      return albums.size();
    }

    public void setAlbums(List<ImageAlbum> albums) {
      this.albums.clear();
      this.albums.addAll(albums);
      notifyDataSetChanged();
    }

    /**
     * Each bind sets a fresh click listener capturing this position's album, replacing whatever a
     * recycled holder carried.
     */
    @Override public void onBindViewHolder(FolderViewHolder holder, int position) {
      final ImageAlbum album = albums.get(position);
      holder.nameView.setText(album.getDisplayName(ImageAlbumActivity.this));
      holder.countView.setText(String.valueOf(album.getCount()));
      Glide.with(getApplicationContext()).load(album.getCoverPath()).into(holder.coverView);
      holder.coverView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          presenter.openAlbum(album);
        }
      });
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
      private TextView nameView;
      private TextView countView;
      private ImageView coverView;

      public FolderViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.display_name_tv);
        countView = (TextView) itemView.findViewById(R.id.count_tv);
        coverView = (ImageView) itemView.findViewById(R.id.folder_img);
      }
    }
  }
}
