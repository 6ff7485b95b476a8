/*
 * Base activity that places each subclass's layout inside a SwipeBackLayout, which sits inside a
 * RelativeLayout root, and receives that layout's swipe callbacks. onCreate sets the content from
 * getLayoutId, turns pull-to-back off and then calls initViews, so subclasses can find their views
 * there.
 */
package com.jc.cleaner.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jc.cleaner.ui.view.SwipeBackLayout;

public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.OnSwipeBackListener {
    private SwipeBackLayout swipeBackLayout;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Pull-to-back starts disabled; subclasses can turn it on through getSwipeBackLayout.
        getSwipeBackLayout().setEnablePullToBack(false);
        initViews();
    }

    @Override
    public void setContentView(int layoutResId) {
        // createRootLayout must run first, because it creates the swipeBackLayout that the next
        // lines add to.
        super.setContentView(createRootLayout());
        // The layout is inflated with a null parent, so it is added with SwipeBackLayout's default
        // layout params instead of its own root layout attributes.
        View layoutView = LayoutInflater.from(this).inflate(layoutResId, null);
        swipeBackLayout.addView(layoutView);
    }

    private View createRootLayout() {
        rootLayout = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);

        rootLayout.addView(swipeBackLayout);
        return rootLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
