/*
 * A screen that shows saved games in a two-column grid ending with an add tile, above a memory
 * gauge that animates when the screen opens. GameBoostManagePresenter loads the games and calls
 * back showApps, showAppsFrom, hideLoading and playBoostAnimation. showAppsFrom also switches
 * editMode, which onBindViewHolder reads to draw each tile as boost or delete. A long press enters
 * delete mode; tapping the header, empty grid space or the add tile returns to normal mode through
 * the presenter. A LabelWrapper event received on EventBus launches the named app, unless the back
 * button has just cancelled the animation.
 */
package com.jc.cleaner.gameboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.batterysaver.BatteryCleanCircleProgress;
import com.jc.cleaner.event.LabelWrapper;
import com.jc.cleaner.gameboost.animview.GameBoostAnimView;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.notification_cleaner.RecyclerViewDecoration;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.view.CircularProgress;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.memory.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameBoostActivity extends BaseActivity implements View.OnClickListener,
		GameBoostManageContract.View {
	@BindView(R.id.tool_bar_main_ll)
	LinearLayout mMainToolBarLl;
	@BindView(R.id.back_btn)
	FrameLayout mBackBtn;
	@BindView(R.id.enter_title_tv)
	TextView mToolBarTitleTv;
	@BindView(R.id.game_list)
	BlankRecyclerView mRvGameList;
	@BindView(R.id.loading_layout)
	View mLoadLayout;
	@BindView(R.id.outer_progress)
	CircularProgress mOuterProgress;
	@BindView(R.id.inner_progress)
	BatteryCleanCircleProgress mInnerProgress;
	@BindView(R.id.tv_memory_used)
	TextView mTvMemoryUsed;
	@BindView(R.id.game_anim_view)
	GameBoostAnimView mGameAnimView;
	@BindView(R.id.head_view)
	View mHeadView;

	/**
	 * Edit modes are passed to presenter.showGamesFrom and come back as the from argument of
	 * showAppsFrom, which stores them in editMode.
	 */
	private static final int EDIT_MODE_NORMAL = 1;
	private static final int EDIT_MODE_DELETE = 2;

	private static final String TAG = "GameBoostActivity";
	private GameAppAdapter gameAdapter;
	private String title;
	private int editMode = EDIT_MODE_NORMAL;
	private GameBoostManagePresenter presenter;
	/**
	 * Set when back hides a running boost animation, so that the next LabelWrapper event is
	 * swallowed instead of launching the app. That event clears it again.
	 */
	private boolean suppressAnimEvent;
	private boolean destroyed;

	public static void start(Context context) {
		try {
			final Intent intent = new Intent(context, GameBoostActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
			// Any failure is printed and ignored.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_game_boost;
	}

	@Override
	public void initViews() {
		// Views must be bound before any field below is used. The EventBus registration is paired
		// with the unregister call in onDestroy.
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		mBackBtn.setOnClickListener(this);
		mHeadView.setOnClickListener(this);
		title = getResources().getString(R.string.game_boost);
		mMainToolBarLl.setBackgroundColor(primaryColor);
		mToolBarTitleTv.setText(title);
		mRvGameList.setLayoutManager(new GridLayoutManager(this, 2));
		gameAdapter = new GameAppAdapter();
		mRvGameList.addItemDecoration(
				new RecyclerViewDecoration(getResources(), R.color.transparent,
						R.dimen.dp_10, 1));
		mRvGameList.addItemDecoration(
				new RecyclerViewDecoration(getResources(), R.color.transparent,
						R.dimen.dp_10, 0));
		mRvGameList.setItemAnimator(new FadeInAnimator());
		mRvGameList.setAdapter(gameAdapter);

		presenter = new GameBoostManagePresenter(this);
		presenter.attachView(this);
		presenter.loadGames();
		// setBlankListener also creates the gesture detector that BlankRecyclerView.onTouchEvent
		// uses, so it must run before the grid gets touches.
		mRvGameList.setBlankListener(new BlankRecyclerView.BlankListener() {
			@Override
			public void onBlankClick() {
				if (editMode != EDIT_MODE_NORMAL) {
					presenter.showGamesFrom(EDIT_MODE_NORMAL);
				}
			}
		});
		animateMemoryProgress();
	}

	/**
	 * Runs on the main thread, so it can touch views. The app is launched first, and the animation
	 * view is hidden 400 ms later.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveBoostAnimEndEvent(LabelWrapper event) {
		if (suppressAnimEvent) {
			suppressAnimEvent = false;
			return;
		}
		PackageUtils.launchApp(event.getLabel(), this);

		mGameAnimView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGameAnimView.setVisibility(View.GONE);
			}
		}, 400);
	}

	/**
	 * Sets the used-memory text, then plays three animators one after another after a 400 ms
	 * delay. The outer ring scales in over 600 ms, its progress rises to the percent over 750 ms,
	 * then the inner progress rises over 800 ms. At 63 percent, for example, both rings end at 63
	 * about 2550 ms after start.
	 */
	private void animateMemoryProgress() {
		final String usedMemoryText = MemoryUtils.getUsedMemoryText(
				getApplicationContext());
		String memUsedText = String.format(
				getString(R.string.game_boost_used_memory_string), usedMemoryText);
		mTvMemoryUsed.setText(memUsedText);

		final int processPercent = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
		final ObjectAnimator outer1 = ObjectAnimator.ofPropertyValuesHolder(mOuterProgress,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
		outer1.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animator) {
				super.onAnimationStart(animator);
				// Scale is zeroed before the view becomes visible, so no frame is drawn at the
				// view's earlier scale.
				mOuterProgress.setScaleX(0);
				mOuterProgress.setScaleY(0);
				mOuterProgress.setVisibility(View.VISIBLE);
			}
		});
		outer1.setDuration(600);

		// ObjectAnimator finds setProgress by the name "progress". This one uses ints for
		// CircularProgress, and the inner animator uses floats for BatteryCleanCircleProgress.
		final ObjectAnimator outer2 = ObjectAnimator.ofInt(mOuterProgress, "progress", 0, processPercent);
		outer2.setDuration(750);

		final ObjectAnimator inner = ObjectAnimator.ofFloat(mInnerProgress, "progress", 0, processPercent);
		inner.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animator) {
				super.onAnimationStart(animator);
				mInnerProgress.setVisibility(View.VISIBLE);
			}
		});
		inner.setDuration(800);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(outer1, outer2, inner);
		animatorSet.setStartDelay(400);
		animatorSet.start();
	}

	@Override
	public void onClick(View view) {
		Log.d(TAG, "onclick");
		switch (view.getId()) {
			case R.id.head_view:
				// 头部点击事件也要
				if (editMode != EDIT_MODE_NORMAL) {
					presenter.showGamesFrom(EDIT_MODE_NORMAL);
				}
				break;
			case R.id.back_btn:
				// While the animation is showing, the first back press only hides it. The next
				// back press finishes the screen.
				if (mGameAnimView.isShown()) {
					suppressAnimEvent = true;
					mGameAnimView.setVisibility(View.GONE);
					break;
				}
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.sendScreenView("game_booster_page");
		// The list is re-requested on every resume, so games added in GameBoostAddActivity appear
		// when the user returns here.
		presenter.showGames();
	}

	@Override
	public void showApps(List<JunkPackageInfo> data) {
		gameAdapter.setItems(data);
	}

	@Override
	public void hideLoading() {
		mLoadLayout.setVisibility(View.GONE);
	}

	@Override
	public void showAppsFrom(List<JunkPackageInfo> data, int from) {
		// The mode is set before setItems, so the full rebind triggered by notifyDataSetChanged
		// draws every tile in the new mode.
		this.editMode = from;
		gameAdapter.setItems(data);
	}

	@Override
	public void playBoostAnimation(String packageName) {
		mGameAnimView.setOpenGameAppPackageName(packageName);
		mGameAnimView.setGameAppIcon(PackageUtils.getAppIcon(
				packageName));
		mGameAnimView.startAnimation();
		mGameAnimView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		EventBus.getDefault().unregister(this);
		presenter.release();
	}

	/**
	 * Holds the games plus one trailing add tile. With 3 games, getItemCount returns 4: positions
	 * 0 to 2 are games and position 3 is the add tile.
	 */
	class GameAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final int viewTypeApp = 0;
		private final int viewTypeAdd = 1;
		List<JunkPackageInfo> items = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			RecyclerView.ViewHolder viewHolder = null;
			// getItemViewType returns only 0 or 1, so each type handled here gets a non-null
			// holder.
			switch (i) {
				case viewTypeApp:
					View view = LayoutInflater.from(GameBoostActivity.this)
							.inflate(R.layout.game_boost_normal_item_layout,
									viewGroup, false);
					viewHolder = new GameAppViewHolder(view);
					break;
				case viewTypeAdd:
					view = LayoutInflater.from(GameBoostActivity.this)
							.inflate(R.layout.game_boost_add_item_layout,
									viewGroup, false);
					viewHolder = new AddItemViewHolder(view);
					break;
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			if (viewHolder instanceof AddItemViewHolder) {
				((AddItemViewHolder) viewHolder).itemView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Leaves delete mode before opening the add screen.
								if (editMode != EDIT_MODE_NORMAL) {
									presenter
											.showGamesFrom(
													EDIT_MODE_NORMAL);
								}
								GameBoostActivity.this.startActivity(
										new Intent(GameBoostActivity.this,
												GameBoostAddActivity.class));
								AnalyticsTracker.sendEventWithCategory(
										"game_boost_category", "game_app_add_btn");
							}
						});
			} else if (viewHolder instanceof GameAppViewHolder) {
				// Game holders are bound only at positions below items.size(), so this lookup
				// stays in range.
				JunkPackageInfo app = items.get(i);
				GameAppViewHolder gameViewHolder = (GameAppViewHolder) viewHolder;
				gameViewHolder.iconView.setImageDrawable(
						PackageUtils.getAppIcon(app.name));
				gameViewHolder.nameView.setText(
						PackageUtils.getAppLabel(app.name));
				switch (editMode) {
					case EDIT_MODE_NORMAL:
						gameViewHolder.boostButton.setText(R.string.boost);
						gameViewHolder.deleteIcon.setVisibility(View.GONE);
						break;
					case EDIT_MODE_DELETE:
						gameViewHolder.boostButton.setText(
								R.string.delete);
						gameViewHolder.deleteIcon.setVisibility(View.VISIBLE);
						break;
				}
				viewHolder.itemView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								// A long press on any game tile asks the presenter for delete
								// mode, which comes back through showAppsFrom and rebinds every
								// tile.
								presenter.showGamesFrom(
										EDIT_MODE_DELETE);
								return true;
							}
						});
			}
		}

		@Override
		public int getItemCount() {
			return items.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// With no games the count is 1, so position 0 is the add tile.
			if (items.size() == 0) {
				// only add item
				return viewTypeAdd;
			}
			if (position < items.size()) {
				return viewTypeApp;
			} else {
				return viewTypeAdd;
			}
		}

		public void setItems(List<JunkPackageInfo> newItems) {
			items.clear();
			items.addAll(newItems);
			notifyDataSetChanged();
		}

		/**
		 * The presenter is told first, while the item can still be read. A single-item notify lets
		 * FadeInAnimator fade that row out, while setItems rebinds everything without per-item
		 * animation.
		 */
		public void removeItem(int position) {
			presenter.removeGame(items.get(position));
			items.remove(position);
			notifyItemRemoved(position);
		}

		public void onGameClicked(int position) {
			// The item's name is the same key passed to PackageUtils for the icon and label.
			presenter.boostGame(items.get(position).name);
		}
	}

	class AddItemViewHolder extends RecyclerView.ViewHolder {
		public AddItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The whole tile is clickable. What a click does depends on editMode at the time of the click.
	 */
	class GameAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView nameView;
		public ImageView iconView;
		public TextView boostButton;
		public ImageView deleteIcon;

		public GameAppViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.app_name);
			iconView = (ImageView) itemView.findViewById(R.id.app_icon);
			boostButton = (TextView) itemView.findViewById(R.id.boost);
			deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (editMode == EDIT_MODE_DELETE) {
				// NO_POSITION is -1 while the adapter has pending updates, and using it would make
				// removeItem index out of range.
				if (this.getAdapterPosition() == RecyclerView.NO_POSITION) {
					return;
				}
				gameAdapter.removeItem(this.getAdapterPosition());
				AnalyticsTracker.sendEventWithCategory(
						"game_boost_category", "game_app_deleted");
			} else {
				gameAdapter.onGameClicked(this.getAdapterPosition());
				AnalyticsTracker.sendEventWithCategory(
						"game_boost_category", "game_app_clicked");
			}
		}
	}
}
