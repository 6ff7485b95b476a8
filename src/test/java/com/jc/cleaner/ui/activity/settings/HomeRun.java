package com.jc.cleaner.ui.activity.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.junk.AlarmScheduler;
import com.jc.cleaner.junk.ScheduledCheckManager;
import com.jc.cleaner.notification.NotificationToolsManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

/** The home as the launcher leaves it, and a drawer item tapped the way a user taps it. */
final class HomeRun {
    private HomeRun() {
    }

    /**
     * A new process: the app's singletons keep the Context of the test that made them (Robolectric
     * keeps static fields between tests), so each test starts without them.
     */
    static NewMainActivity home() throws Exception {
        return homeController().get();
    }

    static ActivityController<NewMainActivity> homeController() throws Exception {
        for (Class<?> type : new Class<?>[]{ScheduledCheckManager.class, AlarmScheduler.class,
                TemperatureManager.class, NotificationToolsManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            Object old = field.get(null);
            if (old != null && EventBus.getDefault().isRegistered(old)) {
                EventBus.getDefault().unregister(old);
            }
            field.set(null, null);
        }
        startRequestedServices();
        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class).setup();
        AppRun.idle(500);
        return home;
    }

    /** Like AppRun.startRequestedServices, but each test gets its own service objects (that one keeps them). */
    @SuppressWarnings("unchecked")
    static void startRequestedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(AppRun.app()).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()),
                    intent).create().startCommand(0, 1);
        }
    }

    /** Opens the drawer, taps the item and lets the drawer close; the item's action then runs. */
    static void tap(Activity home, int itemId) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        home.findViewById(itemId).performClick();
        frames(drawer);
    }

    /** The drawer slides in draw passes (computeScroll), which Robolectric does not run by itself. */
    private static void frames(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            AppRun.idle(16);
            drawer.computeScroll();
        }
    }

    /** Follows with the frames held, so setup's idle ends despite the cooler's endless animations. */
    static <T extends Activity> T followHeld(Activity from) throws Exception {
        ShadowChoreographer.setPaused(true);
        try {
            return AppRun.follow(from);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}
