package com.jc.cleaner.ui.view;

import android.view.View;

/**
 * Base of the result animation views: each inflates its rootView into a given parent and reports
 * its animations through the callbacks below.
 */
public abstract class BaseAnimView {

    protected View rootView;

    public interface AnimCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public interface ResultPanelListener {
        void onStart();

        void onFinish();
    }
}
