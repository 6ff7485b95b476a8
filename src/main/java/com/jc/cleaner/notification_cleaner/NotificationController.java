/*
 * Keeps an in-memory list of captured status-bar notifications and shows one ongoing summary
 * notification with up to four app icons, a "more" image and a count. onNotificationPosted filters
 * each incoming notification by the on/off preference, the ignore list and clearability, then
 * prepends it and records its package; removeItem and clearAll undo this. removeItem and
 * onNotificationPosted redraw the summary through updateMonitorNotification, which cancels it once
 * no packages remain, while clearAll cancels it directly. The singleton keeps the Context from its
 * first getInstance call.
 */
package com.jc.cleaner.notification_cleaner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.facebook.FacebookSdk;
import com.google.firebase.crash.FirebaseCrash;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationController {

    private static String TAG = "NotificationController";
    /**
     * Every notify and cancel of the summary uses this one id, so each update replaces the same
     * notification instead of adding another.
     */
    private static int NOTIFICATION_ID = 200;
    private static int REQUEST_CODE = 2004;
    private static int ALT_REQUEST_CODE = 2005;
    private static NotificationController instance;

    /**
     * Newest first: onNotificationPosted inserts at index 0, so position 0 is always the latest
     * capture.
     */
    private ArrayList<NotificationItem> notificationItems = new ArrayList<>();

    private Notification notification;
    private Context context;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * Distinct packages that still have at least one item; this set drives the icon row, while
     * notificationItems.size() drives the count.
     */
    private HashSet<String> monitoredPackages = new HashSet<>();
    private final NotificationIgnoreList ignoreList;

    private NotificationController(Context context) {
        this.context = context;
        ignoreList = NotificationIgnoreList.getInstance(this.context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Lazy singleton with no locking; the Context from the first call stays in use for the life of
     * the instance.
     */
    public static NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }

        return instance;
    }

    /**
     * Removes the item at position and, if no remaining item comes from the same package, drops
     * that package from the icon row before redrawing. Out-of-range positions do nothing; an item
     * without a StatusBarNotification stays in the list and nothing is redrawn.
     */
    public void removeItem(int position) {
        if (position >= 0 && notificationItems.size() > position) {

            StatusBarNotification statusBarNotification = notificationItems.get(position).statusBarNotification;
            if (statusBarNotification == null) return;
            String packageName = notificationItems.get(position).statusBarNotification.getPackageName();
            notificationItems.remove(position);
            boolean shouldRemoveFromMonitorPackages = true;
            // Scans after the removal so only other items count; a single match keeps the
            // package's icon.
            for (NotificationItem item : notificationItems) {
                if (item.statusBarNotification != null && packageName != null && packageName.equals(item.statusBarNotification.getPackageName())) {
                    shouldRemoveFromMonitorPackages = false;
                    break;
                }
            }

            if (shouldRemoveFromMonitorPackages) {
                monitoredPackages.remove(packageName);
            }

            updateMonitorNotification();
        }
    }

    /**
     * Returns the live list itself, so callers see and can change the very items that removeItem
     * indexes by position.
     */
    public List<NotificationItem> getItems() {
        return notificationItems;
    }

    /**
     * Empties both collections and cancels the summary directly rather than through
     * updateMonitorNotification; any exception from cancel is swallowed.
     */
    public void clearAll() {
        notificationItems.clear();
        monitoredPackages.clear();

        if (notificationManager != null) {
            try {
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Returns true only when the notification was captured. The switch preference defaults to on;
     * ignored packages and non-clearable notifications are rejected before anything is stored.
     */
    public boolean onNotificationPosted(StatusBarNotification sbn) {
        boolean isEnabled = PreferenceHelper.getBoolean(context, "notification_cleaner_switch_key", true);
        if (!isEnabled) {
            return false;
        }

        Set<String> ignoredPackages = ignoreList.getIgnoredPackages();
        // A null set is treated as empty so the contains check below cannot throw.
        if (ignoredPackages == null) {
            ignoredPackages = new HashSet<>();
        }


        if (ignoredPackages.contains(sbn.getPackageName())) {
            return false;
        }

        if (!sbn.isClearable()) return false;
        Notification cNotification = sbn.getNotification();
        String pkgName = sbn.getPackageName();

        Bundle extras = cNotification.extras;

        Log.d(TAG, "onNotificationPosted: " + sbn);
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.statusBarNotification = sbn;

        // Since monitoredPackages is a set, a repeat package adds nothing, while the item list
        // still grows: two notifications from one app give one icon and a count of 2.
        monitoredPackages.add(sbn.getPackageName());
        notificationItems.add(0, notificationItem);
        updateMonitorNotification();
        return true;

    }

    

    /**
     * The notification is built once and reused. Each call builds fresh views, sets them as its
     * content and notifies again under the same id.
     */
    private void updateMonitorNotification() {
        // A new RemoteViews starts with no recorded actions; reusing one would keep piling up the
        // actions of every earlier update.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_monitor_layout);

        if (notification == null) {

            // Built only on the first call, with the Facebook SDK's application context; ongoing
            // means the user cannot swipe it away, and tapping it fires createContentIntent.
            notification = new NotificationCompat.Builder(FacebookSdk.getApplicationContext())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOngoing(true)
                    .setContentIntent(createContentIntent(context))
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.notification_cleaner_icon)
                    .build();
        }
        // Swaps the new views into the cached notification, because setContent above only applied
        // to the first build.
        notification.contentView = remoteViews;

        // Blanks all five slots so any slot beyond the current package count shows no image.
        remoteViews.setImageViewBitmap(R.id.app_one, null);
        remoteViews.setImageViewBitmap(R.id.app_two, null);
        remoteViews.setImageViewBitmap(R.id.app_three, null);
        remoteViews.setImageViewBitmap(R.id.app_four, null);
        remoteViews.setImageViewBitmap(R.id.app_five, null);

        // At most five slots are used: slots 0 to 3 take the next packages in HashSet iteration
        // order, which is not insertion order, and slot 4 shows a fixed "more" image instead of a
        // fifth icon. Example: 7 packages give pkgCount 5, so four icons plus "more"; 2 packages
        // give two icons, and i reaching 2 ends the loop.
        int pkgCount = Math.min(5, monitoredPackages.size());
        if (pkgCount > 0) {
            int i = 0;
            Log.d(TAG, "showMonitorNotification: " + pkgCount);
            for (Iterator<String> iterator = monitoredPackages.iterator(); iterator.hasNext(); ) {
                String pkg = null;

                switch (i) {
                    case 0:
                        pkg = iterator.next();

                        remoteViews.setImageViewBitmap(R.id.app_one, loadAppIcon(pkg));
                        break;
                    case 1:
                        pkg = iterator.next();
                        remoteViews.setImageViewBitmap(R.id.app_two, loadAppIcon(pkg));
                        break;
                    case 2:
                        pkg = iterator.next();
                        remoteViews.setImageViewBitmap(R.id.app_three, loadAppIcon(pkg));
                        break;
                    case 3:
                        pkg = iterator.next();
                        remoteViews.setImageViewBitmap(R.id.app_four, loadAppIcon(pkg));
                        break;
                    case 4:
                        remoteViews.setImageViewResource(R.id.app_five, R.drawable.notification_more);
                        break;
                }

                i++;

                // Case 4 does not advance the iterator, so with five or more packages hasNext
                // stays true and this break is the only way out.
                if (i == pkgCount) {
                    break;
                }
            }

            // The count is every captured item, not distinct packages.
            remoteViews.setTextViewText(R.id.notification_nums, " " + notificationItems.size());
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            // No packages left, so the summary is cancelled; if the manager was never obtained it
            // is fetched again here, and a failure is reported to Firebase Crash.
            if (notificationManager != null) {
                try {
                    notificationManager.cancel(NOTIFICATION_ID);
                } catch (Exception e) {

                }

            } else {
                try {
                    if (context != null) {
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                } catch (Exception e) {
                    FirebaseCrash.report(new Exception("NotificationService bug 278 line"));
                }
            }
        }
    }

    /**
     * Tapping the summary opens NotificationCleanerActivity with extra from=notification.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent under REQUEST_CODE, and NEW_TASK lets
     * the activity start from a non-activity context.
     */
    private PendingIntent createContentIntent(Context context) {

        Intent intent = new Intent(context, NotificationCleanerActivity.class);
        intent.putExtra("from", "notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(context, REQUEST_CODE,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Returns the package's icon as a Bitmap, or null if the package is not installed, the same
     * null the slots are cleared with.
     */
    public Bitmap loadAppIcon(String packageName) {
        PackageManager packageManager = FacebookSdk.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return drawableToBitmap(info.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Renders the drawable at its own intrinsic size into a new bitmap, using RGB_565 only for
     * fully opaque drawables. Example: a 96x96 icon takes 18,432 bytes in RGB_565 and 36,864 in
     * ARGB_8888.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config cfg = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, cfg);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the secure setting as a colon-separated list of flattened component names and returns
     * true if any entry's package is this app's; entries that cannot be unflattened are skipped,
     * and an empty or missing setting gives false.
     */
    public static boolean isListenerEnabled(Context context) {
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabledListeners)) {
            String[] mEnabledNotificationListeners = enabledListeners.split(":");
            for (int i = 0; i < mEnabledNotificationListeners.length; i++) {
                ComponentName cn = ComponentName.unflattenFromString(mEnabledNotificationListeners[i]);
                if ((cn != null) && (cn.getPackageName().equals(context.getPackageName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the system notification-access screen; any exception from starting it, such as no
     * matching activity, is swallowed.
     */
    public static void openListenerSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }

}
