/*
 * Date helpers that use the default time zone and locale. They format and parse yyyy-MM-dd text,
 * and build day boundaries by shifting a Calendar from now and then pinning its time to the start
 * or end of that day.
 */
package com.dravivia.common.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期字符串格式为 yyyy-MM-dd
 */
public class DateTimeUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static Date getToday() {
        return new Date();
    }

    public static String getTodayString() {
        return dateFormatString(getToday());
    }

    public static String dateFormatString(Date date) {
        // A fresh SimpleDateFormat per call keeps concurrent callers from sharing one instance,
        // which that class does not support.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 无法解析时返回 null
     */
    public static Date strToDate(String text) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        try {
            // The parsed Date is midnight of that day in the default time zone. Null, empty or
            // unparseable text gives null.
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * date 是否晚于 other
     */
    public static boolean moreThan(Date date, Date other) {
        // Strictly after: equal instants, or either argument null, give false.
        return date != null && other != null && date.after(other);
    }

    /**
     * 今天往后 days 天的日期，如 365 为一年后的同一天
     */
    public static String getDistanceYearDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding days rolls over month and year ends. For example, 3 days after the 30th of a
        // 31-day month lands on the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateFormatString(calendar.getTime());
    }

    /**
     * 今天 00:00:00
     */
    public static Date getTimesmorning() {
        return startOfDay(Calendar.getInstance()).getTime();
    }

    /**
     * 今天 23:59:59
     */
    public static Date getTimesnight() {
        return endOfDay(Calendar.getInstance()).getTime();
    }

    /**
     * 昨天 23:59:59
     */
    public static Date getYesterdayNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return endOfDay(calendar).getTime();
    }

    /**
     * 7 天前 00:00:00
     */
    public static Date getWeekFromNow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return startOfDay(calendar).getTime();
    }

    /**
     * 一个月前 00:00:00
     */
    public static Date getMoothFromNow() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps to the length of the target month. For example, one month before the
        // 31st of a month that follows a 30-day month gives the 30th.
        calendar.add(Calendar.MONTH, -1);
        return startOfDay(calendar).getTime();
    }

    /**
     * 一年前 00:00:00
     */
    public static Date getYearFromNow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        return startOfDay(calendar).getTime();
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Milliseconds are set to 999 so the bound covers the whole last second.
     */
    private static Calendar endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }
}
