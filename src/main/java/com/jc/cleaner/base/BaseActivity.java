/*
 * Base activity that puts every layout inside a SwipeBackLayout, which sits in a RelativeLayout,
 * with swipe-to-close turned off. onCreate reads the main color and sets the layout from
 * getLayoutId. It then disables pull-to-back, applies the status bar color through StatusBarUtil,
 * and calls initViews last, so subclasses can look up their views there.
 */
package com.jc.cleaner.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.ui.view.SwipeBackLayout;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements SwipeBackLayout.OnSwipeBackListener {


    public int statusBarColor;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Each call with a layout id replaces the whole content with a new wrapper and a new
     * SwipeBackLayout, then adds the inflated layout into it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(wrapWithSwipeBack());
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(contentView);
    }

    private View wrapWithSwipeBack() {
        RelativeLayout layout = new RelativeLayout(this);

        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        layout.addView(swipeBackLayout);

        return layout;
    }

    public abstract int getLayoutId();

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusBarColor = getResources().getColor(R.color.color_main);
        // This must come before getSwipeBackLayout, which returns null until the first
        // setContentView creates the layout.
        setContentView(getLayoutId());

        // 禁止滑动退出
        getSwipeBackLayout().setEnablePullToBack(false);
        setStatusBarColor(statusBarColor);
        initViews();
    }
    public abstract void initViews();

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void setStatusBarColor(int statusBarColor) {
        com.jaeger.library.StatusBarUtil.setColor(this, statusBarColor);

    }

    @Override
    public void onSwipeScrolled(float scrolledPercent, float screenPercent) {

    }
}
