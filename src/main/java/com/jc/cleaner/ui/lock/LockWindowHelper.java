package com.jc.cleaner.ui.lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Overlay windows shown over other apps: the window type for the platform level, full-screen
 * parameters, and add/remove calls that swallow window-manager failures.
 */
public class LockWindowHelper {

    /**
     * From Android 8.0 only TYPE_APPLICATION_OVERLAY may be drawn over other apps.
     */
    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static WindowManager.LayoutParams createOverlayParams(Context context) {
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, getOverlayWindowType(), flags,
                PixelFormat.TRANSLUCENT);
    }

    public static void addViewSafely(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeViewSafely(WindowManager windowManager, View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off the insecure keyguard so the overlay is what the user sees after screen-on.
     */
    public static void dismissKeyguard(Context context) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardManager.newKeyguardLock("lock_window").disableKeyguard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
