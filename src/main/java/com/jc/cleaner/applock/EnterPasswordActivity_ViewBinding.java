/*
 * Connects EnterPasswordActivity to its layout. The constructor looks up each required view in the
 * source view, stores it into the activity's package-visible fields, and attaches debouncing click
 * listeners that call the matching handler methods. The forgot_password view is both a field and a
 * click target, so it is fetched once and used for both. unbind undoes all of this: it nulls the
 * four fields, removes the four listeners and clears target, and a second call throws
 * IllegalStateException.
 */
package com.jc.cleaner.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.view.PatternLockView;

public class EnterPasswordActivity_ViewBinding<T extends EnterPasswordActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses a null value here to detect a repeated
   * call.
   */
  protected T target;

  /**
   * The click targets are kept here so unbind can remove their listeners, even though only
   * forgot_password is also stored on the activity.
   */
  private View viewForgotPassword;

  private View viewActionMore;

  private View viewRootView;

  private View viewBackBtn;

  public EnterPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
    target.mPasswordTipTv = Utils.findRequiredViewAsType(source, R.id.password_tip, "field 'mPasswordTipTv'", TextView.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    view = Utils.findRequiredView(source, R.id.forgot_password, "field 'mForgotPassword' and method 'onForgotPasswordClicked'");
    target.mForgotPassword = view;
    viewForgotPassword = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_more, "method 'onMoreIcClicked'");
    viewActionMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreIcClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onRootViewClicked'");
    viewRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootViewClicked();
      }
    });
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolBarTitleTv = null;
    target.mPasswordTipTv = null;
    target.mPatternLockView = null;
    target.mForgotPassword = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewActionMore.setOnClickListener(null);
    viewActionMore = null;
    viewRootView.setOnClickListener(null);
    viewRootView = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
