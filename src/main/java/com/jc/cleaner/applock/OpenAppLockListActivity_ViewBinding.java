/*
 * Connects OpenAppLockListActivity to its layout. The constructor finds seven required views by
 * id, stores them into the activity's fields, and attaches debouncing click listeners to the open
 * and back buttons. Those listeners call onOpenAppLockBtnClicked and onBackBtnClicked. The open
 * button is looked up once as a plain View for its listener and cast to Button for its field.
 * unbind nulls the seven fields, removes both listeners and clears target, and a second call
 * throws IllegalStateException.
 */
package com.jc.cleaner.applock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;

public class OpenAppLockListActivity_ViewBinding<T extends OpenAppLockListActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value to reject a repeated call.
   */
  protected T target;

  private View viewOpenAppLockBtn;

  private View viewBackBtn;

  public OpenAppLockListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mAppList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'mAppList'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
    target.mSuggestAppsNum = Utils.findRequiredViewAsType(source, R.id.suggest_locked_apps_num, "field 'mSuggestAppsNum'", TextView.class);
    target.mToolBarLl = Utils.findRequiredView(source, R.id.tool_bar_main_ll, "field 'mToolBarLl'");
    view = Utils.findRequiredView(source, R.id.open_app_lock_btn, "field 'mOpenAppLockBtn' and method 'onOpenAppLockBtnClicked'");
    // castView throws if the view with this id is not a Button, and names the field in the
    // message.
    target.mOpenAppLockBtn = Utils.castView(view, R.id.open_app_lock_btn, "field 'mOpenAppLockBtn'", Button.class);
    viewOpenAppLockBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenAppLockBtnClicked();
      }
    });
    // mContent is only stored. It gets no listener because the activity shows it only after the
    // app list arrives.
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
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
    // A cleared target marks a finished unbind, so a second call fails at once instead of reaching
    // the listener views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppList = null;
    target.mLoadingLayout = null;
    target.mToolBarTitleTv = null;
    target.mSuggestAppsNum = null;
    target.mToolBarLl = null;
    target.mOpenAppLockBtn = null;
    target.mContent = null;

    // Listeners are removed before the references are dropped, so the buttons stop calling into
    // the activity.
    viewOpenAppLockBtn.setOnClickListener(null);
    viewOpenAppLockBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
