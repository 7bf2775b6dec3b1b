// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) TimeUtils: conversions between millis, Date and text,
// "yyyy-MM-dd HH:mm:ss" by default.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    private static DateFormat defaultFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static String millis2String(long millis) {
        return millis2String(millis, defaultFormat());
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static long string2Millis(String time) {
        try {
            return defaultFormat().parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static String getNowString() {
        return millis2String(System.currentTimeMillis(), defaultFormat());
    }
}
