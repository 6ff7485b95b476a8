/*
 * Connects SetPasswordActivity's title, tip and pattern view fields to its layout and forwards
 * back-button clicks to onBackBtnClicked through a debouncing listener. unbind nulls those fields
 * and the listener, and throws if called twice.
 */
package com.jc.cleaner.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.view.PatternLockView;

public class SetPasswordActivity_ViewBinding<T extends SetPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the back button's listener.
   */
  private View viewBackBtn;

  public SetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookups fail with an exception naming the field when the id is missing or the view type does
    // not match.
    target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
    target.mPasswordTipTv = Utils.findRequiredViewAsType(source, R.id.password_tip, "field 'mPasswordTipTv'", TextView.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClicked'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of touching the already-nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolBarTitleTv = null;
    target.mPasswordTipTv = null;
    target.mPatternLockView = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
