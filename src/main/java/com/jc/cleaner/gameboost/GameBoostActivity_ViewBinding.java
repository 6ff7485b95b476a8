/*
 * Fills GameBoostActivity's view fields from the inflated layout, one lookup per id.
 * Utils.findRequiredViewAsType fails with an exception naming the field when an id is missing or
 * the view has another type. Lookups for mLoadLayout and mHeadView skip the type check because
 * those fields are plain Views. unbind only drops the target reference; the activity's fields
 * still hold their views.
 */
package com.jc.cleaner.gameboost;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.batterysaver.BatteryCleanCircleProgress;
import com.jc.cleaner.gameboost.animview.GameBoostAnimView;
import com.jc.cleaner.ui.view.CircularProgress;

public class GameBoostActivity_ViewBinding<T extends GameBoostActivity> implements Unbinder {
  protected T target;

  public GameBoostActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mMainToolBarLl = Utils.findRequiredViewAsType(source, R.id.tool_bar_main_ll, "field 'mMainToolBarLl'", LinearLayout.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackBtn'", FrameLayout.class);
    target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
    target.mRvGameList = Utils.findRequiredViewAsType(source, R.id.game_list, "field 'mRvGameList'", BlankRecyclerView.class);
    target.mLoadLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadLayout'");
    target.mOuterProgress = Utils.findRequiredViewAsType(source, R.id.outer_progress, "field 'mOuterProgress'", CircularProgress.class);
    target.mInnerProgress = Utils.findRequiredViewAsType(source, R.id.inner_progress, "field 'mInnerProgress'", BatteryCleanCircleProgress.class);
    target.mTvMemoryUsed = Utils.findRequiredViewAsType(source, R.id.tv_memory_used, "field 'mTvMemoryUsed'", TextView.class);
    target.mGameAnimView = Utils.findRequiredViewAsType(source, R.id.game_anim_view, "field 'mGameAnimView'", GameBoostAnimView.class);
    target.mHeadView = Utils.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
  }

  @Override
  public void unbind() {
    target = null;
  }
}
