package com.telnerel.framelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date arithmetic.
 */
public class TimeUtils {

    /**
     * Seconds from start to end, both "yyyy-MM-dd HH:mm:ss".
     */
    public static long dateInterval(String start, String end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
    }
}
