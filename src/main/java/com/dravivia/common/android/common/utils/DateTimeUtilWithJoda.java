package com.dravivia.common.android.common.utils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

/**
 * 基于 joda-time 的日期解析与天数计算
 */
public class DateTimeUtilWithJoda {

    public static final String FORMATTER_YYYYMMDD = "yyyyMMdd";
    public static final String FORMATTER_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析
     */
    public static DateTime format(String text) {
        return format(text, FORMATTER_DEFAULT);
    }

    public static DateTime format(String text, String pattern) {
        return DateTimeFormat.forPattern(pattern).parseDateTime(text);
    }

    /**
     * 从今天到 date 所在日相隔的天数：明天为 1，今天为 0，昨天为 -1
     */
    public static int differenceDaysWithToday(DateTime date) {
        return Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), date.withTimeAtStartOfDay()).getDays();
    }
}
