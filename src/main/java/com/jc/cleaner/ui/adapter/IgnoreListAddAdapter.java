/*
 * Lists JunkPackageInfo rows like IgnoreListAdapter, but inflates ignore_list_add_item and posts
 * an EmptyStringWrapper with the package name when a row's button is tapped. The list passed to
 * the constructor is used by reference, so removals change the caller's list. There is no
 * setItems, so the list is fixed for the adapter's lifetime.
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
import com.jc.cleaner.event.EmptyStringWrapper;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.SystemInfoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Installed apps adapter.
 */
public class IgnoreListAddAdapter extends RecyclerView.Adapter {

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

    public IgnoreListAddAdapter(Context pContext,
                                List<JunkPackageInfo> pApps) {
        super();

        context = pContext;
        items = pApps;

        // WhitelistManager gets the application context here, not the context passed in.
        cache = WhitelistManager.getInstance(pContext.getApplicationContext());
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
        View v = View.inflate(context, R.layout.ignore_list_add_item, null);

        return new AppItemHolder(v);
    }

    public void bindHolder(AppItemHolder holder, final int position) {
        final JunkPackageInfo info = items.get(position);

        holder.icon.setImageDrawable(SystemInfoUtils.getAppIcon(info.name));
        // Label text is the path, while the icon lookup uses the name.
        holder.name.setText(info.path);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remove data.
                items.remove(position);
                // Every visible row is rebound, so each delete button gets a new listener with its
                // current position.
                notifyDataSetChanged();

                // Subscribers receive the removed package's name, taken from the info captured
                // when the row was bound.
                EventBus.getDefault().post(new EmptyStringWrapper
                        (info.name));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
