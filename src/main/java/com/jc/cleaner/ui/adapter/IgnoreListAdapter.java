/*
 * Shows a list of JunkPackageInfo rows, each with an app icon looked up by name, a label taken
 * from path, and a delete button. Tapping delete removes that row from the list, redraws, and
 * posts a DefaultStringWrapper carrying the package name over the default EventBus. setItems swaps
 * in a new list.
 */
package com.jc.cleaner.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.cache.WhitelistManager;
import com.jc.cleaner.event.DefaultStringWrapper;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.SystemInfoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Installed apps adapter.
 */
public class IgnoreListAdapter extends RecyclerView.Adapter {

    /**
     * Context.
     */
    private Context context = null;
    /**
     * The cache.
     */
    private WhitelistManager cache;

    /**
     * The apps.
     */
    private List<JunkPackageInfo> items;

    /**
     * The list is kept by reference, so a removal here also changes the caller's list.
     */
    public IgnoreListAdapter(Context pContext,
                             List<JunkPackageInfo> pApps) {
        super();

        context = pContext;
        items = pApps;

        cache = WhitelistManager.getInstance(pContext);
    }

    public class AppItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView deleteButton;

        public AppItemHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
            deleteButton = (ImageView) view.findViewById(R.id.img_delete);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AppItemHolder createHolder(ViewGroup group, int t) {
        // With a null parent, the layout params on the XML root are not applied.
        View v = View.inflate(context, R.layout.ignore_list_item, null);

        return new AppItemHolder(v);
    }

    public void bindHolder(final AppItemHolder holder, final int position) {
        final JunkPackageInfo info = items.get(position);

        // The icon comes from info.name, while the label shows info.path.
        holder.icon.setImageDrawable(SystemInfoUtils.getAppIcon(info.name));
        holder.name.setText(info.path);

        // The row's current adapter position is read when the button is tapped.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remove data.
                int pos = holder.getAdapterPosition();
                // The position is read at tap time because earlier removals shift later rows:
                // removing row 1 moves the old row 3 to 2. NO_POSITION means the holder is not
                // bound to an item, so nothing is removed.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                items.remove(pos);
                notifyDataSetChanged();

                // info was captured at bind time, so the event names the tapped row's package even
                // after the list has shifted.
                EventBus.getDefault().post(new DefaultStringWrapper
                        (info.name));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<JunkPackageInfo> newItems) {
        items = newItems;
        // A full refresh, because the old and new lists may differ in any row.
        notifyDataSetChanged();
    }
}
