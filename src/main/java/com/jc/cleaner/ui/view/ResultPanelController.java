package com.jc.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The panel shown in the result container while the boost runs: a ring fills up, the listener is
 * told when it starts (only when there is something to kill) and when it has finished.
 */
public class ResultPanelController {

    private final Activity activity;
    private final FrameLayout container;

    public ResultPanelController(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void show(final boolean startKill, final BaseAnimView.ResultPanelListener listener) {
        int size = (int) (160 * activity.getResources().getDisplayMetrics().density);
        CircularProgress progress = new CircularProgress(activity);
        container.addView(progress, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        ObjectAnimator animator = ObjectAnimator.ofInt(progress, "progress", 0, 100).setDuration(1500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startKill) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinish();
            }
        });
        animator.start();
    }
}
