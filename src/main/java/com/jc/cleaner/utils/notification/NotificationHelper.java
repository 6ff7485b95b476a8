/*
 * Builds and shows warning notifications for several device conditions, and limits how often they
 * appear. pushWarningNotification picks a target activity, texts and analytics event from
 * counts.total and posts it under notification id 2, so each warning replaces the previous one.
 * canPushNotification gates a push on time since first launch, hour of day, the foreground app
 * (pre-Lollipop only) and the counters in shared preferences. recordPushSent posts the
 * notification and then updates those same per-type and global counters, which the gating checks
 * read back. recordPushSent does no gating itself, so the checks have to run before it.
 */
package com.jc.cleaner.utils.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.model.ItemCounts;
import com.jc.cleaner.ui.activity.BatterySaverActivity;
import com.jc.cleaner.ui.activity.NewBoostResultActivity;
import com.jc.cleaner.ui.activity.NewBoostScanActivity;
import com.jc.cleaner.ui.activity.NewJunkFilesScanActivity;
import com.jc.cleaner.utils.CalendarUtils;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.Calendar;

public class NotificationHelper {
    /**
     * Holds the application context, not whatever was passed in, so this helper never keeps a
     * caller's Activity alive; all preference reads and writes go through it.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * counts.total selects the warning kind (1 through 6); any other value posts nothing. Cases 1
     * through 6 each cancel id 2 first and then post a fresh notification under the same id.
     */
    public static void pushWarningNotification(Context context, ItemCounts counts) {
        Log.d("NotificationUtils", "pushNotifyWarningMessage: " + counts.total);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        NotificationCompat.Builder builder;
        Intent intent;
        RemoteViews views;
        // Every branch follows the same pattern: build a launch intent tagged with a "from" extra,
        // wrap it in a back stack, fill the expanded RemoteViews layout, and set a collapsed title
        // or ticker. Cases 1, 2, 5 and 6 also log an analytics event.
        switch (counts.total) {
            case 1: {
                // Removes any earlier warning so only one warning notification is visible at a
                // time.
                manager.cancel(2);
                intent = new Intent(context, NewBoostScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "notification");
                // The parent stack of NewBoostResultActivity is added before the target intent, so
                // the target activity sits on top of that back stack.
                stackBuilder.addParentStack(NewBoostResultActivity.class);
                stackBuilder.addNextIntent(intent);
                views = new RemoteViews(context.getPackageName(), R.layout.notification_warning_layout);
                views.setTextViewText(android.support.design.R.id.title, context.getString(R.string.notify_ram_title));
                // Html.fromHtml renders markup in the string resource after counts.pending is
                // formatted into it. The collapsed content text below repeats the same formatting.
                views.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.notify_ram_content,
                        counts.pending)));
                views.setTextViewText(R.id.action_btn, context.getResources().getString(R.string.boost));
                // Auto-cancel dismisses the notification when it is tapped. With
                // FLAG_CANCEL_CURRENT, an earlier matching PendingIntent with request code 0 is
                // discarded, so the new intent's extras are the ones delivered.
                builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_shortcut)
                        .setContentTitle(context.getString(R.string.notify_ram_title)).setContentText(Html.fromHtml(context.getString(
                                R.string.notify_ram_content, counts.pending))).setAutoCancel(true)
                        .setOngoing(false).setCustomBigContentView(views)
                        .setGroup("warning").setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
                AnalyticsTracker.sendEventWithCategory("notification_warning_category", "memory_high_push");
                break;
            }
            case 2: {
                manager.cancel(2);
                intent = new Intent(context, CoolResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "notification");
                stackBuilder.addParentStack(NewBoostResultActivity.class);
                stackBuilder.addNextIntent(intent);
                views = new RemoteViews(context.getPackageName(), R.layout.notification_warning_layout);
                views.setTextViewText(android.support.design.R.id.title, context.getResources().getString(R
                        .string.notify_cool_title));
                views.setTextViewText(R.id.msg, context.getString(R.string.notify_cool_content));
                views.setTextViewText(R.id.action_btn, context.getResources().getString(R.string.cooler_down));
                builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_shortcut).setContentTitle(context.getResources()
                        .getString(R.string.notify_cool_title)).setContentText(context.getString(R.string
                                .notify_cool_content)).setAutoCancel(true)
                        .setOngoing(false).setCustomBigContentView(views)
                        .setGroup("warning").setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
                AnalyticsTracker.sendEventWithCategory("notification_warning_category", "temp_high_push");
                break;
            }
            case 3: {
                manager.cancel(2);
                intent = new Intent(context, CoolResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This case opens the same activity as case 2 but with a different "from" tag,
                // which lets the target tell the two sources apart.
                intent.putExtra("from", "notification_temp_warning");
                stackBuilder.addParentStack(NewBoostResultActivity.class);
                stackBuilder.addNextIntent(intent);
                // Cases 3 and 4 use the shared view helper and set only a ticker, with no content
                // title or text, and they send no analytics event.
                views = NotificationHelper.createWarningViews(context, R.layout.notification_warning_layout,
                        R.string.notify_cpu_title, R.string.notify_cpu_content);
                builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_shortcut)
                        .setTicker(context.getResources().getString(R.string.notify_cpu_content)).setAutoCancel(true)
                        .setOngoing(false).setCustomBigContentView(views)
                        .setGroup("warning").setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
                break;
            }
            case 4: {
                manager.cancel(2);
                intent = new Intent(context, BatterySaverActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "notification");
                stackBuilder.addParentStack(NewBoostResultActivity.class);
                stackBuilder.addNextIntent(intent);
                views = NotificationHelper.createWarningViews(context, R.layout.notification_warning_layout,
                        R.string.notify_battery_title, R.string.notify_battery_content);
                builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_shortcut)
                        .setTicker(context.getResources().getString(R.string.notify_battery_content)).setAutoCancel(true)
                        .setOngoing(false).setCustomBigContentView(views)
                        .setGroup("warning").setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
                break;
            }
            case 5: {
                manager.cancel(2);
                intent = new Intent(context, NewJunkFilesScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "notification_junk_freq");
                stackBuilder.addParentStack(NewBoostResultActivity.class);
                stackBuilder.addNextIntent(intent);
                views = new RemoteViews(context.getPackageName(), R.layout.notification_warning_layout);
                views.setTextViewText(android.support.design.R.id.title, context.getString(R.string.notify_junk_feq_title));
                // The expanded message is formatted with counts.cleaned. The collapsed title below
                // uses counts.scanned with the same title and text resources as case 6.
                views.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.notify_junk_feq_content,
                        counts.cleaned)));
                views.setTextViewText(R.id.action_btn, context.getResources().getString(R.string.clean));
                builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_shortcut)
                        .setContentTitle(Html.fromHtml(context.getString(R.string.notify_junk_title,
                                counts.scanned))).setContentText(context.getResources().getString(R
                                        .string.notify_junk_content)).setAutoCancel(true)
                        .setOngoing(false).setCustomBigContentView(views)
                        .setGroup("warning").setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
                AnalyticsTracker.sendEventWithCategory("notification_warning_category", "junk_freq_push");
                break;
            }
            case 6: {
                manager.cancel(2);
                intent = new Intent(context, NewJunkFilesScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "notification_junk_remind");
                stackBuilder.addParentStack(NewBoostResultActivity.class);
                stackBuilder.addNextIntent(intent);
                views = new RemoteViews(context.getPackageName(), R.layout.notification_warning_layout);
                views.setTextViewText(android.support.design.R.id.title, Html.fromHtml(context.getString(R
                        .string.notify_junk_title, counts.scanned)));
                views.setTextViewText(R.id.msg, context.getResources().getString(R.string.notify_junk_content));
                views.setTextViewText(R.id.action_btn, context.getResources().getString(R.string.clean));
                builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_shortcut)
                        .setContentTitle(Html.fromHtml(context.getString(R.string.notify_junk_title,
                                counts.scanned))).setContentText(context.getResources().getString(R
                                        .string.notify_junk_content)).setAutoCancel(true)
                        .setOngoing(false).setCustomBigContentView(views)
                        .setGroup("warning").setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
                AnalyticsTracker.sendEventWithCategory("notification_warning_category", "junk_remind_push");
                break;
            }
            default: {
                // Leaves builder null so the check below skips notify. This path also skips the
                // cancel, so an existing warning stays visible.
                builder = null;
                break;
            }
        }
        if (builder != null) {
            // Id 2 matches the cancel calls above, so a new warning replaces the previous one
            // rather than adding another.
            manager.notify(2, builder.build());
        }
    }

    /**
     * Fills only the title and msg views. The action button keeps whatever text the layout
     * defines.
     */
    public static RemoteViews createWarningViews(Context context, int layoutId, int titleId, int contentId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(android.support.design.R.id.title, context.getResources().getString(titleId));
        views.setTextViewText(R.id.msg, context.getResources().getString(contentId));
        return views;
    }

    // A type may be pushed again unless it already reached the limit on the stored day.
    public boolean isWithinPushLimit(int type) {
        // Per-type cap: with LIMIT 2, a type stored as day 45 with count 2 is refused on day 45
        // but allowed again on day 46.
        final int LIMIT = 2;
        boolean allowed = false;
        int today = CalendarUtils.getDayOfYear();
        switch (type) {
            case 1: {
                // The default of -1 cannot equal a day of year, so a type that was never recorded
                // is allowed. These keys are the same ones recordPushSent writes for the matching
                // counts.total.
                if (today == PreferenceHelper.getInt(this.context, "push_notification_mem_day", -1) &&
                        PreferenceHelper.getInt(this.context, "push_notification_mem_count", 0)
                            >= LIMIT) {
                    return allowed;
                }
                else {
                    allowed = true;
                    return allowed;
                }
            }
            case 3: {
                if (today == PreferenceHelper.getInt(this.context, "push_notification_cpu_day", -1) &&
                        PreferenceHelper.getInt(this.context, "push_notification_cpu_count", 0)
                            >= LIMIT) {
                    return allowed;
                }
                else {
                    allowed = true;
                    return allowed;
                }
            }
            case 2: {
                if (today == PreferenceHelper.getInt(this.context, "push_notification_temp_day", -1) &&
                        PreferenceHelper.getInt(this.context, "push_notification_temp_count", 0)
                            >= LIMIT) {
                    return allowed;
                }
                else {
                    allowed = true;
                    return allowed;
                }
            }
            case 4: {
                if (today == PreferenceHelper.getInt(this.context, "push_notification_battery_day", -1) &&
                        PreferenceHelper.getInt(this.context, "push_notification_battery_count", 0)
                            >= LIMIT) {
                    return allowed;
                }
                else {
                    allowed = true;
                    return allowed;
                }
            }
            case 7: {
                if (today == PreferenceHelper.getInt(this.context, "push_notification_app_lock_day", -1) &&
                        PreferenceHelper.getInt(this.context, "push_notification_app_lock_count", 0)
                            >= LIMIT) {
                    return allowed;
                }
                else {
                    allowed = true;
                    return allowed;
                }
            }
            case 6: {
                if (today == PreferenceHelper.getInt(this.context, "push_notification_junk_day", -1) &&
                        PreferenceHelper.getInt(this.context, "push_notification_junk_count", 0)
                            >= LIMIT) {
                    return allowed;
                }
                else {
                    allowed = true;
                    return allowed;
                }
            }
            // Types without a case here, such as 5, fall through and are refused.
            default: {
                break;
            }
        }
        return allowed;
    }

    // At least one hour must have passed since the last push.
    public boolean isPushIntervalElapsed() {
        boolean elapsed = true;
        try {
            // A stored value of -1 (the default) means no push has been recorded yet, so the
            // interval counts as elapsed.
            long lastTime = PreferenceHelper.getLong(this.context, "push_notification_last_time", -1);
            // 3600000 ms is one hour. For example, a last push 30 minutes ago gives 1800000 <
            // 3600000, so the result is false.
            if ((lastTime != -1) && (System.currentTimeMillis() - lastTime < 3600000)) {
                elapsed = false;
            }
        }
        catch(Exception e) {
            // Any failure while reading the timestamp blocks the push rather than allowing it.
            elapsed = false;
        }

        return elapsed;
    }

    public boolean isPushAllowedToday(int maxCount) {
        boolean allowed = true;
        int today = CalendarUtils.getDayOfYear();
        int savedDay = PreferenceHelper.getInt(this.context, "push_notification_day", 0);
        // The comparison is strictly greater than. With maxCount 2, stored counts 0, 1 and 2 still
        // pass, and a push is refused only once the count reaches 3 on the same day. A stored day
        // other than today always allows the push.
        if ((savedDay == today) && (PreferenceHelper.getInt(this.context,
                "push_notification_today_count", 0) > maxCount)) {
            allowed = false;
        }

        return allowed;
    }

    private boolean shouldPushFor(int type) {
        // Type 2 is gated only by its own per-type daily limit. Every other type instead needs the
        // one-hour gap and the global daily count checked with maxCount 2.
        boolean allowed = type == 2 ? this.isWithinPushLimit(type) : this.isPushIntervalElapsed() && this.isPushAllowedToday(2);
        return allowed;
    }

    /**
     * Synchronized together with recordPushSent, so a check and a counter update on the same
     * instance cannot interleave.
     */
    public synchronized boolean canPushNotification(int type) {
        boolean allowed = false;
        if (this.isPushAllowedNow()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                String foregroundPackage = AppLockChecker.getForegroundPackage(this.context);
                // On pre-Lollipop devices, a push is refused when the foreground package is
                // unknown or is this app itself.
                if (TextUtils.isEmpty(foregroundPackage) || foregroundPackage.equals(this.context.getPackageName())) {
                    allowed = false;
                    return allowed;
                }
            }

            allowed = this.shouldPushFor(type);
        }

        return allowed;
    }

    /**
     * Posts the warning for counts.total and then records it, in this order. The reads happen
     * before any writes are committed, so the values are those from before this call. It returns
     * false in every case.
     */
    public synchronized boolean recordPushSent(ItemCounts counts) {
        SharedPreferences.Editor editor = PreferenceHelper.getPrefs(this.context).edit();
        int today = CalendarUtils.getDayOfYear();
        int savedDay = PreferenceHelper.getInt(this.context, "push_notification_day", 0);
        int todayCount = PreferenceHelper.getInt(this.context, "push_notification_today_count", 0);
        switch (counts.total) {
            case 1: {
                NotificationHelper.pushWarningNotification(this.context, counts);
                int day = PreferenceHelper.getInt(this.context, "push_notification_mem_day", 0);
                int count = PreferenceHelper.getInt(this.context, "push_notification_mem_count", 0);
                // A stored day of 0 means the type was never recorded. For example, mem_day 45
                // with count 1 becomes 45 with count 2 when today is 45, and 46 with count 1 when
                // today is 46.
                if ((day == 0) || (day != today)) {
                    day = today;
                    count = 0;
                }

                editor.putInt("push_notification_mem_day", day);
                editor.putInt("push_notification_mem_count", count + 1);
                break;
            }
            case 2: {
                NotificationHelper.pushWarningNotification(this.context, counts);
                int day = PreferenceHelper.getInt(this.context, "push_notification_temp_day", 0);
                int count = PreferenceHelper.getInt(this.context, "push_notification_temp_count", 0);
                if ((day == 0) || (day != today)) {
                    day = today;
                    count = 0;
                }

                editor.putInt("push_notification_temp_day", day);
                editor.putInt("push_notification_temp_count", count + 1);
                break;
            }
            case 3: {
                NotificationHelper.pushWarningNotification(this.context, counts);
                int day = PreferenceHelper.getInt(this.context, "push_notification_cpu_day", 0);
                int count = PreferenceHelper.getInt(this.context, "push_notification_cpu_count", 0);
                if ((day == 0) || (day != today)) {
                    day = today;
                    count = 0;
                }

                editor.putInt("push_notification_cpu_day", day);
                editor.putInt("push_notification_cpu_count", count + 1);
                break;
            }
            case 4: {
                NotificationHelper.pushWarningNotification(this.context, counts);
                int day = PreferenceHelper.getInt(this.context, "push_notification_battery_day", 0);
                int count = PreferenceHelper.getInt(this.context, "push_notification_battery_count", 0);
                if ((day == 0) || (day != today)) {
                    day = today;
                    count = 0;
                }

                editor.putInt("push_notification_battery_day", day);
                editor.putInt("push_notification_battery_count", count + 1);
                break;
            }
            case 5: {
                NotificationHelper.pushWarningNotification(this.context, counts);
                int day = PreferenceHelper.getInt(this.context, "push_notification_junk_freq_day", 0);
                int count = PreferenceHelper.getInt(this.context, "push_notification_junk_freq_count", 0);
                if ((day == 0) || (day != today)) {
                    day = today;
                    count = 0;
                }

                editor.putInt("push_notification_junk_freq_day", day);
                editor.putInt("push_notification_junk_freq_count", count + 1);
                // Case 5 also stores the time of this push under its own key, separate from the
                // global last-push time.
                editor.putLong("junk_freq_notify_last_show", System.currentTimeMillis());
                break;
            }
            case 6: {
                NotificationHelper.pushWarningNotification(this.context, counts);
                int day = PreferenceHelper.getInt(this.context, "push_notification_junk_day", 0);
                int count = PreferenceHelper.getInt(this.context, "push_notification_junk_count", 0);
                if ((day == 0) || (day != today)) {
                    day = today;
                    count = 0;
                }

                editor.putInt("push_notification_junk_day", day);
                editor.putInt("push_notification_junk_count", count + 1);
                break;
            }
            default: {
                // Other totals post nothing here, but the global counter and last-push time below
                // are still updated.
                break;
            }
        }

        // The daily counter starts over when the stored day is not today.
        if ((savedDay == 0) || (savedDay != today)) {
            todayCount = 0;
        }
        else {
            // Both values are equal in this branch, so the day written stays the same.
            today = savedDay;
        }

        // These three keys feed isPushAllowedToday and isPushIntervalElapsed. For example, saved
        // day 45 with count 2, when today is 45, becomes count 3, which blocks further pushes that
        // day for types other than 2.
        editor.putInt("push_notification_day", today);
        editor.putInt("push_notification_today_count", todayCount + 1);
        editor.putLong("push_notification_last_time", System.currentTimeMillis());
        // commit writes synchronously, so the next gating check sees the updated counters.
        editor.commit();
        return false;
    }

    // Pushes start one day after the first launch and only within the waking hours checked below.
    private boolean isPushAllowedNow() {
        boolean allowed = false;
        // 86400000 ms is 24 hours. A missing first_launcher_time reads as 0, so the elapsed time
        // is large and the check passes.
        if ((System.currentTimeMillis() - PreferenceHelper.getLong(this.context,
                "first_launcher_time", 0) > 86400000) && (this.isWithinWakingHours())) {
            allowed = true;
        }

        return allowed;
    }

    public boolean isWithinWakingHours() {
        int hour = CalendarUtils.getHourOfDay();
        // Allows hours 6 through 21. For example, 21:59 gives hour 21 and passes, while 22:00
        // fails.
        return hour >= 6 && hour < 22;
    }

    public static boolean isWithinDailyWindow() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Field 11 is Calendar.HOUR_OF_DAY. The window allows hours 9 through 22, which differs
        // from isWithinWakingHours.
        int hour = calendar.get(11);
        return hour > 8 && hour < 23;
    }
}
