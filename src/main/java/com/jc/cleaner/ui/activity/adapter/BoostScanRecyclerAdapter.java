/*
 * Keeps its own list of AppProcessInfo rows for a RecyclerView and binds each row to an inflated
 * view. The list changes only through setItems, clearItems, removeItem and sortItems, and each of
 * these tells the RecyclerView what changed. Taps go through the ViewHolder to the single
 * OnBoostItemListener. A tap on the check box flips the item's foreground flag and then reports
 * it; a tap anywhere else on the row reports a click. Taps are ignored while no listener is set.
 */
package com.jc.cleaner.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the boost scan: icon, name, memory and a check box. An app is checked while its
 * foreground flag is set.
 */
public class BoostScanRecyclerAdapter extends RecyclerView.Adapter<BoostScanRecyclerAdapter.ViewHolder> {

    public interface OnBoostItemListener {
        void onItemClicked(AppProcessInfo info);

        /**
         * @param checked the check state before the tap
         */
        void onItemChecked(AppProcessInfo info, boolean checked);
    }

    private final Context context;
    /**
     * The adapter's own list. The constructor and setItems copy the given elements into it, so
     * later changes to the caller's list are not seen.
     */
    private final List<AppProcessInfo> items = new ArrayList<>();
    private OnBoostItemListener listener;

    public BoostScanRecyclerAdapter(Context context, List<AppProcessInfo> items) {
        this.context = context;
        // A null list gives an empty adapter.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItems(List<AppProcessInfo> newItems) {
        items.clear();
        // Unlike the constructor, this passes newItems straight to addAll, so newItems must not be
        // null.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(AppProcessInfo info) {
        // indexOf matches by equals, so only the first equal element is removed; if there is no
        // match, nothing changes and nothing is notified.
        int position = items.indexOf(info);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void sortItems() {
        // Uses AppProcessInfo's own compareTo order; every row is redrawn because any position may
        // have moved.
        Collections.sort(items);
        notifyDataSetChanged();
    }

    public void setOnBoostItemListener(OnBoostItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.boost_scan_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppProcessInfo info = items.get(position);
        holder.iconView.setImageDrawable(PackageUtils.getAppIcon(info.packageName));
        holder.nameView.setText(info.appName);
        holder.sizeView.setText(MemoryFormatter.formatSizeTrimmed(info.size));
        // The check state is set from the model on every bind, so a recycled row never keeps the
        // previous item's state.
        holder.checkBox.setChecked(info.foreground);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView nameView;
        final TextView sizeView;
        final AppCompatCheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            sizeView = (TextView) itemView.findViewById(R.id.app_size);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.app_check);
            // One listener serves both the row and the check box; onClick tells them apart by the
            // view passed in.
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is negative when the item has left the adapter or a data change is
            // still waiting for layout; such taps are dropped.
            int position = getAdapterPosition();
            if (position < 0 || listener == null) {
                return;
            }
            AppProcessInfo info = items.get(position);
            if (v == checkBox) {
                boolean wasChecked = info.foreground;
                // The flag is flipped before the callback, so the listener gets the old value: a
                // row with foreground true reports checked=true and now holds false.
                info.foreground = !wasChecked;
                listener.onItemChecked(info, wasChecked);
            } else {
                listener.onItemClicked(info);
            }
        }
    }
}
