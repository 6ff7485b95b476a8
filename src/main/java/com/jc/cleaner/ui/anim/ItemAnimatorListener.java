package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Callbacks for the end of an item's remove or add animation. The Vpa variants also receive the
 * ViewPropertyAnimatorCompat instance.
 */
public interface ItemAnimatorListener {

    void onRemoveFinished(RecyclerView.ViewHolder holder);
    void onRemoveFinishedVpa(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat vpa);
    void onAddFinished(RecyclerView.ViewHolder holder);
    void onAddFinishedVpa(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat vpa);
}
