/*
 * Binds the battery screen's views to fields of a BatterySaverActivity. The constructor looks up
 * each view id in the source view and assigns the result to the matching field on target. Each
 * lookup uses ButterKnife's Utils.findRequiredViewAsType, which throws if the id is missing or the
 * view has a different type. The quoted string names the field for that error message. The
 * assignments run in order, so the first failure stops the constructor and leaves the later fields
 * unset. The fields are written directly, so they must be non-private in this package. unbind only
 * drops this object's target reference.
 */
package com.jc.cleaner.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.ui.textcounter.NumberAnimTextView;
import com.jc.cleaner.ui.view.CircleSeekBar;
import com.jc.cleaner.ui.view.MainTitle;

public class BatterySaverActivity_ViewBinding<T extends BatterySaverActivity> implements Unbinder {
    protected T target;

    public BatterySaverActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each type argument must match the view class in the layout. For example, battery_seekbar
        // must be a CircleSeekBar, or the lookup throws.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.battery_seekbar, "field 'mSeekBar'", CircleSeekBar.class);
        target.mBatteryTv = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'mBatteryTv'", TextView.class);
        target.mBatteryIv = Utils.findRequiredViewAsType(source, R.id.battery_iv, "field 'mBatteryIv'", ImageView.class);
        target.mBatteryRingIv = Utils.findRequiredViewAsType(source, R.id.battery_ring_iv, "field 'mBatteryRingIv'", ImageView.class);
        target.mBatteryBigRingIv = Utils.findRequiredViewAsType(source, R.id.battery_big_ring_iv, "field 'mBatteryBigRingIv'", ImageView.class);
        target.mBatteryRl = Utils.findRequiredViewAsType(source, R.id.battery_rl, "field 'mBatteryRl'", RelativeLayout.class);
        target.mNumberAnimTextView = Utils.findRequiredViewAsType(source, R.id.battery_scroll_number, "field 'mNumberAnimTextView'", NumberAnimTextView.class);
        target.mBatteryResult = Utils.findRequiredViewAsType(source, R.id.battery_result_rl, "field 'mBatteryResult'", RelativeLayout.class);
        target.mFullAd = Utils.findRequiredViewAsType(source, R.id.full_ad, "field 'mFullAd'", LinearLayout.class);
        target.mBatteryContent = Utils.findRequiredViewAsType(source, R.id.battery_content, "field 'mBatteryContent'", RelativeLayout.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", FrameLayout.class);
        target.mAdCoverIv1 = Utils.findRequiredViewAsType(source, R.id.ad_iv_1, "field 'mAdCoverIv1'", ImageView.class);
        target.mAdCoverIv2 = Utils.findRequiredViewAsType(source, R.id.ad_iv_2, "field 'mAdCoverIv2'", ImageView.class);
        target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'mAdIconIv'", ImageView.class);
        target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'mAdTitleTv'", TextView.class);
        target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.ad_summary, "field 'mAdBodyTv'", TextView.class);
        target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.ad_action, "field 'mAdActionTv'", TextView.class);
        target.mNumber = Utils.findRequiredViewAsType(source, R.id.battery_number, "field 'mNumber'", LinearLayout.class);
        target.mExtend = Utils.findRequiredViewAsType(source, R.id.battery_extend, "field 'mExtend'", TextView.class);
        target.mBatteryOptimize = Utils.findRequiredViewAsType(source, R.id.battery_optimize, "field 'mBatteryOptimize'", TextView.class);
        // This id comes from the support design library's R class, not the app's own R. The
        // layout's MainTitle view must therefore use that same id.
        target.mMainTitle = Utils.findRequiredViewAsType(source, android.support.design.R.id.title, "field 'mMainTitle'", MainTitle.class);
        target.mTxtBatteryHealth = Utils.findRequiredViewAsType(source, R.id.txt_battery_health, "field 'mTxtBatteryHealth'", TextView.class);
        target.mTxtBatteryTechnology = Utils.findRequiredViewAsType(source, R.id.txt_battery_technology, "field 'mTxtBatteryTechnology'", TextView.class);
        target.mTxtBatteryVoltage = Utils.findRequiredViewAsType(source, R.id.txt_battery_voltage, "field 'mTxtBatteryVoltage'", TextView.class);
        target.mTxtBatteryTemprature = Utils.findRequiredViewAsType(source, R.id.txt_battery_temperature, "field 'mTxtBatteryTemprature'", TextView.class);
        target.mTxtBatteryLevel = Utils.findRequiredViewAsType(source, R.id.txt_battery_level, "field 'mTxtBatteryLevel'", TextView.class);
        target.mBatteryInfoLl = Utils.findRequiredViewAsType(source, R.id.battery_info_ll, "field 'mBatteryInfoLl'", LinearLayout.class);
        target.mAdChoicesContainer = Utils.findRequiredViewAsType(source, R.id.ad_choices_container, "field 'mAdChoicesContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Only the reference held here is cleared. The views stay assigned on the activity's
        // fields.
        target = null;
    }
}
