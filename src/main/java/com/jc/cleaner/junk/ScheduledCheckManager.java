/*
 * Turns the alarm broadcasts set by AlarmScheduler into reminder notifications. A receiver
 * registered for the common and daily check actions reposts each action as a StringWrapper. The
 * main-thread subscriber then starts a worker thread: the common action runs the memory reminder
 * and the high-memory warning, and the daily action runs the junk reminder. Each check reads its
 * switches and timestamps from PreferenceHelper, then asks NotificationHelper whether a push of
 * its type may show and records it. The target-hour state for the memory reminder lives in this
 * instance and is lost when unregister drops it.
 */
package com.jc.cleaner.junk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jc.cleaner.event.StringWrapper;
import com.jc.cleaner.model.ItemCounts;
import com.jc.cleaner.receiver.BroadcastReceiver;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.utils.CalendarUtils;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.utils.notification.NotificationHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定时任务管理
 */
public class ScheduledCheckManager {
    private ControlService service;
    private Context context;
    private ScheduledCheckReceiver receiver;
    private NotificationHelper notifier;

    /**
     * True when a new target hour must be drawn on the next memory check.
     */
    private boolean hourPending = true;
    private boolean checkEnabled = true;
    private boolean checking = false;
    /**
     * Hour of day at or after which the memory reminder is sent.
     */
    private int scheduledHour;
    private long lastCheckTime = 0L;



    private static ScheduledCheckManager instance = null;

    public static ScheduledCheckManager getInstance(ControlService service){
        if(instance==null){
            instance = new ScheduledCheckManager(service);
        }
        return instance;
    }

    private ScheduledCheckManager(ControlService service) {
        this.context = service.getApplicationContext();
        this.service = service;
        this.notifier = new NotificationHelper(this.context);
        this.lastCheckTime = 0;
        this.receiver = new ScheduledCheckReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.COMMON_SCHEDULED_CHECK");
        filter.addAction("android.intent.action.DAY_SCHEDULED_CHECK");
        this.context.registerReceiver(this.receiver, filter);

        boolean flag = EventBus.getDefault().isRegistered(this);
        if(flag==false){
            EventBus.getDefault().register(this);
        }
    }


    public void checkJunkReminder() {
        if (!PreferenceHelper.getBoolean(context, "junk_reminder_switch", true)) {
            return;
        }
        // Frequency in days, 3 by default; it is both the minimum gap between two junk reminders
        // and the number of days without a clean needed to send one.
        int sendFreq = PreferenceHelper.getInt(this.context, "junk_notify_freq", 3);
        if (this.notifier.canPushNotification(5)) {
            long currentTimeMillis = System.currentTimeMillis();
            long last_junk_freq_notify_time = PreferenceHelper.getLong(this.context, "junk_freq_notify_last_show", -1);
            // -1 means no reminder has been shown yet; with a frequency of 3, a reminder shown 72
            // hours ago or less blocks this one.
            if (last_junk_freq_notify_time != -1 && currentTimeMillis - last_junk_freq_notify_time <= ((long) sendFreq) * 86400000L) {
                return;
            }
            long last_clean_time = PreferenceHelper.getLong(this.context, "last_clean_time", 0);
            // Falls back to the first launch time when nothing has been cleaned yet; with neither
            // time recorded, no reminder is sent.
            if (last_clean_time == 0) {
                last_clean_time = PreferenceHelper.getLong(this.context, "first_launcher_time", 0);
            }
            if (last_clean_time == 0) {
                return;
            }
            // 距上次清理的天数
            long j = (currentTimeMillis - last_clean_time) / 86400000L;
            // Only whole days count: 4.5 days since the last clean gives 4, which is above a
            // frequency of 3 and sends; 3.9 days gives 3 and does not.
            if (j <= sendFreq) {
                return;
            }
            ItemCounts pushParams = new ItemCounts(5);
            // The day count travels in the cleaned field of the notification parameters.
            pushParams.cleaned = (int) j;
            this.notifier.recordPushSent(pushParams);
        }
    }

    class ScheduledCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reposting through the bus moves the handling to the main-thread subscriber below;
            // the receiver itself does no other work.
            EventBus.getDefault().post(new StringWrapper(intent.getAction()));
        }
    }

    /**
     * Runs on the main thread, so each check is moved to a new thread because it reads preferences
     * and package lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringWrapper event) {
        String value = event.getValue();
        switch (value) {
            case "android.intent.action.COMMON_SCHEDULED_CHECK":
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkMemoryReminder();
                        checkMemoryWarning();
                    }
                }).start();
                break;
            case "android.intent.action.DAY_SCHEDULED_CHECK":
                // The junk check runs when inside the daily window, or at any time when power
                // saving is off.
                if (NotificationHelper.isWithinDailyWindow() || (service != null && !service.isPowerSaveEnabled())) {
                    if (!checking) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker sets checking itself and clears it when
                                // checkJunkReminder returns, so a daily event that arrives after
                                // it is set is skipped.
                                checking = true;
                                checkJunkReminder();
                                checking = false;
                            }
                        }).start();
                    }

                }
                break;
            default:
                break;
        }
    }

    public void checkMemoryReminder() {
        if (!PreferenceHelper.isPushMessage(context)) {
            return;
        }
        if (!this.notifier.canPushNotification(8)) {
            return;
        }
        // The first call after a reminder draws a target hour from CommonUtils.randomInRange(8,
        // 20); later calls keep that hour until it is reached.
        if (this.hourPending) {
            this.scheduledHour = CommonUtils.randomInRange(8, 20);
            this.hourPending = false;
        } else if (this.scheduledHour == 0) {
            this.hourPending = true;
            return;
        }
        // The reminder is sent only when at least one user-installed app is listed.
        List willAutostartAppInfosOfCheck = MemoryBoostManager.getAutostartApps(this.context, 0);
        if (willAutostartAppInfosOfCheck == null || willAutostartAppInfosOfCheck.size() <= 0) {
            return;
        }
        // Example: with a target of 14, calls at 10:00 and 13:59 send nothing, while a call at
        // 14:05 sends and sets hourPending, so the next call draws again.
        if (CalendarUtils.getHourOfDay() >= this.scheduledHour) {
            ItemCounts pushParams = new ItemCounts(6);
            // scanned holds a random value from CommonUtils.randomInRange(200, 300), not a
            // measured count.
            pushParams.scanned = CommonUtils.randomInRange(200, 300);
            this.notifier.recordPushSent(pushParams);
            this.hourPending = true;
        }
    }

    /**
     * Warns when more than 70 % of the memory is in use, the figure at which the home pulses its
     * boost button. The warning shows the percentage.
     */
    public void checkMemoryWarning() {
        if (!PreferenceHelper.isPushMessage(context)) {
            return;
        }
        // Example: 71 percent passes and is sent as pending; exactly 70 does not.
        int percent = MemoryUtils.getCurrentMemoryPercent(context);
        if (percent > 70 && this.notifier.canPushNotification(1)) {
            ItemCounts pushParams = new ItemCounts(1);
            pushParams.pending = percent;
            this.notifier.recordPushSent(pushParams);
        }
    }

    /**
     * Clears the singleton, the bus subscription and the receiver; unregisterReceiver throws for a
     * receiver that is not registered, and the catch absorbs it, so a second call does not throw.
     */
    public void unregister(){
        instance = null;
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
