/*
 * Connects GameBoostAddActivity's annotated fields to the views in its layout and disconnects them
 * again. The constructor finds each view by id inside source and assigns it to the matching field.
 * findRequiredViewAsType fails, naming the field, when the id is missing or the view has another
 * type. unbind nulls the same fields and forgets the target. A second unbind call therefore
 * throws, because target is already null.
 */
package com.jc.cleaner.gameboost;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;

public class GameBoostAddActivity_ViewBinding<T extends GameBoostAddActivity> implements Unbinder {
    protected T target;

    public GameBoostAddActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mMainToolBarLl = Utils.findRequiredViewAsType(source, R.id.tool_bar_main_ll, "field \'mMainToolBarLl\'", LinearLayout.class);
        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field \'mBackBtn\'", FrameLayout.class);
        target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field \'mToolBarTitleTv\'", TextView.class);
        target.mRvAppList = Utils.findRequiredViewAsType(source, R.id.app_list, "field \'mRvAppList\'", RecyclerView.class);
        // The loading layout is stored as a plain View, so no type check applies to it.
        target.mLoadLayout = Utils.findRequiredView(source, R.id.loading_layout, "field \'mLoadLayout\'");
        target.mCreateScTv = Utils.findRequiredViewAsType(source, R.id.create_shortcut_tv, "field \'mCreateScTv\'", TextView.class);
        target.mCreateScLl = Utils.findRequiredViewAsType(source, R.id.create_shortcut_ll, "field \'mCreateScLl\'", LinearLayout.class);
        target.mCreateScDes = Utils.findRequiredViewAsType(source, R.id.create_shortcut_des, "field \'mCreateScDes\'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guard makes unbind a one-time call for each binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBarLl = null;
        target.mBackBtn = null;
        target.mToolBarTitleTv = null;
        target.mRvAppList = null;
        target.mLoadLayout = null;
        target.mCreateScTv = null;
        target.mCreateScLl = null;
        target.mCreateScDes = null;

        this.target = null;
    }
}
