package com.jc.cleaner.notification_cleaner;

import android.support.v7.widget.RecyclerView;

/**
 * Slides the cleaned rows out to the right and tells the callback once, when every running
 * animation has ended.
 */
public class NotificationItemAnimator extends SlideInRightAnimator {

    public interface Callback {
        void onRemoveAnimationsFinished();
    }

    private final Callback callback;
    private boolean finished;

    public NotificationItemAnimator(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        isRunning(new ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                if (!finished) {
                    finished = true;
                    callback.onRemoveAnimationsFinished();
                }
            }
        });
    }
}
