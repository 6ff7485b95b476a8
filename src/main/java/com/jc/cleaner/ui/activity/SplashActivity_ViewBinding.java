/*
 * Binds the splash activity's views: the constructor finds the logo and app name views in source
 * and assigns them to the activity's fields, failing if either view is missing. unbind clears both
 * fields once and throws if it is called again.
 */
package com.jc.cleaner.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLogo = Utils.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mAppName = Utils.findRequiredView(source, R.id.app_name, "field 'mAppName'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLogo = null;
    target.mAppName = null;

    this.target = null;
  }
}
