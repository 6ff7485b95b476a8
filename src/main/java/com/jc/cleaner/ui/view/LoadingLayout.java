/*
 * Loading overlay that shows a material progress bar on a drawable background and can shrink
 * itself away. initView builds the view and one reusable 500 ms scale-down animation.
 * startHideAnimation runs that animation; at its end the view becomes GONE and the registered
 * OnLoadingEndListener, if any, is told.
 */
package com.jc.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jc.booster.cleaner.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LoadingLayout extends FrameLayout {
    private MaterialProgressBar progressBar;
    private Drawable background;
    private AnimatorSet animatorSet;
    private LoadingLayout.OnLoadingEndListener loadingEndListener;

    public LoadingLayout(Context context) {
        super(context);
        initView();
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * All three constructors call this, so the layout, background and hide animation exist however
     * the view is created.
     */
    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(R.layout.include_loading_pb,this,true);
        progressBar = (MaterialProgressBar) inflate.findViewById(R.id.loading_cir_pb);
        background = getContext().getResources().getDrawable(R.drawable.bg_loading_pb);
        setBackgroundDrawable(background);
        // setElevation exists only from API 21, so older devices get no shadow. The value 10 is in
        // pixels, not dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(10);
        }

        animatorSet = new AnimatorSet();
        // Both axes run from 1.0 to 0.0 together over 500 ms, shrinking the view about its pivot,
        // which is the center unless changed.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,"scaleX",1.0f,0.0f).setDuration(500);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this,"scaleY",1.0f,0.0f).setDuration(500);
        animatorSet.playTogether(objectAnimator,objectAnimator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("showRecyclerView", "onAnimationStart: ");
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d("showRecyclerView", "onAnimationEnd: ");
                // Hiding only at the end keeps the view visible while it shrinks. The scale stays
                // at 0 afterwards, since nothing here sets it back to 1.
                setVisibility(GONE);
                // The listener is read when the animation ends, so one set at any point before
                // then is still called.
                if (loadingEndListener != null) {
                    loadingEndListener.onLoadingEnd();
                }
            }
        });
    }

    public void setOnLoadingEndListener(LoadingLayout.OnLoadingEndListener loadingEndListener){
        this.loadingEndListener = loadingEndListener;
    }

    public void startHideAnimation() {
        animatorSet.start();
    }
    public interface OnLoadingEndListener {
        void  onLoadingEnd();
    }
}
