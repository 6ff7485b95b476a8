package com.jc.cleaner.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Presses "force stop" and confirms it on the app details page that BoostController opens.
 */
public class MyAccessibilityService extends AccessibilityService {

    public static boolean connected;
    /**
     * Set while the battery saver opens app details pages for a deep clean.
     */
    public static boolean batteryDeepClean;

    private static final String[] FORCE_STOP_IDS = {
            "com.android.settings:id/force_stop_button", "com.android.settings:id/right_button"};
    private static final String CONFIRM_ID = "android:id/button1";

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        BoostController controller = BoostController.getInstance();
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (!(controller.isRunning() || batteryDeepClean) || root == null) {
            return;
        }
        // The confirm dialog comes first: once it is answered the app is stopped.
        if (click(root, CONFIRM_ID)) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            controller.onAppStopped();
            return;
        }
        for (String id : FORCE_STOP_IDS) {
            if (click(root, id)) {
                return;
            }
        }
    }

    private boolean click(AccessibilityNodeInfo root, String viewId) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(viewId);
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isEnabled() && node.isClickable()) {
                return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        connected = false;
        super.onDestroy();
    }
}
