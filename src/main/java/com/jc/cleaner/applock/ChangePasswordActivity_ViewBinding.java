/*
 * Connects ChangePasswordActivity's three bound views and its back-button handler to the layout,
 * failing with a message that names the field or method when a view is missing. unbind clears all
 * of them and can succeed only once.
 */
package com.jc.cleaner.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.view.PatternLockView;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove its click listener.
   */
  private View backButtonView;

  public ChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
    target.mPasswordTipTv = Utils.findRequiredViewAsType(source, R.id.password_tip, "field 'mPasswordTipTv'", TextView.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClicked'");
    backButtonView = view;
    // Forwards debounced clicks to onBackBtnClicked, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolBarTitleTv = null;
    target.mPasswordTipTv = null;
    target.mPatternLockView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
