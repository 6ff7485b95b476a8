/*
 * Exercises the settings screen reached from the home drawer. It checks the temperature unit and
 * how it shows on the home reminder and in the cooler, the region-based default unit, and the junk
 * reminder's frequency and switch by firing the daily-check alarm. It also checks the tools
 * notification switch, the smart locker switch and its delay after first launch, the home-screen
 * shortcut broadcast and the About version. State lives in default SharedPreferences. Locale and
 * TimeZone, which some tests change, are restored after each test.
 */
package com.jc.cleaner.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.widget.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final long DAY = 86400000L;
    /**
     * Captured when the instance is created, before a test changes them, so restore() can put back
     * the host's defaults for later tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppRun.app());
    }

    /**
     * Clicks the list item at the index in the newest AlertDialog, then idles so the choice's
     * handler and the screen refresh run before the test checks them.
     */
    private static void pick(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        AppRun.idle(300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "38°F" -> 38 */
    private static int degrees(String text) {
        // Drops everything from the first non-digit to the end: "38°F" becomes "38". A text that
        // starts with a non-digit, such as "-5°F", becomes "" and parseInt throws.
        return Integer.parseInt(text.replaceAll("[^0-9].*$", ""));
    }

    @Test
    public void fahrenheitChosenInSettingsShowsOnHomeAndInCooler() throws Exception {
        // A German locale makes Celsius the unit before any choice. The battery temperature of 600
        // tenths is 60°C, which is 140°F, so the Fahrenheit checks expect more than 100.
        Locale.setDefault(Locale.GERMANY);
        prefs().edit().putBoolean("first_l", false).commit();
        AppRun.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 600));
        ActivityController<NewMainActivity> homeRun = HomeRun.homeController();
        NewMainActivity home = homeRun.get();
        HomeRun.tap(home, R.id.nav_settings);
        // Home is paused before settings opens, so the later resume replays a return to home.
        homeRun.pause();
        Activity settings = AppRun.follow(home);
        assertEquals("°C", text(settings, R.id.temp_unit));

        settings.findViewById(R.id.pref_temp_unit).performClick();
        // Index 0 is Fahrenheit and is stored as temp_unit false; the region test shows index 1
        // stores true.
        pick(0);
        assertFalse(prefs().getBoolean("temp_unit", true));
        assertEquals("°F", text(settings, R.id.temp_unit));
        settings.findViewById(R.id.back_btn).performClick();
        assertTrue(settings.isFinishing());

        homeRun.resume();
        TextView reminder = (TextView) home.findViewById(R.id.cool_reminder_tv);
        // Polls up to 50 times at 100 ms until the reminder shows the new unit.
        for (int i = 0; i < 50 && !reminder.getText().toString().endsWith("°F"); i++) {
            AppRun.idle(100);
        }
        String onHome = reminder.getText().toString();
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertTrue(onHome, onHome.endsWith("°F") && degrees(onHome) > 100);

        home.findViewById(R.id.enter_cool_ll).performClick();
        // The cooler is followed with frames held, so its running animations do not keep setup's
        // idle from ending.
        Activity cooler = HomeRun.followHeld(home);
        assertEquals(CoolResultActivity.class, cooler.getClass());
        String inCooler = text(cooler, R.id.cool_anim_temperature);
        assertTrue(inCooler, inCooler.endsWith("°F") && degrees(inCooler) > 100);
    }

    @Test
    public void unitDefaultsByRegionUntilChosen() throws Exception {
        Locale.setDefault(Locale.US);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("°F", text(settings, R.id.temp_unit));
        settings.findViewById(R.id.pref_temp_unit).performClick();
        // In a US locale, with no stored choice, the dialog preselects Fahrenheit at index 0.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        pick(1);
        assertTrue(prefs().getBoolean("temp_unit", false));

        Locale.setDefault(Locale.GERMANY);
        // Clearing preferences removes the stored choice, so the region default applies again.
        prefs().edit().clear().commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("°C", text(settings, R.id.temp_unit));
        settings.findViewById(R.id.pref_temp_unit).performClick();
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    /**
     * Sends every scheduled alarm whose saved intent has the daily-check action, as the alarm
     * would when due; other alarms are left alone.
     */
    private static void fireDailyCheck() throws Exception {
        AlarmManager alarms = (AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (operation != null && "android.intent.action.DAY_SCHEDULED_CHECK"
                    .equals(shadowOf(operation).getSavedIntent().getAction())) {
                operation.send();
            }
        }
    }

    /**
     * Polls in 100 ms steps (50 ms idle plus 50 ms sleep) until notification id 2 is posted, and
     * returns null after the limit. A check that expects none therefore waits the full time.
     */
    private static Notification junkNoticeWithin(long millis) throws Exception {
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (long waited = 0; waited < millis; waited += 100) {
            AppRun.idle(50);
            Thread.sleep(50);
            if (shadowOf(manager).getNotification(2) != null) {
                return shadowOf(manager).getNotification(2);
            }
        }
        return null;
    }

    @Test
    public void junkReminderWaitsForChosenFrequencyAndObeysSwitch() throws Exception {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Picks a GMT offset that makes local time midday whatever the host clock says. At 03 UTC,
        // floorMod(21, 24) - 12 = 9 gives GMT+09:00, which is 12:00 local. At 20 UTC, 4 - 12 = -8
        // gives GMT-08:00. Offsets fall between -12 and +11.
        int offset = Math.floorMod(12 - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        long now = System.currentTimeMillis();
        // First launch is set 30 days back.
        prefs().edit().putLong("first_launcher_time", now - 30 * DAY).commit();

        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_settings);
        Activity settings = AppRun.follow(home);
        settings.findViewById(R.id.pref_junk_ntf_frequency).performClick();
        // Index 2 is the 7-day choice, stored as 7.
        pick(2);
        assertEquals(7, prefs().getInt("junk_notify_freq", 0));
        assertEquals("Every 7 days", text(settings, R.id.frequency_des));

        // A clean 5 days ago is inside the 7-day period, so the daily check must post nothing.
        prefs().edit().putLong("last_clean_time", now - 5 * DAY).commit();
        fireDailyCheck();
        assertNull(junkNoticeWithin(1500));

        // 8 days is past the period, but the switch is turned off below, so still nothing is
        // posted.
        prefs().edit().putLong("last_clean_time", now - 8 * DAY).commit();
        SwitchCompat junkSwitch = (SwitchCompat) settings.findViewById(R.id.junk_ntf_switch_button);
        assertTrue(junkSwitch.isChecked());
        junkSwitch.performClick();
        assertFalse(prefs().getBoolean("junk_reminder_switch", true));
        fireDailyCheck();
        assertNull(junkNoticeWithin(1500));

        // With the switch back on and the last clean overdue, the reminder must appear within 10
        // s.
        junkSwitch.performClick();
        fireDailyCheck();
        assertNotNull(junkNoticeWithin(10000));
    }

    @Test
    public void toolsBarSwitchPostsAndCancelsTheToolsNotification() throws Exception {
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_settings);
        Activity settings = AppRun.follow(home);
        SwitchCompat toolsSwitch = (SwitchCompat) settings.findViewById(R.id.notify_toggle_switch_button);
        assertTrue(toolsSwitch.isChecked());

        // Turning the switch off stores notify_bar false and removes notification 20000. A newly
        // built settings screen reads the stored value back.
        toolsSwitch.performClick();
        assertFalse(prefs().getBoolean("notify_bar", true));
        assertNull(shadowOf(manager).getNotification(20000));
        Activity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.notify_toggle_switch_button)).isChecked());

        toolsSwitch.performClick();
        assertTrue(prefs().getBoolean("notify_bar", false));
        Notification tools = shadowOf(manager).getNotification(20000);
        assertNotNull(tools);
        // Turning it on posts the tools notification as ongoing.
        assertTrue((tools.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        toolsSwitch.performClick();
        assertNull(shadowOf(manager).getNotification(20000));
    }

    @Test
    public void smartLockerSwitchStoresBothFlagsAndCloseTime() throws Exception {
        // First launch 7 hours ago is late enough for the smart locker row to show; the next test
        // shows it still hidden after 1 hour.
        prefs().edit().putLong("first_launcher_time", System.currentTimeMillis() - 7 * 3600000L).commit();
        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_settings);
        Activity settings = AppRun.follow(home);
        View row = settings.findViewById(R.id.pref_smart_locker);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity locker = AppRun.follow(settings);
        assertEquals(SmartLockerSettingsActivity.class, locker.getClass());
        SwitchCompat lockerSwitch = ((Preference) locker.findViewById(R.id.pref_smart_locker)).getSwitch();
        assertFalse(lockerSwitch.isChecked());

        // Turning the switch on sets all three flags and stores a close time of 0.
        lockerSwitch.performClick();
        assertTrue(prefs().getBoolean("settings_battery_lock_key", false));
        assertTrue(prefs().getBoolean("user_open_charge", false));
        assertTrue(prefs().getBoolean("user_init", false));
        assertEquals(0L, prefs().getLong("battery_close_time", -1));

        // simple_locker_open_key is set first to show that turning the switch off clears it too,
        // along with stamping the close time with the current time.
        prefs().edit().putBoolean("simple_locker_open_key", true).commit();
        lockerSwitch.performClick();
        assertFalse(prefs().getBoolean("settings_battery_lock_key", true));
        assertFalse(prefs().getBoolean("user_open_charge", true));
        assertFalse(prefs().getBoolean("simple_locker_open_key", true));
        assertTrue(System.currentTimeMillis() - prefs().getLong("battery_close_time", 0) < 60000);

        // Only user_open_charge is true here while settings_battery_lock_key stays false, and the
        // switch still shows checked.
        prefs().edit().putBoolean("user_open_charge", true).commit();
        locker = Robolectric.buildActivity(SmartLockerSettingsActivity.class).setup().get();
        assertTrue(((Preference) locker.findViewById(R.id.pref_smart_locker)).getSwitch().isChecked());
    }

    @Test
    public void smartLockerRowWaitsForDelayAfterFirstLaunch() throws Exception {
        prefs().edit().putLong("first_launcher_time", System.currentTimeMillis() - 3600000L).commit();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One hour after first launch the row is GONE.
        assertEquals(View.GONE, settings.findViewById(R.id.pref_smart_locker).getVisibility());
    }

    @Test
    public void shortcutRequestOpensHome() throws Exception {
        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_settings);
        Activity settings = AppRun.follow(home);
        settings.findViewById(R.id.pref_shortcut).performClick();

        Intent request = null;
        // Keeps the last install-shortcut broadcast if more than one was sent.
        for (Intent sent : shadowOf(AppRun.app()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                request = sent;
            }
        }
        assertNotNull(request);
        assertEquals("Cleaner", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(request.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent shortcut = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.jc.cleaner.desktop", shortcut.getAction());

        // Checks that the shortcut's action resolves to NewMainActivity inside this package, then
        // launches home with that intent and expects it to stay open.
        List<ResolveInfo> targets = AppRun.app().getPackageManager().queryIntentActivities(
                new Intent(shortcut.getAction()).setPackage(AppRun.app().getPackageName()), 0);
        assertEquals(NewMainActivity.class.getName(), targets.get(0).activityInfo.name);
        Activity opened = Robolectric.buildActivity(NewMainActivity.class, shortcut).setup().get();
        assertFalse(opened.isFinishing());
    }

    @Test
    public void aboutShowsInstalledVersion() throws Exception {
        NewMainActivity home = HomeRun.home();
        HomeRun.tap(home, R.id.nav_settings);
        Activity settings = AppRun.follow(home);
        settings.findViewById(R.id.pref_about).performClick();
        Activity about = AppRun.follow(settings);
        assertEquals(AboutActivity.class, about.getClass());
        // The expected version comes from the installed package info rather than a fixed string.
        String version = AppRun.app().getPackageManager().getPackageInfo(AppRun.app().getPackageName(), 0).versionName;
        assertEquals("Version " + version, text(about, R.id.about_versions));
    }
}
