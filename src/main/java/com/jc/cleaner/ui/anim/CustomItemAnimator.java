/*
 * Animates RecyclerView rows sliding in from the left and sliding out to the right, and reports
 * each finished slide through an AnimatorCallback. animateAdd and animateRemove only queue holders
 * into two pending lists. runPendingAnimations then starts one AnimatorSet per queued holder,
 * staggered by item index, and each set's end listener removes its holder from the list and
 * dispatches the finish. Moves and changes are not animated, and isRunning stays true while either
 * list holds a holder.
 */
package com.jc.cleaner.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CustomItemAnimator extends SimpleItemAnimator {

    /**
     * Holders queued by animateRemove. An entry leaves when its slide-out ends or, for an
     * unchecked row, as soon as runPendingAnimations reaches it.
     */
    List<RecyclerView.ViewHolder> pendingRemovals;
    /**
     * Holders queued by animateAdd; each leaves when its slide-in ends.
     */
    List<RecyclerView.ViewHolder> pendingAdditions;

    @Override
    public void runPendingAnimations() {

        Log.d("CustomItemAnimator", "runPendingAnimations: ");

        if (!pendingAdditions.isEmpty()) {
            for (final RecyclerView.ViewHolder viewHolder : pendingAdditions) {
                View view = viewHolder.itemView;

                // Pivot at the centre, e.g. a 720 by 96 px row gets pivot (360, 48); integer
                // division drops the half pixel on odd sizes.
                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setPivotY(view.getMeasuredHeight() / 2);
                // The position is kept on the view so a later removal of the same view can stagger
                // its slide-out by the index it entered with.
                view.setTag(viewHolder.getPosition());  //  slide in order with item's index

                // Item animation
                AnimatorSet animatorSet = new AnimatorSet();
                // Starts one full width to the left and fades from its current alpha, which
                // animateAdd set to 0, up to 1.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0),
                        ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1)
                );

                animatorSet.setTarget(view);
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // Each index adds 30 ms: position 4 waits 4 * 300 / 10 = 120 ms, so rows arrive
                // one after another.
                animatorSet.setStartDelay(viewHolder.getPosition() * 300 / 10);  //  slide in order with item's index
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pendingAdditions.remove(viewHolder);
                        dispatchAddFinished(viewHolder);
                        // Fires once per added row, not once per batch.
                        callback.onSlideInEnd();
                    }
                });
                animatorSet.start();
            }
        }

        if (!pendingRemovals.isEmpty()) {
            // A copy is iterated because unchecked rows are removed from pendingRemovals inside
            // this loop, which would break iteration over the live list.
            for (final RecyclerView.ViewHolder viewHolder : new ArrayList<>(pendingRemovals)) {
                // Expects itemView to be a ViewGroup whose first child is also a ViewGroup. The
                // checkbox is looked for only among that inner group's direct children, and a row
                // without one stays in pendingRemovals.
                final ViewGroup parent = (ViewGroup) viewHolder.itemView;
                ViewGroup child = (ViewGroup) parent.getChildAt(0);
                for (int i = 0; i < child.getChildCount(); i++) {
                    if (child.getChildAt(i) instanceof AppCompatCheckBox) {
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) child.getChildAt(i);
                        // Unchecked items get no animation here and are reported removed at once.
                        if (checkBox.isChecked()) {
                            // only checked items slide out
                            parent.setPivotX(parent.getMeasuredWidth() / 2);
                            parent.setPivotY(parent.getMeasuredHeight() / 2);

                            // Item animation
                            AnimatorSet animatorSet = new AnimatorSet();
                            // Slides right by its own width while fading from its current alpha to
                            // 0.
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(parent, "translationX", 0, parent.getMeasuredWidth()),
                                    ObjectAnimator.ofFloat(parent, "alpha", parent.getAlpha(), 0)
                            );

                            animatorSet.setTarget(parent);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                            Log.d("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()" + parent.getTag());
                            // The index comes from the tag set when the item was added, else from
                            // the holder's position. Index 5 waits 150 ms.
                            animatorSet.setStartDelay((parent.getTag() != null ? (int) parent.getTag() : viewHolder.getPosition()) * 300 / 10);  // slide out order with item's index
                            animatorSet.start();
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Log.d("CustomItemAnimator", "onAnimationEnd: 222");
                                    pendingRemovals.remove(viewHolder);
                                    dispatchRemoveFinished(viewHolder);
                                    // Fires once per checked row that slid out.
                                    callback.onSlideOutEnd();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        } else {
                            pendingRemovals.remove(viewHolder);
                            dispatchRemoveFinished(viewHolder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives onSlideInEnd and onSlideOutEnd. It is read inside the animation end listeners, so
     * it has to be assigned before any animation ends.
     */
    AnimatorCallback callback;

    public interface AnimatorCallback {

        void onSlideInEnd();

        void onSlideOutEnd();
    }


    /**
     * Called when an item view is removed from RecyclerView.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {

        Log.d("CustomItemAnimator", "animateRemove: ");

        // Only queues the holder. The true result of the add asks RecyclerView to call
        // runPendingAnimations later.
        return pendingRemovals.add(viewHolder);
    }

    /**
     * Called when an item view is inserted into RecyclerView.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {

        Log.d("CustomItemAnimator", "animateAdd: ");

        // Hidden first so the row does not show at its final place during its start delay.
        viewHolder.itemView.setAlpha(0);  //  before the item slide in
        return pendingAdditions.add(viewHolder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Log.d("CustomItemAnimator", "animateMove: ");

        // Returning false asks for no pending run for this move, so moved rows are not animated by
        // this class.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {

        Log.d("CustomItemAnimator", "animateChange: ");

        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Log.d("CustomItemAnimator", "endAnimation: ");
    }

    @Override
    public void endAnimations() {
        Log.d("CustomItemAnimator", "endAnimations: ");
    }

    @Override
    public boolean isRunning() {
        Log.d("CustomItemAnimator", "isRunning: ");

        // Stays true until every queued holder has been dispatched.
        return !(pendingAdditions.isEmpty() && pendingRemovals.isEmpty());
    }
}
