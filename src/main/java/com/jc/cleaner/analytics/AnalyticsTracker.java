/*
 * Static wrapper around one Google Analytics tracker. init stores the context and creates the
 * tracker once, and the send methods forward screen views and events only after both exist.
 * sendEventWithCategory and sendEvent fill in a null label, a zero value and a fresh builder, then
 * delegate to sendEventWithBuilder. Calls made before init, or after tracker creation failed, are
 * dropped without error.
 */
package com.jc.cleaner.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

    /**
     * Both this and tracker must be non-null for isReady to let anything be sent.
     */
    private static Context appContext;
    private static Tracker tracker;

    public static void sendScreenView(String screenName) {
        if (isReady()) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Fills the caller's builder with category, action, label and value, then sends it, so callers
     * can set extra fields on the builder beforehand.
     */
    public static void sendEventWithBuilder(String category, String action, String lable, long value, HitBuilders.EventBuilder builder) {
        if (isReady()) {
            tracker.send(builder
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(lable)
                    .setValue(value)
                    .build());
        }
    }

    public static void sendEvent(String category, String action, String event) {
        sendEventWithBuilder(category, action, event, 0, new HitBuilders.EventBuilder());
    }

    public static void sendEventWithCategory(String category, String action) {
        sendEvent(category, action, null);
    }

    private static boolean isReady() {
        return appContext != null && tracker != null;
    }

    /**
     * Synchronized and guarded by the null check, so repeated or concurrent init calls create at
     * most one tracker. A failure is logged and leaves tracker null, which keeps isReady false.
     */
    private static synchronized void initTracker(Context context) {
        if (tracker == null) {
            try {
                tracker = GoogleAnalytics.getInstance(context).newTracker("YOUR_GA_TRACKING_ID");
            } catch (Exception e) {
                Log.e(AnalyticsTracker.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Replaces the stored context on every call but never replaces a tracker that already exists.
     */
    public static void init(Context context) {
        appContext = context;
        initTracker(appContext);
    }

}
