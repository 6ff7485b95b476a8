/*
 * Watches screen on/off broadcasts and runs a once-per-second timer that compares the foreground
 * package with the locked-package set stored under "app_lock_key", asking AppLockService to show a
 * password window when a locked app is in front. A static flag, passwordWindowShown, stops further
 * windows until setPasswordWindowShown or screen-off clears it. Packages unlocked by a successful
 * password entry are kept in tempUnlockedPkgs and mirrored to the "temp_unlocked_pgk_set"
 * preference, which the timer check reads. The timer starts on screen-on when some package is
 * locked, and when a password is set; it stops on screen-off or when locking is disabled.
 */
package com.jc.cleaner.applock.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.applock.service.AppLockService;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.event.SetPasswordSuccessfulEvent;
import com.jc.cleaner.event.NamedStringWrapper;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockController {
    /**
     * Static, so every controller shares one timer; startAppLockTimer replaces it and
     * stopAppLockTimer cancels it.
     */
    private static Timer timer;
    /**
     * While true, each timer tick returns at once; it is set when the window is requested and
     * cleared by screen-off or setPasswordWindowShown(false).
     */
    private static boolean passwordWindowShown = false;
    private static AppLockController instance;
    private Context context;
    /**
     * Updated by screenReceiver; startAppLockTimer schedules polling only while this is true.
     */
    private boolean screenOn = true;
    /**
     * Also the monitor for both writers (screen-off clear and password success add), so the set
     * and its preference copy change together.
     */
    private Set<String> tempUnlockedPkgs = new HashSet<>();
    /**
     * Incremented before each delayed retry; retries run while it is at most 10, and it goes back
     * to 0 once it passes 10.
     */
    private int timerRetryCount = 0;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            try {
                // Read before the action check; a null or empty set means screen-on leaves the
                // timer stopped.
                Set<String> lockedPkgs = getLockedPackages(context);
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOn = true;
                    if (null != lockedPkgs && lockedPkgs.size() > 0) {
                        Log.d("AppLockController", "screen on");
                        Iterator<String> itr = lockedPkgs.iterator();
                        while (itr.hasNext()) {
                            Log.d("AppLockController", "locked pkg-->" + itr.next());
                        }
                        startAppLockTimer();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                    // Screen off stops polling, hides any window and forgets temporary unlocks, so
                    // every locked app asks for the password again after the screen comes back on.
                    stopAppLockTimer();
                    AppLockService.hidePasswordWindow(AppLockController.this.context);
                    passwordWindowShown = false;
                    synchronized (tempUnlockedPkgs) {
                        tempUnlockedPkgs.clear();
                        PreferenceHelper.putStringSet(context, "temp_unlocked_pgk_set", null);
                    }
                }
            } catch (Exception ex) {

            }
        }
    };

    public AppLockController(Context context) {
        this.context = context;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered on the given context; release must run to unregister it.
        this.context.registerReceiver(screenReceiver, screenFilter);
        // The isRegistered check keeps a second construction from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Not synchronized; the first caller's context is kept and later contexts are ignored until
     * release clears the instance.
     */
    public static AppLockController getInstance(Context context) {
        if (null != instance) {
            return instance;
        }

        instance = new AppLockController(context);

        return instance;
    }

    /**
     * Any running timer is cancelled before a new one is made, so repeated calls from screen-on
     * and password events leave a single polling task.
     */
    public synchronized void startAppLockTimer() {
        Log.d("AppLockController", "startAppLockTimer -->" + screenOn);
        if (screenOn) {
            if (timer == null) {
                timer = new Timer();
            } else {
                timer.cancel();
                timer = null;
                timer = new Timer();
            }
            try {
                // checks the foreground app once per second
                timer.schedule(new TimerTask() {
                    @Override public void run() {
                        try {
                            Log.d("AppLockController", "time run");
                            // The task stops the timer itself once the lock switch is off or
                            // usage-stats access is missing.
                            if (isAppLockEnabled()) {
                                showPasswordWindowIfLocked();
                            } else {
                                stopAppLockTimer();
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, 0, 1 * 1000);
            } catch (Exception ex) {
                // retry up to 10 times, one second apart
                if (null != context && context instanceof ControlService) {
                    // Retries are posted on the main looper and only when the context is a
                    // ControlService; for example, after repeated failures the 11th increment
                    // resets the count and no further retry is posted.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            timerRetryCount++;
                            if (timerRetryCount <= 10) {
                                startAppLockTimer();
                            } else {
                                timerRetryCount = 0;
                            }
                        }
                    }, 1 * 1000);
                }
            }
        } else {
            // Screen is off, so any existing timer is cancelled instead of rescheduled.
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        }
    }

    private void showPasswordWindowIfLocked() {
        Log.d("AppLockController", "isShowPasswordWindow" + passwordWindowShown);
        if (passwordWindowShown) {
            return;
        }

        Set<String> lockedPkgs = getLockedPackages(this.context);
        String pkg = AppLockChecker.getForegroundPackage(context);
        // The foreground package is fetched first, but nothing happens when no package is locked.
        if (null == lockedPkgs || lockedPkgs.size() == 0) {
            return;
        }
        // The temporary unlock list is read back from the preference rather than from
        // tempUnlockedPkgs.
        Set<String> unlockedPkgSet = PreferenceHelper.getStringSet(CustomApplication.getInstance().getApplicationContext(), "temp_unlocked_pgk_set", null);
        if (null == unlockedPkgSet) {
            Log.d("AppLockController", "unlockedPkgSet --> null");
        } else {
            Iterator<String> uitr = unlockedPkgSet.iterator();
            while (uitr.hasNext()) {
                Log.d("AppLockController", "unlockedPkgSet -->" + uitr.next());
            }
        }
        // Example: locked {a, b}, unlocked {b}: foreground b shows nothing; foreground a sets the
        // flag and shows the window, and later ticks return early until the flag is cleared.
        if (lockedPkgs.contains(pkg) && !passwordWindowShown && (null == unlockedPkgSet || !unlockedPkgSet.contains(pkg))) {
            passwordWindowShown = true;
            Log.d("AppLockController", "show password window isShowPasswordWindow-->" + passwordWindowShown);
            AnalyticsTracker.sendScreenView("app_locker_page");
            showLockScreen(pkg);
        }
    }

    private void showLockScreen(String pkg) {
        AppLockService.showPasswordWindow(context.getApplicationContext(), pkg);
    }

    /**
     * The log prints the old value, before assignment; setting false lets the next tick show the
     * window again.
     */
    public void setPasswordWindowShown(boolean shown) {
        Log.d("AppLockController", "setShowPasswordWindow -->" + passwordWindowShown);
        passwordWindowShown = shown;
    }

    /**
     * Both the "app_lock_open_switch" preference and usage-stats access are required.
     */
    private boolean isAppLockEnabled() {
        return PreferenceHelper.getBoolean(CustomApplication.getInstance().getApplicationContext(), "app_lock_open_switch", false)
                && AppLockChecker.isUsageStatsAllowed(CustomApplication.getInstance().getApplicationContext());
    }

    /**
     * Delivered on a background thread; the switch is turned on before the timer starts, so the
     * first tick sees locking enabled.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSetPasswordSuccessfulEvent(SetPasswordSuccessfulEvent event) {
        PreferenceHelper.putValue(CustomApplication.getInstance().getApplicationContext(), "app_lock_open_switch", true);
        startAppLockTimer();
    }

    /**
     * The event's value is the unlocked package; the whole in-memory set is rewritten to the
     * preference each time.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEnterPasswordSuccessfulEvent(NamedStringWrapper wrapper) {
        Log.d("AppLockController", "EnterPasswordSuccesfulEvent");
        synchronized (tempUnlockedPkgs) {
            tempUnlockedPkgs.add(wrapper.getValue());
            PreferenceHelper.putStringSet(CustomApplication.getInstance().getApplicationContext(), "temp_unlocked_pgk_set", tempUnlockedPkgs);
        }
    }

    /**
     * Same key that AppLockDao writes, so saved selections take effect on the next tick.
     */
    private Set<String> getLockedPackages(Context context) {
        return PreferenceHelper.getStringSet(context, "app_lock_key", null);
    }

    public synchronized void stopAppLockTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The singleton is cleared first so getInstance builds a fresh controller; an unregister
     * failure is ignored.
     */
    public void release() {
        instance = null;
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
