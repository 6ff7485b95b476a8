/*
 * Lists user apps for the app manager, keeping its own copy of the entries in the order of the
 * chosen sort. setApps replaces the copy and re-sorts by the last sort type, while sortApps
 * reorders in place and redraws. Each row's checkbox writes straight into its entry's checked
 * flag, which getSelectedApps collects in display order.
 */
package com.jc.cleaner.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkPackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The app manager's rows, in the layout of SystemInfoUtils.getUserApps: path holds the label,
 * packageName the formatted APK size, extraSize the APK bytes, size the APK's last-modified time
 * and name the package name. A row's checkbox marks the app for uninstall.
 */
public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.AppViewHolder> {
    private Context context;
    /**
     * Only the list is copied, so sorting never reorders the caller's list, but the entries are
     * shared and checking a row changes the caller's objects too.
     */
    private List<JunkPackageInfo> apps = new ArrayList<>();
    /**
     * Remembered so setApps can reapply it; 0 until sortApps is first called. The constructor does
     * not sort, so the first list keeps the order it was given in.
     */
    private int sortType;

    public AppManagerAdapter(Context context, List<JunkPackageInfo> apps) {
        this.context = context;
        this.apps.addAll(apps);
    }

    /**
     * Null clears the list. A new list keeps the order of the selected tab.
     */
    public void setApps(List<JunkPackageInfo> apps) {
        this.apps.clear();
        if (apps != null) {
            this.apps.addAll(apps);
        }
        // Sorting also notifies the adapter, so no separate refresh is needed.
        sortApps(sortType);
    }

    /**
     * 0 largest first, 1 newest first, 2 by name.
     */
    public void sortApps(int sortType) {
        this.sortType = sortType;
        Collections.sort(apps, new Comparator<JunkPackageInfo>() {
            @Override
            public int compare(JunkPackageInfo o1, JunkPackageInfo o2) {
                switch (AppManagerAdapter.this.sortType) {
                    case 1:
                        // size holds the APK's last-modified time here, so a larger value is a
                        // newer APK.
                        return Long.compare(o2.size, o1.size);
                    case 2:
                        // String.valueOf turns a null label into the text "null", so a missing
                        // label sorts as that word instead of throwing.
                        return String.valueOf(o1.path).compareToIgnoreCase(String.valueOf(o2.path));
                    default:
                        // Any other type, 0 included, sorts by APK bytes, largest first;
                        // Long.compare avoids the overflow a subtraction of two longs could hit.
                        return Long.compare(o2.extraSize, o1.extraSize);
                }
            }
        });
        notifyDataSetChanged();
    }

    public List<JunkPackageInfo> getSelectedApps() {
        List<JunkPackageInfo> selected = new ArrayList<>();
        for (JunkPackageInfo app : apps) {
            if (app.checked) {
                selected.add(app);
            }
        }
        // The result follows the current sort order.
        return selected;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.app_manager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final JunkPackageInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.name.setText(app.path);
        holder.size.setText(app.packageName);
        // size is a millisecond timestamp here, shown as a date in the device's date format.
        holder.date.setText(DateFormat.getDateFormat(context).format(new Date(app.size)));
        holder.checkBox.setChecked(app.checked);
        // A new listener is set on each bind because holders are reused; it captures this
        // position's entry and reads the state the box has just toggled to.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.checked = holder.checkBox.isChecked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView size;
        private TextView date;
        private CheckBox checkBox;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            size = (TextView) itemView.findViewById(R.id.app_size);
            date = (TextView) itemView.findViewById(R.id.app_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.app_check);
        }
    }
}
