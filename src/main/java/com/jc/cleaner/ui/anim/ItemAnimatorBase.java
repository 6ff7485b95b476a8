/*
 * Implements SimpleItemAnimator by queuing holders in animateRemove, animateAdd and animateMove,
 * then starting them in runPendingAnimations: removals first, then moves, then additions. Removals
 * and additions are sorted by layout position and passed with their rank to the subclass's
 * runRemove and runAdd. Moves are animated here by sliding the view's translation back to zero. A
 * started holder stays in the running list until its animation calls finished, and
 * dispatchAnimationsFinished fires once all four lists are empty. Changes are never animated.
 */
package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Queues added, removed and moved items and runs their animations; subclasses give the add and
 * remove animations. Index is the item's rank, by layout position, among the items animated
 * together.
 */
public abstract class ItemAnimatorBase extends SimpleItemAnimator {

    /**
     * The pending lists fill up between layout passes and are emptied by runPendingAnimations;
     * running holds holders whose animation has started but has not yet called finished.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    /**
     * Sorts top to bottom by layout position, so index 0 is the topmost item of a batch.
     */
    private static final Comparator<RecyclerView.ViewHolder> BY_POSITION = new Comparator<RecyclerView.ViewHolder>() {
        @Override
        public int compare(RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) {
            return a.getLayoutPosition() - b.getLayoutPosition();
        }
    };

    protected abstract void runRemove(RecyclerView.ViewHolder holder, int index);

    protected abstract void runAdd(RecyclerView.ViewHolder holder, int index);

    /** Sets the starting state of an added item; false shows it at once, with no animation. */
    protected abstract boolean prepareAdd(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending any earlier animation first reports a reused holder as finished before it is
        // queued again; the view is then reset before the subclass animates it.
        endAnimation(holder);
        ViewPropertyReset.reset(holder.itemView);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        ViewPropertyReset.reset(holder.itemView);
        // If the subclass declines, the add is reported finished at once, and false tells
        // RecyclerView that no animation will run for it.
        if (!prepareAdd(holder)) {
            dispatchAddFinished(holder);
            return false;
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // The given start coordinates are layout positions; adding any translation left by a
        // cancelled move makes the start where the view really is on screen.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        // No distance to travel, so the move is reported done right away.
        if (fromX == toX && fromY == toY) {
            dispatchMoveFinished(holder);
            return false;
        }
        // Shifts the view back to where it was so it appears not to have moved, and the queued
        // animation slides it to zero. A move from y 200 to y 300 gives translationY -100,
        // animated to 0.
        view.setTranslationX(fromX - toX);
        view.setTranslationY(fromY - toY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // Both holders are reported finished and false is returned, so the change appears with no
        // animation.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) dispatchChangeFinished(newHolder, false);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        Collections.sort(pendingRemovals, BY_POSITION);
        for (int i = 0; i < pendingRemovals.size(); i++) {
            running.add(pendingRemovals.get(i));
            runRemove(pendingRemovals.get(i), i);
        }
        // Cleared only after every removal has started.
        pendingRemovals.clear();
        for (final RecyclerView.ViewHolder holder : pendingMoves) {
            running.add(holder);
            ViewCompat.animate(holder.itemView).translationX(0).translationY(0).setDuration(getMoveDuration())
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(View view) {
                            dispatchMoveStarting(holder);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            // A cancelled move snaps the view to its new place.
                            view.setTranslationX(0);
                            view.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            finished(holder);
                            dispatchMoveFinished(holder);
                        }
                    }).start();
        }
        pendingMoves.clear();
        // Additions start last, after removals and moves are under way.
        Collections.sort(pendingAdditions, BY_POSITION);
        for (int i = 0; i < pendingAdditions.size(); i++) {
            running.add(pendingAdditions.get(i));
            runAdd(pendingAdditions.get(i), i);
        }
        pendingAdditions.clear();
    }

    /**
     * Drops the holder from running and reports the whole batch done once nothing is pending or
     * running.
     */
    private void finished(RecyclerView.ViewHolder holder) {
        running.remove(holder);
        if (!isRunning()) dispatchAnimationsFinished();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Stops any property animation on the view, then reports the holder finished for each
        // pending list it is taken out of.
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemovals.remove(holder)) {
            ViewPropertyReset.reset(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            ViewPropertyReset.reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            ViewPropertyReset.reset(holder.itemView);
            dispatchMoveFinished(holder);
        }
        if (!isRunning()) dispatchAnimationsFinished();
    }

    @Override
    public void endAnimations() {
        // Copies the lists into one because endAnimation removes holders from the pending lists
        // during the loop.
        List<RecyclerView.ViewHolder> all = new ArrayList<>(pendingRemovals);
        all.addAll(pendingAdditions);
        all.addAll(pendingMoves);
        all.addAll(running);
        for (RecyclerView.ViewHolder holder : all) endAnimation(holder);
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !(pendingRemovals.isEmpty() && pendingAdditions.isEmpty() && pendingMoves.isEmpty() && running.isEmpty());
    }

    /**
     * A ready-made listener for subclasses' add animations. It reports the start, resets the view
     * on cancel and on end, and at the end leaves running and reports the add finished.
     */
    protected class DefaultAddVpaListener extends ViewPropertyAnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            ViewPropertyReset.reset(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewPropertyReset.reset(view);
            finished(holder);
            dispatchAddFinished(holder);
        }
    }

    /**
     * The matching listener for removals; it has no cancel step, so the view is reset only at the
     * end.
     */
    protected class DefaultRemoveVpaListener extends ViewPropertyAnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewPropertyReset.reset(view);
            finished(holder);
            dispatchRemoveFinished(holder);
        }
    }
}
