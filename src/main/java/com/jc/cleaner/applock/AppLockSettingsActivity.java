/*
 * Settings screen for the app lock, whose on/off state lives in the preference
 * "app_lock_open_switch" and reads as on when unset. Turning the lock on saves true and starts the
 * AppLockController timer at once. Turning it off goes through a confirmation dialog, and only its
 * Disable button saves false. The screen also opens the change-password and security-settings
 * screens and sends an analytics event for each action.
 */
package com.jc.cleaner.applock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.applock.controller.AppLockController;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.PreferenceHelper;

public class AppLockSettingsActivity extends BaseActivity implements View.OnClickListener {
  @BindView(R.id.app_lock_status)
  TextView mAppLockStatus;
  @BindView(R.id.applock_switch_button)
  SwitchCompat mAppLockSwitch;

  private String titleText;
  private LinearLayout toolBarLayout;
  private FrameLayout backButton;
  private TextView titleTextView;
  private AlertDialog disableDialog;

  @Override
  public void initViews() {
    // Binding must come first so that mAppLockSwitch and mAppLockStatus are set before the stored
    // state is shown below.
    ButterKnife.bind(this);
    toolBarLayout = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
    backButton = (FrameLayout) findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);
    titleTextView = (TextView) findViewById(R.id.enter_title_tv);
    titleText = getResources().getString(R.string.settings_text);

    toolBarLayout.setBackgroundColor(primaryColor);
    titleTextView.setText(titleText);

    boolean appLockOn = PreferenceHelper.getBoolean(AppLockSettingsActivity.this,
        "app_lock_open_switch", true);
    mAppLockSwitch.setChecked(appLockOn);
    mAppLockStatus.setText(appLockOn ? R.string.applock_on : R.string.applock_off);
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.back_btn) {
      finish();
    }
  }

  /**
   * The branch follows the stored preference rather than the switch widget's own state, and each
   * path sets the switch and the status text explicitly.
   */
  @OnClick(R.id.applock_switch) void onAppLockSwitchClicked() {
    boolean isOpen =  PreferenceHelper.getBoolean(this,
        "app_lock_open_switch", true);
    if(isOpen) {
      AnalyticsTracker.sendEventWithCategory("app_locker_category", "locker_switch_close_dialog");
      showDisableDialog();
    } else {
      AnalyticsTracker.sendEventWithCategory("app_locker_category", "locker_switch_open");
      mAppLockSwitch.setChecked(true);
      mAppLockStatus.setText(R.string.applock_on);
      PreferenceHelper.putValue(this, "app_lock_open_switch", true);
      AppLockController.getInstance(getApplicationContext()).startAppLockTimer();
    }
  }

  /**
   * The dialog is kept in a field so onDestroy can dismiss it. Choosing Continue only dismisses it
   * and leaves the preference and the switch unchanged.
   */
  private void showDisableDialog() {
    disableDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.app_lock_settings_dialog_title)
        .setMessage(R.string.app_lock_settings_dialog_msg)
        .setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            AnalyticsTracker.sendEventWithCategory("app_locker_category", "locker_switch_close");
            mAppLockSwitch.setChecked(false);
            mAppLockStatus.setText(R.string.applock_off);
            PreferenceHelper.putValue(getApplicationContext(), "app_lock_open_switch", false);
          }
        })
        .setPositiveButton(R.string.continue_to_use, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  @OnClick(R.id.change_password) void onClickedChangePassword() {
    AnalyticsTracker.sendEventWithCategory("app_locker_category", "change_password_item_click");
    ChangePasswordActivity.launch(this);
  }

  @OnClick(R.id.security_settings) void onClickedSecuritySettings() {
    AnalyticsTracker.sendEventWithCategory("app_locker_category", "security_setting_item_click");
    SecuritySettingsActivity.start(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_applock_settings;
  }

  public static void launch(Context context) {
    try {
      Intent intent = new Intent(context, AppLockSettingsActivity.class);
      // NEW_TASK lets callers start this screen from a non-activity context; any launch failure is
      // ignored.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps a visible dialog from outliving the activity's window.
    if(disableDialog != null && disableDialog.isShowing()) {
      disableDialog.dismiss();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Logs a screen view each time the screen comes to the foreground.
    AnalyticsTracker.sendScreenView("app_locker_setting_page");
  }
}
