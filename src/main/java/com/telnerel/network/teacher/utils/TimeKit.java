/*
 * Reads the current clock through a shared instance and turns a yyyy-MM-dd date into a
 * Monday-first weekday number.
 */
package com.telnerel.network.teacher.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Clock and calendar helpers.
 */
public class TimeKit {
    public static TimeKit me = new TimeKit();

    public long getSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, 1 for Monday to 7 for Sunday.
     */
    public static int getDayOfWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Monday as 2, so Sunday maps to 7 and every other day
        // shifts down by one: Wednesday, 4, becomes 3.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}
