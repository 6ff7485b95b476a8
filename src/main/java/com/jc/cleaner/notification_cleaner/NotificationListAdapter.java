/*
 * Binds captured status-bar notifications to swipeable rows, each showing the posting app's icon,
 * a title, a message and the post time as HH:mm. Title and message come from the notification
 * extras; when both are empty, extractTexts pulls text out of the notification's RemoteViews
 * instead. The adapter holds the caller's list and changes it in clearNotifications and
 * removeNotification, sending the matching RecyclerView notifications. A row click passes the
 * row's position to the remove listener, which the holder receives at bind time.
 */
package com.jc.cleaner.notification_cleaner;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationListAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    private ItemRemovedListener removeListener;
    private ItemMarker clickListener;
    /**
     * The caller's list itself, so removals made here change the caller's data too.
     */
    private List<NotificationItem> notifications;
    private Context context;
    private int selectedPosition = -1;

    public NotificationListAdapter(Context context,List<NotificationItem> notifications) {
        super();
        this.context=context;
        this.notifications=notifications;
    }

    public void setRemoveListener(ItemRemovedListener listener){
        this.removeListener=listener;
    }

    public void setClickListener(ItemMarker listener){
        this.clickListener=listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Only view type 0 has a layout, and getItemViewType returns 0 for every position.
        if (viewType==0)
            return LayoutInflater.from(context).inflate(R.layout.notification_normal_item_layout,parent,false);
        else
            return null;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        if (viewType==0)
            return new NotificationViewHolder(realContentView);
        else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==0) {
            // Items whose statusBarNotification is null get no binding at all.
            if (notifications.get(position).statusBarNotification != null) {
                NotificationViewHolder normalItemViewHolder = (NotificationViewHolder) holder;
                // The position tag is what the holder's onClick reads when getAdapterPosition
                // reports no position (-1).
                normalItemViewHolder.itemView.setTag(position);
                // Listeners are copied onto the holder on every bind, so a recycled holder reports
                // to this adapter's current listeners.
                normalItemViewHolder.removeListener = this.removeListener;
                normalItemViewHolder.clickListener=this.clickListener;
                CharSequence title = null;
                title = notifications.get(position).statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence content = null;
                content = notifications.get(position).statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                // loadAppIcon returns null for a package that is not installed, which clears the
                // icon view.
                Drawable appIcon = loadAppIcon(notifications.get(position).statusBarNotification.getPackageName());
                normalItemViewHolder.iconView.setImageDrawable(appIcon);
                // Reset to visible because a recycled holder may still be INVISIBLE from an
                // earlier row that had no extractable text.
                normalItemViewHolder.messageView.setVisibility(View.VISIBLE);
                Log.d("NotificationList", "onBindViewHolder: "+title+"-->"+content);
                // With both extras empty, fall back to strings taken from the RemoteViews layout.
                if (TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)){
                    List<String> texts = extractTexts(notifications.get(position).statusBarNotification.getNotification());
                    // The trailing else belongs to this outer check. One string gives the generic
                    // title plus that string as the message. Two or more use the first two, so
                    // ["Alice","Hi","x"] shows title Alice and message Hi. None leaves the generic
                    // title and hides the message.
                    if (texts!=null&&texts.size()!=0)
                    if (texts.size()<2) {
                        normalItemViewHolder.titleView.setText(R.string.a_new_notification);
                        normalItemViewHolder.messageView.setText(texts.get(0));
                    } else {
                        normalItemViewHolder.titleView.setText(texts.get(0));
                        normalItemViewHolder.messageView.setText(texts.get(1));
                    } else{
                        normalItemViewHolder.titleView.setText(R.string.a_new_notification);
                        normalItemViewHolder.messageView.setVisibility(View.INVISIBLE);
                    }
                    for (String text : texts) {
                        Log.d("NotificationList", "content"+text);
                    }
                }else {
                    // When only one of the two is present, the missing one shows the
                    // a_new_notification string instead of staying blank.
                    normalItemViewHolder.titleView.setText(TextUtils.isEmpty(title)? context.getResources().getText(R.string.a_new_notification):title);
                    normalItemViewHolder.messageView.setText(TextUtils.isEmpty(content)? context.getResources().getText(R.string.a_new_notification):content);
                }
                normalItemViewHolder.timeView.setText(formatTime(notifications.get(position).statusBarNotification.getPostTime()));
            }
        }
    }

    /**
     * Holds the row's views and the listeners assigned in onBindViewHolder, and makes the whole
     * row its own click target.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView iconView;
        public TextView titleView;
        public TextView messageView;
        public TextView timeView;
        ItemRemovedListener removeListener;
        ItemMarker clickListener;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView= (ImageView) itemView.findViewById(R.id.notification_icon);
            titleView = (TextView) itemView.findViewById(R.id.notification_title);
            messageView = (TextView) itemView.findViewById(R.id.notification_message);
            timeView = (TextView) itemView.findViewById(R.id.notification_when);
        }

        @Override
        public void onClick(View v) {
            if (removeListener!=null) {
                // getAdapterPosition is -1 when the holder has no current adapter position, for
                // example after its item was removed. The position stored in the tag is used then,
                // and a missing or non-Integer tag is silently ignored.
                if (getAdapterPosition() != -1) {
                    removeListener.onItemRemoved(getAdapterPosition());
                } else {
                    try {
                        removeListener.onItemRemoved((Integer) itemView.getTag());
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
    /**
     * Collects the text arguments of setText calls recorded in the notification's RemoteViews,
     * taking contentView first and bigContentView if it is null; with neither, the list is empty.
     * Each recorded action is flattened into a Parcel and read back field by field. Only actions
     * whose leading int is 2 and whose method name is setText add text, and only String or
     * SpannableString values are kept, in recorded order. Any exception stops the scan and returns
     * what was collected so far.
     */
    public List<String> extractTexts(Notification contentView)  {
        List<String> texts=new ArrayList<>();
        RemoteViews remoteViews = contentView.contentView != null
                ? contentView.contentView
                : contentView.bigContentView;
        if (remoteViews == null) {
            return texts;
        }
        try {
            // Read the RemoteViews actions by reflection and collect the values passed to setText
            Field field = remoteViews.getClass().getDeclaredField("mActions");
            field.setAccessible(true);
            List<Parcelable> actions = (List<Parcelable>) field.get(remoteViews);
            for (Parcelable parcel : actions) {
                Parcel p = Parcel.obtain();
                // Writing and then rewinding to position 0 lets the fields be read back in the
                // order the action wrote them.
                parcel.writeToParcel(p, 0);
                p.setDataPosition(0);
                int tag = p.readInt();
                if (tag != 2) {
                    continue;
                }
                int viewId = p.readInt();
                String methodName = p.readString();
                if (methodName == null) {
                    continue;
                } else if (methodName.equals("setText")) {
                    // Skips one int that precedes the value, so the next read lands on the
                    // CharSequence.
                    p.readInt();
                    CharSequence value = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p);
                    if (value instanceof String) {
                        texts.add(value.toString());
                    } else if (value instanceof SpannableString) {
                        texts.add(((SpannableString) value).toString());
                    }
                }
                p.recycle();
            }
        } catch (Exception e) {
            Log.e("NotificationClassifier", e.toString());
        }
        return texts;
    }

    @Override
    public int getItemCount() {
         if (notifications!=null)
             return notifications.size();
         else
             return 0;
    }

    public void reset(){

    }


    /**
     * Removes from the front one item at a time, then sends a single range removal covering every
     * former row; an empty list sends nothing.
     */
    public void clearNotifications() {
        int size = notifications.size();
        Log.d("NotificationList", "clearNotifications: "+notifications.size());
        if (size>0) {
            for (int i = 0; i < size; i++) {
                notifications.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void removeNotification(int selectedPosition) {
        // The list only loses an item when the index is below its size, but the removal
        // notification is sent either way.
        if (notifications!=null && notifications.size()>selectedPosition){
            notifications.remove(selectedPosition);
        }
        notifyItemRemoved(selectedPosition);
    }
    private Drawable loadAppIcon(String p) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(p, PackageManager.GET_META_DATA);
            Drawable icon = ai.loadIcon(pm);
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
    /**
     * Formats as 24-hour HH:mm in the default time zone and drops the date, so a post time of 9:05
     * PM local shows "21:05".
     */
    public String formatTime(long notificationPostTime) {
        Date netDate = (new Date(notificationPostTime));
        SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
        return sfd.format(netDate);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
