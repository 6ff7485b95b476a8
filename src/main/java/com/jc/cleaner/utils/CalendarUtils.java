/*
 * Reads the current day of the year and the 24-hour hour from a Calendar in the device's default
 * time zone and locale.
 */
package com.jc.cleaner.utils;

import java.util.Calendar;

public class CalendarUtils {

    public static int getDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int getHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
