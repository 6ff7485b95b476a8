/*
 * Common base for the app's screens that builds the content view and calls the subclass hooks in a
 * fixed order. onCreate reads primaryColor, wraps the layout from getLayoutId inside a
 * SwipeBackLayout, turns off pull-to-back, tints the status bar and only then calls initViews.
 * This order lets subclasses use findViewById and primaryColor inside initViews.
 */
package com.jc.cleaner.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.ui.view.SwipeBackLayout;

public abstract class BaseActivity extends AppCompatActivity implements SwipeBackLayout.OnSwipeBackListener {

    private SwipeBackLayout swipeLayout;
    public int primaryColor;

    @Override
    public void setContentView(int layoutResID) {
        // createSwipeContainer must run first because it creates swipeLayout; addView on the next lines
        // depends on it.
        super.setContentView(createSwipeContainer());
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // swipeLayout.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeLayout.addView(view);
    }

    private View createSwipeContainer() {
        RelativeLayout parentLayout = new RelativeLayout(this);
        swipeLayout = new SwipeBackLayout(this);
        swipeLayout.setOnSwipeBackListener(this);
        parentLayout.addView(swipeLayout);
        return parentLayout;
    }

    public SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, because subclasses read it there.
        primaryColor = getResources().getColor(R.color.color_main_start);
        setContentView(getLayoutId());
        // Swipe-to-close stays off by default; a subclass can enable it through getSwipeLayout.
        getSwipeLayout().setEnablePullToBack(false);
        setStatusBarColor(primaryColor);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onSwipeScrolled(float percentScroll, float px) {

    }

    public void setStatusBarColor(int color) {
        com.jaeger.library.StatusBarUtil.setColor(this, color);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any exception from saving state is swallowed, so in that case the state is simply
            // not saved.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            // ignored
        }
    }
}
