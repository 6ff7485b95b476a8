/*
 * Static helpers for unit and screen-size conversion, time and date text, a battery charge-time
 * estimate with its localized text, a boost score built from preference checks and battery
 * readings, percentage rounding, country checks and home-screen shortcut broadcasts. Between
 * calls, the only state kept is the charge constants and one date format. getBatteryFullTimeText
 * builds on getChargeTimeRemaining, and getBoostScore adds the two level terms.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.gameboost.GameBoostActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Charge-time constants, one pair for USB and one for AC. The factor is added to the battery
     * level and the duration to the elapsed seconds before getChargeTimeRemaining divides the two
     * sums.
     */
    private static long usbFactor = 50;
    private static long usbDuration = 12288400;
    private static long acFactor = 50;
    private static long acDuration = 3967350;

    /**
     * Used by formatDate; it formats in the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final Pattern trimPattern = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");

    /**
     * Tests the event's coordinates against the view's on-screen rectangle taken from
     * getLocationOnScreen; points exactly on an edge count as inside.
     */
    public static boolean isTouchInsideView(View view,MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (event.getX() < x || event.getX() > (x + view.getWidth()) || event.getY() < y
                || event.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    public static int spToPx(int sp, Context context) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
        return px;
    }

    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5 dp at density
     * 1.5 is 7.5, plus 0.5 gives 8.
     */
    public static int dpToPx(Context appContext, float dp) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * densityDpi / 160 is the density scale, so 1920 pixels at 480 dpi gives 640.
     */
    public static float pixelsToDp(int screenHeight,DisplayMetrics displayMetrics){
        return ((float)screenHeight) / (displayMetrics.densityDpi / 160f);
    }

    public static void logDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();;
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float diff = pixelsToDp(screenHeight,metrics);
        Log.d("CommonUtils", "width:" + screenWidth + " high:" + screenHeight + " printDeviceDp:" + diff);
    }

    public static String getCurrentTime(Context context) {
        Date date = new Date();
        // The 12-hour pattern "h:mm" carries no AM/PM marker.
        SimpleDateFormat simpleDateFormat = android.text.format.DateFormat.is24HourFormat(context) ? new SimpleDateFormat(
                "HH:mm")
                : new SimpleDateFormat("h:mm");
        String timeStr = simpleDateFormat.format(date);
        return timeStr;
    }

    public static String getFormattedDateTime(Context context) {
        final long now = System.currentTimeMillis();
        return DateUtils.formatDateTime(context, now,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Returns -1 when unplugged and 0 for plug types other than AC or USB. Otherwise it divides
     * elapsed seconds plus the charger duration by level plus the charger factor, multiplies by
     * EXTRA_SCALE minus level and divides by 1000. For AC at level 50, scale 100 and 1000 s since
     * boot: 3968350 / 100 = 39683.5, times 50 = 1984175, which gives 1984.
     */
    public static long getChargeTimeRemaining(Intent batteryChangedIntent, int level) {
        long onBatteryTimeRemaining = SystemClock.elapsedRealtime() / 1000;
        long chargerFactor;
        long chargerDuration;
        switch (batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
        case 0:// discharging
            return -1;
        case BatteryManager.BATTERY_PLUGGED_AC:// AC charging
            chargerFactor = acFactor;
            chargerDuration = acDuration;
            break;
        case BatteryManager.BATTERY_PLUGGED_USB:// USB charging
            chargerFactor = usbFactor;
            chargerDuration = usbDuration;
            break;
        default:// unknown charge type
            return 0;
        }
        long divisor = level + chargerFactor;
        long dividend = onBatteryTimeRemaining + chargerDuration;
        double scaleToApply = 0;
        // make sure we avoid division by 0
        if (divisor > 0) {
            scaleToApply = ((double) dividend) / ((double) divisor);
        }
        double amountLeft = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0) - level;
        // The cast to long applies before the division by 1000, so the product is truncated first.
        return (long) (scaleToApply * amountLeft) / 1000;
    }

    /**
     * Rounds a/b to a whole percentage using the "#" pattern with English symbols, then parses the
     * digits back: 2 and 3 give 66.67, formatted "67", which returns 67.
     */
    public static int getPercent(int a, int b) {
        DecimalFormat df = new DecimalFormat();
        String style = "#";
        df.applyPattern(style);
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        float f2 = (float) a / (float) b;
        String finalValue = df.format(f2 * 100);
        return parsePercentage(finalValue);
    }

    public static int parsePercentage(String str) {
        int percent = 10;
        try {
            // Removing every non-digit also removes a minus sign, so "-5" becomes 5. Text with no
            // digits left, such as the result when b is zero, fails to parse and returns the
            // default 10.
            str = str.replaceAll("[^0-9]", "");
            str = str.trim();
            percent = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return percent;
    }

    /**
     * Returns null for the unplugged result of -1. Otherwise the estimate is divided by 60 and
     * split into hours and minutes: 1984 becomes 33, which is hour 0 and 33 minutes, so only the
     * minute text is used. A zero estimate below level 100 still shows one minute.
     */
    public static String getBatteryFullTimeText(Context context, Intent batteryChangedIntent, int level) {
        String fullTimeStr = null;
        int time = (int) getChargeTimeRemaining(batteryChangedIntent, level);
        if (time == -1) {
            return null;
        }
        time /= 60;
        int hour = time / 60;
        int minutes = time % 60;
        Resources r = context.getResources();
        String startText = r.getString(R.string.battery_full_time_start_text);
        if (hour == 0 && minutes > 0) {
            fullTimeStr = startText + " "
                    + r.getQuantityString(R.plurals.battery_full_time_minute, minutes,
                            minutes);
        } else if (hour > 0 && minutes == 0) {
            fullTimeStr = startText + " " + r.getQuantityString(R.plurals.battery_full_time_hour, hour, hour);
        } else if (hour > 0 && minutes > 0) {
            fullTimeStr = startText + " " + r.getQuantityString(R.plurals.battery_full_time_hour, hour, hour) + " "
                    + r.getQuantityString(R.plurals.battery_full_time_minute, minutes,
                            minutes);
        } else if (hour == 0 && minutes == 0 && level < 100) {
            fullTimeStr = startText + " " + r.getQuantityString(R.plurals.battery_full_time_minute, 1, 1);
        }
        // At level 100 the full-battery string replaces any text built above; without this, a zero
        // estimate at level 100 would return null.
        if (level == 100) {
            fullTimeStr = r.getString(R.string.battery_is_full);
        }
        return fullTimeStr;
    }

    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static String getSimCountry(Context context) {
        // Starting from the locale country keeps a value when the telephony lookup throws; a
        // successful lookup replaces it with the SIM's ISO code before lowercasing.
        String countryCode = Locale.getDefault().getCountry();
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Exception e) {
        }
        return countryCode.toLowerCase();
    }

    /**
     * Returns 100 when PreferenceHelper.isOptimizeAllWithinTenMinutes is false. Otherwise it
     * starts at 50, or at 70 when isOptimizeAllRecent is false, adds 15 for a recent boost and 5
     * for a recent clean, then adds both level terms. With base 70, no boost or clean, battery 40
     * and temperature 30, the result is 70 + 9 + 3 = 82.
     */
    public static int getBoostScore(Context context, int batteryQuantity, int batteryTemperature) {
        if (!PreferenceHelper.isOptimizeAllWithinTenMinutes(context)) {
            return 100;
        }
        int boostScore = 50;
        // The first half of this test always holds here, because the false case already returned
        // above.
        if (PreferenceHelper.isOptimizeAllWithinTenMinutes(context) && !PreferenceHelper.isOptimizeAllRecent(context)) {
            boostScore = 70;
        }
        if (PreferenceHelper.isBoostRecent(context)) {
            boostScore += 15;
        }
        if (PreferenceHelper.isCleanRecent(context)) {
            boostScore += 5;
        }
        boostScore += getMajorLevelPenalty(batteryQuantity);
        boostScore += getMinorLevelPenalty(batteryTemperature);
        return boostScore;
    }

    /**
     * Maps a level of 0..100 to 0..15, rising as the level falls, with integer truncation: 40
     * gives 60*15/100 = 9. Levels above 100 give negative values.
     */
    public static int getMajorLevelPenalty(int targetLevel) {
        return ((100 - targetLevel) * 15) / 100;
    }

    /**
     * Same shape scaled to 0..5: 30 gives 70*5/100 = 3.
     */
    public static int getMinorLevelPenalty(int targetLevel) {
        return ((100 - targetLevel) * 5) / 100;
    }

    /**
     * Sends the launcher install-shortcut broadcast with the name, icon, target intent and the
     * "duplicate" flag as extras. Whether a shortcut appears depends on the launcher that receives
     * it.
     */
    public static void createShortcut(Context context,String name,Intent intent,boolean isDuplicate,Bitmap icon){
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", isDuplicate);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }

    /**
     * Reads the default locale's country, not the SIM or the location, and compares it
     * case-insensitively; only US, KY and BZ return false.
     */
    public static boolean isOutsideExemptRegion(){
        String countryCode = Locale.getDefault().getCountry();

        if ("US".equalsIgnoreCase(countryCode) || "KY".equalsIgnoreCase(countryCode)|| "BZ".equalsIgnoreCase(countryCode)) {
            return false;
        }
        return true;
    }

    /**
     * The int cast truncates: 36.6 °C is 97.88 °F, returned as 97.
     */
    public static int celsiusToFahrenheit(float celsius) {
        return (int) (celsius * 1.8 + 32);
    }

    public static void createDesktopShortcut(Context context) {
        // A custom action is set on the launch intent before it goes to createShortcut, with
        // duplicates not requested.
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.setAction("com.jc.cleaner.desktop");
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_shortcut);
        CommonUtils.createShortcut(context,context.getResources().getString(R.string.app_name),intent,false,icon);
    }

    public static void createGameBoostShortcut(Context context){
        // Same pattern as createDesktopShortcut, using the game boost screen, title and logo.
        Intent intent = new Intent(context, GameBoostActivity.class);
        intent.setAction("com.jc.cleaner.gameboost");
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_boost_logo);
        CommonUtils.createShortcut(context,context.getResources().getString(R.string.game_boost),intent,false,icon);
    }

    public static String formatDate(long time){
        Date fuDate = new Date(time);
        String date = dateFormat.format(fuDate);
        return date;
    }

    /**
     * The result lies in [leftBound, rightBound) because nextInt excludes its bound. When
     * rightBound is not above leftBound, nextInt throws and 0 is returned.
     */
    public static int randomInRange(int leftBound, int rightBound){
        try{
            Random random = new Random();
            int result = leftBound + random.nextInt(rightBound - leftBound);
            return result;
        }catch (Exception e){
            return 0;
        }

    }
}
