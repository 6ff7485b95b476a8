/*
 * Connects the views of the battery-saver screen to fields of a NewBatterySaverActivity and routes
 * taps on the clean and back buttons to its handlers. The constructor looks up every view under
 * the given root by id, then casts and stores each one and installs the listeners. unbind reverses
 * this by clearing the fields and detaching the listeners. It must run after the constructor, and
 * only its first call does any work.
 */
package com.jc.cleaner.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.batterysaver.BatteryCleanAnimView;
import com.jc.cleaner.widget.FloatShadowButton;

public class NewBatterySaverActivity_ViewBinding<T extends NewBatterySaverActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; unbind sets it to null, and that null is how a repeat
   * call knows the work is done.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener it installed on the clean button.
   */
  private View cleanBtnView;

  /**
   * Like cleanBtnView, the back button has no field on the activity, so this is the only handle
   * for detaching its listener.
   */
  private View titleBackBtnView;

  /**
   * All lookups happen here, so a layout missing any of these ids fails at bind time rather than
   * later when the field is used. The quoted text in each call names the field in Butter Knife's
   * error message.
   */
  public NewBatterySaverActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mScanIc = Utils.findRequiredViewAsType(source, R.id.scan_ic, "field 'mScanIc'", ImageView.class);
    target.mScanAnimLayout = Utils.findRequiredView(source, R.id.bs_scan_anim_layout, "field 'mScanAnimLayout'");
    target.mRvAppList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'mRvAppList'", RecyclerView.class);
    View view;
    // One lookup serves both the mCleanBtn field and the click handler, so the same view instance
    // gets the listener.
    view = Utils.findRequiredView(source, R.id.bs_clean_btn, "field 'mCleanBtn' and method 'onCleanBtnClicked'");
    // castView checks that the found view really is a FloatShadowButton before assigning it,
    // instead of leaving a bad cast to fail elsewhere.
    target.mCleanBtn = Utils.castView(view, R.id.bs_clean_btn, "field 'mCleanBtn'", FloatShadowButton.class);
    cleanBtnView = view;
    // The debouncing listener drops extra taps that arrive in quick succession, so a double tap
    // does not start onCleanBtnClicked twice.
    cleanBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanBtnClicked();
      }
    });
    target.mScanAppsCount = Utils.findRequiredViewAsType(source, R.id.apps_size, "field 'mScanAppsCount'", TextView.class);
    target.mSelectedAppsCount = Utils.findRequiredViewAsType(source, R.id.select_app_count, "field 'mSelectedAppsCount'", TextView.class);
    target.mBatteryCleanAnimView = Utils.findRequiredViewAsType(source, R.id.battery_clean_anim_view, "field 'mBatteryCleanAnimView'", BatteryCleanAnimView.class);
    target.mCleanDoneLayout = Utils.findRequiredView(source, R.id.clean_done_layout, "field 'mCleanDoneLayout'");
    target.mCleanDoneCircleOne = Utils.findRequiredView(source, R.id.clean_done_circle_one, "field 'mCleanDoneCircleOne'");
    target.mCleanDoneCircleTwo = Utils.findRequiredView(source, R.id.clean_done_circle_two, "field 'mCleanDoneCircleTwo'");
    target.mCleanDesContainer = Utils.findRequiredView(source, R.id.clean_done_des_container, "field 'mCleanDesContainer'");
    target.mExtendValue = Utils.findRequiredViewAsType(source, R.id.extend_value, "field 'mExtendValue'", TextView.class);
    target.mExtendValueContainer = Utils.findRequiredView(source, R.id.extend_value_container, "field 'mExtendValueContainer'");
    target.mCleanDoneDes = Utils.findRequiredViewAsType(source, R.id.clean_done_des, "field 'mCleanDoneDes'", TextView.class);
    target.mContentList = Utils.findRequiredView(source, R.id.bs_content_list, "field 'mContentList'");
    target.mFullAd = Utils.findRequiredViewAsType(source, R.id.full_ad, "field 'mFullAd'", LinearLayout.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", FrameLayout.class);
    target.mediaView = Utils.findRequiredViewAsType(source, R.id.media_view, "field 'mediaView'", MediaView.class);
    target.mAdImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'mAdImage'", ImageView.class);
    target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'mAdIconIv'", ImageView.class);
    target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'mAdTitleTv'", TextView.class);
    target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.ad_summary, "field 'mAdBodyTv'", TextView.class);
    target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.ad_action, "field 'mAdActionTv'", TextView.class);
    target.mAdChoicesContainer = Utils.findRequiredViewAsType(source, R.id.ad_choices_container, "field 'mAdChoicesContainer'", LinearLayout.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.battery_saver_ad_container, "field 'mAdContainer'", RelativeLayout.class);
    // The back button is needed only for its click handler, so nothing is stored on the activity
    // for it.
    view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onBackBtnPressed'");
    titleBackBtnView = view;
    titleBackBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind, target is null and this returns early. That guard keeps a second call
    // from dereferencing the already-nulled button views below.
    if (target == null) return;

    target.mScanIc = null;
    target.mScanAnimLayout = null;
    target.mRvAppList = null;
    target.mCleanBtn = null;
    target.mScanAppsCount = null;
    target.mSelectedAppsCount = null;
    target.mBatteryCleanAnimView = null;
    target.mCleanDoneLayout = null;
    target.mCleanDoneCircleOne = null;
    target.mCleanDoneCircleTwo = null;
    target.mCleanDesContainer = null;
    target.mExtendValue = null;
    target.mExtendValueContainer = null;
    target.mCleanDoneDes = null;
    target.mContentList = null;
    target.mFullAd = null;
    target.mAdLayout = null;
    target.mediaView = null;
    target.mAdImage = null;
    target.mAdIconIv = null;
    target.mAdTitleTv = null;
    target.mAdBodyTv = null;
    target.mAdActionTv = null;
    target.mAdChoicesContainer = null;
    target.mAdContainer = null;

    // The anonymous listeners capture the final target, so detaching them stops the views from
    // keeping the activity reachable after unbind.
    cleanBtnView.setOnClickListener(null);
    cleanBtnView = null;
    titleBackBtnView.setOnClickListener(null);
    titleBackBtnView = null;

    this.target = null;
  }
}
