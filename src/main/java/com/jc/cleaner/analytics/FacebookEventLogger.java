/*
 * Enum singleton that creates one Facebook AppEventsLogger from the application instance and
 * forwards named events to it.
 */
package com.jc.cleaner.analytics;

import com.facebook.appevents.AppEventsLogger;
import com.jc.cleaner.CustomApplication;

public enum FacebookEventLogger {
    INSTANCE;
    private AppEventsLogger logger;

    FacebookEventLogger() {
        logger = AppEventsLogger.newLogger(CustomApplication.getInstance());
    }

    public void logEvent(String event) {
        if (logger != null) logger.logEvent(event);
    }

}
