/*
 * Connects AppLockSettingsActivity's bound fields and click handlers to its layout. The
 * constructor looks up each required view, fills the two fields, and attaches debouncing listeners
 * that call the matching annotated methods; unbind undoes all of it. The string passed with each
 * lookup names the field or method in the error raised when a view is missing.
 */
package com.jc.cleaner.applock;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;

public class AppLockSettingsActivity_ViewBinding<T extends AppLockSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are held so that unbind can detach their listeners.
   */
  private View appLockSwitchView;

  private View changePasswordView;

  private View securitySettingsView;

  public AppLockSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mAppLockSwitch = Utils.findRequiredViewAsType(source, R.id.applock_switch_button, "field 'mAppLockSwitch'", SwitchCompat.class);
    target.mAppLockStatus = Utils.findRequiredViewAsType(source, R.id.app_lock_status, "field 'mAppLockStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.applock_switch, "method 'onAppLockSwitchClicked'");
    appLockSwitchView = view;
    // The debouncing listener drops clicks that arrive in quick succession before forwarding to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppLockSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'onClickedChangePassword'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedChangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.security_settings, "method 'onClickedSecuritySettings'");
    securitySettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSecuritySettings();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppLockSwitch = null;
    target.mAppLockStatus = null;

    appLockSwitchView.setOnClickListener(null);
    appLockSwitchView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    securitySettingsView.setOnClickListener(null);
    securitySettingsView = null;

    // Clearing target last is what marks this binding as used.
    this.target = null;
  }
}
