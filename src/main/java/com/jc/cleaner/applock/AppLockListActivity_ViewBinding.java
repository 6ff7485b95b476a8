/*
 * Binds AppLockListActivity's annotated views and click handlers. The constructor looks up each
 * view by id in the source view and assigns it to the target's package-private fields. It also
 * wraps each of the four handler methods in a DebouncingOnClickListener on the matching view.
 * Utils.findRequiredView throws when an id is absent from the layout, so the inflated layout must
 * contain every id listed here. The clickable views are kept in fields alongside the target.
 */
package com.jc.cleaner.applock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;

public class AppLockListActivity_ViewBinding<T extends AppLockListActivity> implements Unbinder {
    protected T target;

    private View backBtnView;

    private View settingsView;

    private View openAppLockView;

    private View openPermissionView;

    /**
     * Every lookup runs eagerly here, so a missing or wrongly typed view fails at bind time, not
     * at first use.
     */
    public AppLockListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The AsType variant also casts to the given class and fails if the view has another type.
        target.mAppList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'mAppList'", RecyclerView.class);
        target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
        target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
        target.mLockedAppNum = Utils.findRequiredViewAsType(source, R.id.locked_apps_num, "field 'mLockedAppNum'", TextView.class);
        target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
        target.mNormalHeader = Utils.findRequiredView(source, R.id.normal_container, "field 'mNormalHeader'");
        target.mNotOpenedHeader = Utils.findRequiredView(source, R.id.applock_not_opened_container, "field 'mNotOpenedHeader'");
        target.mPermissionNotOpenFl = Utils.findRequiredView(source, R.id.permission_not_opened_container, "field 'mPermissionNotOpenFl'");

        backBtnView = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClicked'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap doesn't run
        // the handler twice.
        backBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackBtnClicked();
            }
        });

        settingsView = Utils.findRequiredView(source, R.id.app_lock_setting, "method 'onSettingsIconClicked'");
        settingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSettingsIconClicked();
            }
        });

        // The enable dialog's positive button reaches the same onOpenAppLock method directly,
        // bypassing this listener.
        openAppLockView = Utils.findRequiredView(source, R.id.open_app_lock_btn, "method 'onOpenAppLock'");
        openAppLockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOpenAppLock();
            }
        });

        openPermissionView = Utils.findRequiredView(source, R.id.open_permission_btn, "method 'onOpenPermissionActivity'");
        openPermissionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOpenPermissionActivity();
            }
        });

    }

    @Override
    public void unbind() {
        // No cleanup is performed.
    }
}
