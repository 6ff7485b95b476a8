/*
 * Lists apps with an icon, a label and a check image that reflects each item's selected flag,
 * where selected means the package is on NotificationIgnoreList. Tapping the check flips the flag,
 * rebinds every row and adds the package to the ignore list or removes it. The list belongs to the
 * caller, so the caller's changes appear once it calls notifyDataSetChanged.
 */
package com.jc.cleaner.notification_cleaner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.util.List;

public class NotificationSettingsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private final NotificationIgnoreList whitelist;

    public NotificationSettingsItemAdapter(Context context, List<AppInfoItem> appInfos) {
        this.context = context;
        // Keeps the caller's list, not a copy.
        this.appInfos = appInfos;
        this.whitelist =NotificationIgnoreList.getInstance(context.getApplicationContext());
    }
    private List<AppInfoItem> appInfos;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder( LayoutInflater.from(context).inflate(R.layout.notification_settings_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       AppViewHolder appViewHolder= (AppViewHolder) holder;
        appViewHolder.iconView.setImageDrawable(SystemInfoUtils.getAppIcon(appInfos.get(position).packageName));
        appViewHolder.nameView.setText(appInfos.get(position).label);
        // Selected items show check_normal and unselected ones show check_focused.
        if(appInfos.get(position).selected){
            appViewHolder.switchView.setImageResource(R.drawable.check_normal);
        } else {
            appViewHolder.switchView.setImageResource(R.drawable.check_focused);
        }
        // A new listener is set on each bind and captures the position from that bind.
        appViewHolder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the ignore list follows the new value: true adds
                // the package, false removes it.
                appInfos.get(position).selected = !appInfos.get(position).selected;
                notifyDataSetChanged();
                if(appInfos.get(position).selected){
                    whitelist.addIgnored(context,appInfos.get(position).packageName);
                }else{
                    whitelist.removeIgnored(context,appInfos.get(position).packageName);
                }
            }
        });
    }

    static class AppViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView nameView;
        public ImageView switchView;
        public AppViewHolder(View itemView) {
            super(itemView);
            iconView= (ImageView) itemView.findViewById(R.id.app_icon);
            nameView= (TextView) itemView.findViewById(R.id.app_name);
            switchView= (ImageView) itemView.findViewById(R.id.app_switch);
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return appInfos==null? 0 : appInfos.size();
    }
}
