/*
 * Schedules two repeating wall-clock alarms that broadcast the common and daily check actions
 * handled by ScheduledCheckManager, and keeps one screen-state receiver registered on the
 * application context. The synchronized getInstance builds the single instance lazily. Its
 * constructor records whether the screen was off at that moment, and that reading picks the common
 * interval: 60 s when off, 30 s when on. The daily action repeats every 1,500,000 ms, which is 25
 * minutes. unregister clears the instance and removes the receiver but leaves both alarms set.
 */
package com.jc.cleaner.junk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jc.cleaner.receiver.BroadcastReceiver;

/**
 * 闹钟时间安排
 */
public class AlarmScheduler {
    /**
     * Static, so it is computed once when the class loads: the first alarms fire 30 s after that
     * moment, not 30 s after each construction.
     */
    private static final long startTime = System.currentTimeMillis() + 30000;


    private Context context;
    private ScreenStateReceiver screenReceiver;
    private AlarmManager alarmManager;
    private boolean screenOff;
    private PendingIntent checkIntent;

    private static AlarmScheduler instance = null;

    public synchronized static AlarmScheduler getInstance(Context context){
        if(instance==null){
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    private AlarmScheduler(Context context) {
        // The application context is held because this singleton outlives whatever activity or
        // service passed its own context.
        this.context = context.getApplicationContext();
        updateScreenState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        this.screenReceiver = new ScreenStateReceiver();
        this.context.registerReceiver(this.screenReceiver, filter);
        Intent intent = new Intent("android.intent.action.COMMON_SCHEDULED_CHECK");
        this.checkIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        //屏幕关闭时检查间隔更长
        if (this.screenOff) {
            // AlarmManager replaces an alarm whose PendingIntent is equal, so building the
            // scheduler again after unregister resets these alarms rather than adding a second
            // set; from API 19 repeating alarms are inexact, so the intervals are approximate.
            this.alarmManager.setRepeating(AlarmManager.RTC, startTime, 60000, this.checkIntent);
        } else {
            this.alarmManager.setRepeating(AlarmManager.RTC, startTime, 30000, this.checkIntent);
        }
        this.alarmManager.setRepeating(AlarmManager.RTC, startTime, 1500000, PendingIntent.getBroadcast(this.context, 24, new Intent("android.intent.action.DAY_SCHEDULED_CHECK"), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void updateScreenState() {
        //记录当前屏幕是否关闭
        try {
           // If this throws, screenOff keeps its previous value, which is false on first
           // construction, so the 30 s interval is chosen.
           screenOff = !((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isScreenOff() {
        // Once unregister has cleared the instance, this returns false whatever screenOff holds.
        if (instance != null) {
            return screenOff;
        }
        return false;
    }

    public void unregister(){
        instance = null;
        if(screenReceiver!=null){
            context.unregisterReceiver(screenReceiver);
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }
    }
}
