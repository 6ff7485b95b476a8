// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): a RecyclerView adapter over IFlexible items, with
// expandable groups, selection, removal and scroll animation; only the members this app uses.
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.utils.Utils;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlexibleAdapter<T extends IFlexible> extends SelectableAdapter {

    private static final String TAG = "FlexibleAdapter";

    /** The items shown, sub items of expanded items included right after their parent. */
    protected List<T> mItems;
    private final Map<Integer, T> mTypeInstances = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAnimateOnScrolling = true, mAutoCollapseOnExpand = false, mAutoScrollOnExpand = false;
    private int mLastAnimatedPosition = -1;

    public FlexibleAdapter(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        // Items that are expanded already show their sub items.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (isExpanded(mItems.get(i)) && ((IExpandable) mItems.get(i)).getSubItems() != null) {
                mItems.addAll(i + 1, ((IExpandable) mItems.get(i)).getSubItems());
            }
        }
    }

    public FlexibleAdapter setAnimationOnScrolling(boolean enabled) {
        mAnimateOnScrolling = enabled;
        return this;
    }

    public FlexibleAdapter setAutoCollapseOnExpand(boolean collapseOnExpand) {
        mAutoCollapseOnExpand = collapseOnExpand;
        return this;
    }

    public FlexibleAdapter setAutoScrollOnExpand(boolean scrollOnExpand) {
        mAutoScrollOnExpand = scrollOnExpand;
        return this;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** Items count without scrollable headers and footers (this stand-in has none). */
    public int getMainItemCount() {
        return getItemCount();
    }

    public T getItem(int position) {
        if (position < 0 || position >= mItems.size()) return null;
        return mItems.get(position);
    }

    public int getGlobalPositionOf(IFlexible item) {
        return item == null ? -1 : mItems.indexOf(item);
    }

    public List<IHeader> getHeaderItems() {
        List<IHeader> headers = new ArrayList<>();
        for (T item : mItems) {
            if (item instanceof IHeader) headers.add((IHeader) item);
        }
        return headers;
    }

    @Override
    public boolean isSelectable(int position) {
        T item = getItem(position);
        return item != null && item.isSelectable();
    }

    public void updateDataSet(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        mTypeInstances.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType gives a NullPointerException here, where the library throws
        // IllegalStateException. A layout is known only after getItemViewType has run for an item
        // that uses it.
        return mTypeInstances.get(viewType).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        getItem(position).bindViewHolder(this, holder, position, payloads);
        if (holder instanceof FlexibleViewHolder) {
            ((FlexibleViewHolder) holder).toggleActivation();
            animateView((FlexibleViewHolder) holder, position);
        }
    }

    private void animateView(FlexibleViewHolder holder, int position) {
        if (!mAnimateOnScrolling || position <= mLastAnimatedPosition) return;
        List<Animator> animators = new ArrayList<>();
        holder.scrollAnimators(animators, position, true);
        mLastAnimatedPosition = position;
        if (animators.isEmpty()) return;
        // The library staggers item animations with a start delay and sets their duration, while
        // this stub starts all animators together at once with their own durations.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }

    /* Expandable items */

    public boolean isExpandable(T item) {
        return item instanceof IExpandable;
    }

    public boolean isExpanded(T item) {
        return isExpandable(item) && ((IExpandable) item).isExpanded();
    }

    public boolean isExpanded(int position) {
        return isExpanded(getItem(position));
    }

    /** Shows the sub items of the item at position; returns how many were added. */
    public int expand(int position) {
        T item = getItem(position);
        if (!isExpandable(item) || isExpanded(item)) return 0;
        if (mAutoCollapseOnExpand) {
            collapseAll();
            position = getGlobalPositionOf(item);
        }
        IExpandable expandable = (IExpandable) item;
        List<T> subItems = expandable.getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        if (count > 0) mItems.addAll(position + 1, subItems);
        expandable.setExpanded(true);
        notifyItemRangeInserted(position + 1, count);
        if (DEBUG) Log.d(TAG, "expand position=" + position + " subItems=" + count);
        if (mAutoScrollOnExpand && mRecyclerView != null && count > 0) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            int visible = Utils.findLastVisibleItemPosition(lm) - Utils.findFirstVisibleItemPosition(lm);
            // Brings the sub items into view while keeping the parent on screen.
            mRecyclerView.smoothScrollToPosition(position + Math.min(count, Math.max(visible, 1)));
        }
        return count;
    }

    /** Hides the sub items of the item at position; returns how many were removed. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!isExpanded(item)) return 0;
        IExpandable expandable = (IExpandable) item;
        List subItems = expandable.getSubItems();
        int count = 0;
        // Only the parent's own sub items that directly follow it are counted, and the library
        // also collapses nested expanded items. For example, parent P at 0 with sub items A and B,
        // where A is expanded with a1, gives the list P, A, a1, B. Then collapse(0) counts A,
        // stops at a1, and removes only A, leaving a1 and B in the list.
        while (subItems != null && position + 1 + count < mItems.size()
                && subItems.contains(mItems.get(position + 1 + count))) {
            count++;
        }
        mItems.subList(position + 1, position + 1 + count).clear();
        expandable.setExpanded(false);
        notifyItemRangeRemoved(position + 1, count);
        if (DEBUG) Log.d(TAG, "collapse position=" + position + " subItems=" + count);
        return count;
    }

    public int collapseAll() {
        int collapsed = 0;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            collapsed += collapse(i);
        }
        return collapsed;
    }

    /* Removal */

    public void removeItem(int position) {
        if (getItem(position) == null) return;
        collapse(position);
        mItems.remove(position);
        notifyItemRemoved(position);
        if (DEBUG) Log.d(TAG, "removeItem position=" + position);
    }

    /** Removes the item after delay ms. This stand-in keeps no undo list, so immediate changes nothing. */
    public void removeItemWithDelay(final T item, long delay, final boolean immediate) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItem(getGlobalPositionOf(item));
            }
        }, delay);
    }

    public void clear() {
        int count = mItems.size();
        mItems.clear();
        notifyItemRangeRemoved(0, count);
        mLastAnimatedPosition = -1;
    }
}
