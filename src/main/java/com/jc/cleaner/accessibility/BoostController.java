/*
 * Runs a deep boost over a list of apps, one app at a time, on the main thread. start copies the
 * list, puts a full-screen overlay on screen and plays the preparing animation. When that
 * animation ends, cleanNext opens the settings details page of the app at index and arms a
 * STEP_TIMEOUT fallback. The step moves on when that timeout fires or when onAppStopped comes
 * first. Both paths go through nextStep, which plays the clean animation, increments index and
 * calls cleanNext again. A run ends with callback.onFinished after the last app, or with cancel,
 * which hands back the apps from index onward.
 */
package com.jc.cleaner.accessibility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.accessibility.view.NewDeepCleanView;
import com.jc.cleaner.accessibility.view.PopupContentView;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep boost through the accessibility service: over an overlay with the UFO animation, it opens
 * each app's details page in turn, where MyAccessibilityService presses "force stop".
 */
public class BoostController {

    /**
     * Ends a run: onFinished once index passes the last app, or onCancelled from cancel with the
     * apps not yet reached.
     */
    public interface BoostCallback {
        void onFinished();

        void onCancelled(List<AppProcessInfo> leftList);
    }

    /**
     * Time given to each app's details page before the next app, if the service does not report
     * the stop earlier.
     */
    private static final long STEP_TIMEOUT = 3000;

    /**
     * Created lazily in the synchronized getInstance, so the service and the key receiver act on
     * the same run.
     */
    private static BoostController instance;

    /**
     * Posts the timeout on the main looper, so nextStep touches the overlay views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AppProcessInfo> apps = new ArrayList<>();
    private Context context;
    private BoostCallback callback;
    private PopupContentView popupView;
    private NewDeepCleanView deepCleanView;
    /**
     * Position in apps of the app being handled; it equals apps.size() once every app is done.
     */
    private int index;
    private boolean running;
    /**
     * True from opening a details page until nextStep runs, so each app advances at most once from
     * a report.
     */
    private boolean stepPending;

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            stepPending = false;
            deepCleanView.startCleanAnim(false, new NewDeepCleanView.CleanAnimListener() {
                @Override
                public void onFinished() {
                    // index moves only after the clean animation ends, so getCurrentPackage keeps
                    // naming the old app until then.
                    index++;
                    cleanNext();
                }
            });
        }
    };

    public static synchronized BoostController getInstance() {
        if (instance == null) {
            instance = new BoostController();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The package whose details page is open now, or null when no boost runs.
     */
    public String getCurrentPackage() {
        // Once the last app is done, index equals apps.size(), so this yields null rather than
        // reading past the end.
        return running && index < apps.size() ? apps.get(index).packageName : null;
    }

    public void start(List<AppProcessInfo> list, Context context, BoostCallback callback) {
        // The application context is kept because this singleton outlives the caller.
        this.context = context.getApplicationContext();
        this.callback = callback;
        apps.clear();
        apps.addAll(list);
        index = 0;
        running = true;
        // Must run before startPreparingAnim, because on first use it is what creates
        // deepCleanView.
        showPopupWindow();
        deepCleanView.startPreparingAnim(apps.size(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cleanNext();
            }
        });
    }

    private void cleanNext() {
        // After cancel, an animation that is still playing can end and call here; this return
        // stops the run from going on.
        if (!running) {
            return;
        }
        // An empty list reaches this at once after the preparing animation, so the run finishes
        // without opening any page.
        if (index >= apps.size()) {
            running = false;
            hidePopupWindow();
            callback.onFinished();
            return;
        }
        String packageName = apps.get(index).packageName;
        // The count is one-based, so the second app shows 2.
        deepCleanView.showCleaningApp(PackageUtils.getAppIcon(packageName), index + 1);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        stepPending = true;
        handler.postDelayed(nextStep, STEP_TIMEOUT);
    }

    /**
     * Called by MyAccessibilityService once it has force-stopped the current app.
     */
    public void onAppStopped() {
        // Reports that arrive when no step is waiting, or after cancel, are ignored.
        if (running && stepPending) {
            // The timeout is removed before nextStep runs directly, so the same step is not run a
            // second time 3 s later.
            handler.removeCallbacks(nextStep);
            nextStep.run();
        }
    }

    /**
     * Stops the boost (close button, home key); the apps not yet stopped go to the callback.
     */
    public void cancel() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(nextStep);
        hidePopupWindow();
        // The apps from index to the end are copied into a new list; with 5 apps and index 2, the
        // callback gets 3 apps.
        callback.onCancelled(new ArrayList<>(apps.subList(Math.min(index, apps.size()), apps.size())));
    }

    /**
     * Puts the overlay on screen unless it is there already.
     */
    public void showPopupWindow() {
        if (popupView == null) {
            popupView = new PopupContentView(context, null);
            deepCleanView = (NewDeepCleanView) popupView.findViewById(R.id.deep_clean_view);
            deepCleanView.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        // An attached view means the overlay already shows, so a second addView is skipped.
        if (popupView.getParent() != null) {
            return;
        }
        // Android 8.0 and later needs TYPE_APPLICATION_OVERLAY, and earlier versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key focus in the settings window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(popupView, params);
    }

    private void hidePopupWindow() {
        if (popupView != null && popupView.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(popupView);
        }
        // Dropping the view makes the next showPopupWindow build a fresh overlay.
        popupView = null;
    }
}
