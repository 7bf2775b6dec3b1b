/*
 * Converts between epoch milliseconds, Date objects and date strings in a few fixed patterns,
 * compares date strings, builds dates offset from today and renders a relative "time ago" label.
 * Shared formatters and pattern constants are defined once, and many public methods are thin
 * aliases that funnel into formatMillis, parseMillis, convertDateFormat or
 * getDateStringOffsetDays. Most parsing failures are absorbed: converters return "" or -1, parse
 * returns null, and comparisons fall back to the current moment. All formatting uses the device's
 * default locale and time zone.
 */
package com.dravivia.pos.main.utils;

import android.text.format.Time;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * 时间管理类
 * </p>
 */
public class DateFormatUtil {

    /**
     * These are shared static instances, and SimpleDateFormat keeps mutable state while formatting
     * and parsing, so using them from several threads at once needs outside synchronization.
     */
    public final static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
    public final static DateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
    public final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final static DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public final static DateFormat slashMinuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    /**
     * The alias constants only rename three patterns: date-time with seconds, date-time to the
     * minute, and date only.
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DEFAULT = DEFAULT_PATTERN;
    public static final String SOURCE_PATTERN = DEFAULT_PATTERN;
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DISPLAY = PATTERN_DATE_TIME;
    public static final String TARGET_PATTERN = PATTERN_DATE_TIME;
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_FORMAT_PATTERN = DATE_PATTERN;
    public final static DateFormat DEFAULT_FORMAT = dateTimeFormat;

    public static String formatMillis(long millis) {
        return formatMillis(millis, dateTimeFormat);
    }

    /**
     * <p>
     * 毫秒转日期
     * </p>
     *
     * @param millis 将被转换的时间戳
     */
    public static String formatMillis(long millis, final DateFormat df) {
        return df.format(new Date(millis));
    }

    public static long parseToMillis(String date) {
        return parseMillis(date, dateTimeFormat);
    }

    /**
     * <p>
     * 有一种格式到另一种格式的转换
     * </p>
     *
     * @param date 将被转换的日期
     */
    public static String convertDateFormat(String date,
                                           final DateFormat fromDf, final DateFormat toDf) {
        try {
            // Any failure, including a string that does not match fromDf, is caught and turned
            // into "" instead of being thrown.
            long mills = fromDf.parse(date).getTime();
            return formatMillis(mills, toDf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * <p>
     * 日期转毫秒
     * </p>
     *
     * @param date 将被转换的时间
     */
    public static long parseMillis(String date, final DateFormat df) {
        try {
            // -1 is also a valid instant, one millisecond before the epoch, so a caller cannot
            // tell it from a failure by value alone.
            return df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 得到当前日期偏移指定天数后的日期
     */
    public static String getDateOffsetDays(int days) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar calen = Calendar.getInstance();
        calen.setTime(date);
        // Calendar is lenient by default, so an out-of-range day rolls over: adding 5 to day 30 of
        // a 30-day month lands on day 5 of the next month, and a negative offset moves back across
        // month and year ends.
        calen.set(Calendar.DATE, calen.get(Calendar.DATE) + days);
        Date date2 = null;
        try {
            // Formatting and then reparsing drops the time of day; the returned string equals
            // formatting the shifted calendar directly.
            date2 = fmt.parse(fmt.format(calen.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Logger.d("前7天==" + fmt.format(date2));
        return fmt.format(date2);
    }

    /**
     * Appends the time part to a yyyy-MM-dd string to give the first second of that day; endOfDay
     * gives the last whole second.
     */
    public static String startOfDay(String date) {
        return date + " 00:00:00";
    }

    public static String endOfDay(String date) {
        return date + " 23:59:59";
    }

    /**
     * 将时间戳转换为友好时间
     */
    public static String getFriendlyTimeSpan(long timeInMillis) {

        long now = System.currentTimeMillis();

        long span = now - timeInMillis;
        Logger.d("getFriendlyTimeSpanByNow -" + TimeUtils.millis2String(timeInMillis) + "-  now "
                + TimeUtils.millis2String(now) + " span" + span);
        // A future timestamp, which gives a negative span, is shown in full with %tc instead of as
        // a relative label.
        if (span < 0) {
            return String.format("%tc", timeInMillis);
        }

        // Example spans: 800 ms gives "刚刚", 45,300 ms gives "45秒前" by integer division, and
        // 150,000 ms gives "2分钟前"; an hour or more falls through to the calendar-day checks below.
        if (span < 1000) {
            return "刚刚";

        } else if (span < 60000L) {
            return String.format(Locale.getDefault(), "%d秒前", span / 1000);

        } else if (span < 3600000L) {
            return String.format(Locale.getDefault(), "%d分钟前", span / 60000L);
        }

        // Beyond an hour the label follows the calendar day: at or after local midnight gives 今天
        // plus HH:mm, the 24 hours before that give 昨天 plus HH:mm, and anything older gives
        // yyyy-MM-dd.
        long wee = getTodayStartMillis();
        if (timeInMillis >= wee) {
            return String.format("今天%tR", timeInMillis);

        } else if (timeInMillis >= wee - 86400000L) {
            return String.format("昨天%tR", timeInMillis);
        } else {
            return String.format("%tF", timeInMillis);
        }
    }

    /**
     * Returns local midnight of the current day in the default time zone, as epoch millis.
     */
    private static long getTodayStartMillis() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 比较两个日期大小
     * 1  date1>date2
     * -1 date1<date2
     * 0  date1=date2
     * @return int
     */
    public static int compareDates(String date1, String data2) {
        // Calendar.compareTo compares the instants and returns -1, 0 or 1. If a string fails to
        // parse, the error is only logged and that calendar keeps the current time, so the
        // comparison is made against now instead.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(date1));
            c2.setTime(df.parse(data2));
        } catch (ParseException e) {
            Log.e("DateUtil", "格式不正确");
        }
        return c1.compareTo(c2);
    }

    public static int compareDateTimes(String date1, String data2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(date1));
            c2.setTime(df.parse(data2));
        } catch (ParseException e) {
            Log.e("DateUtil", "格式不正确");
        }
        return c1.compareTo(c2);
    }

    public static int compareWithToday(String date1) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // The reference is midnight at the start of today.
        c2.setTimeInMillis(getTodayStartMillis());
        try {
            // Any time earlier today compares as 1, exactly midnight as 0, and anything before
            // today as -1.
            c1.setTime(df.parse(date1));
        } catch (ParseException e) {
            Log.e("DateUtil", "格式不正确");
        }
        return c1.compareTo(c2);
    }

    public static int compareSlashDates(String date1, String data2) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(date1));
            c2.setTime(df.parse(data2));
        } catch (ParseException e) {
            Log.e("DateUtil", "格式不正确");
        }
        return c1.compareTo(c2);
    }

    /**
     * 得到当前日期偏移指定天数后的日期，格式为yyyy/MM/dd
     */
    public static String getSlashDateOffsetDays(int days) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        Calendar calen = Calendar.getInstance();
        calen.setTime(date);
        calen.set(Calendar.DATE, calen.get(Calendar.DATE) + days);
        Date date2 = null;
        try {
            date2 = fmt.parse(fmt.format(calen.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fmt.format(date2);
    }

    /**
     * 得到当前日期偏移指定天数后的日期
     *
     * @return date
     */
    public static String getDateStringOffsetDays(int days) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar calen = Calendar.getInstance();
        calen.setTime(date);
        calen.set(Calendar.DATE, calen.get(Calendar.DATE) + days);
        Date date2 = null;
        try {
            date2 = fmt.parse(fmt.format(calen.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fmt.format(date2);
    }

    /**
     * 格式化时间 显示类似18:40的字符串
     *
     * @param hour   时
     * @param minute 分
     * @return 显示16:30模板的字符串
     */
    public static String formatHourMinute(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        // Zero-pads values under 10 only, so hour 9 and minute 5 give "09:05".
        if (hour < 10) sb.append("0");
        sb.append(hour);
        sb.append(":");
        if (minute < 10) sb.append("0");
        sb.append(minute);

        return sb.toString();
    }

    /**
     * 得到当前时间的字符串
     */
    public static String getCurrentTimeString() {
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int date = t.monthDay;
        // Time.month is zero-based, hence the +1. Month and day are not zero-padded, so the result
        // reads year/3/5, then two spaces, then 09:05.
        int month = (t.month + 1);
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;

        StringBuilder sb = new StringBuilder();
        sb.append(year).append("/").append(month).append("/").append(date);

        sb.append("  " + formatHourMinute(hour, minute));

        return sb.toString();
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return formatMillis(System.currentTimeMillis());
    }

    public static String formatDateTime(long millis) {
        return formatMillis(millis);
    }

    public static String formatTime(long millis) {
        return formatMillis(millis);
    }

    public static String formatTime(long millis, String pattern) {
        return formatMillis(millis, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒，失败返回 -1
     */
    public static long parseTime(String date) {
        return parseToMillis(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间只取 pattern 格式，例如日期部分
     */
    public static String formatDate(String date, String pattern) {
        // The input must be in yyyy-MM-dd HH:mm:ss. Passing "yyyy-MM-dd" as the pattern keeps only
        // the day part, and a mismatch yields "".
        return convertFormat(date, DEFAULT_PATTERN, pattern);
    }

    public static String formatDate(String date, String sourcePattern, String targetPattern) {
        return convertFormat(date, sourcePattern, targetPattern);
    }

    public static String convertFormat(String date, String sourcePattern, String targetPattern) {
        return convertDateFormat(date, new SimpleDateFormat(sourcePattern, Locale.getDefault()),
                new SimpleDateFormat(targetPattern, Locale.getDefault()));
    }

    public static Date parse(String date) {
        return parse(date, dateTimeFormat);
    }

    /**
     * @return 解析失败返回null
     */
    public static Date parse(String date, DateFormat df) {
        // Every exception is caught, so a null string and an unparseable string both come back as
        // null.
        try {
            return df.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String format(Date date, DateFormat df) {
        return date == null ? "" : df.format(date);
    }

    public static String format(Date date, String pattern) {
        return format(date, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    /**
     * 当前日期偏移指定天数后的日期 yyyy-MM-dd
     */
    public static String getDateByOffset(int days) {
        // The four methods below are aliases, and all of them return today shifted by days as
        // yyyy-MM-dd.
        return getDateStringOffsetDays(days);
    }

    public static String getDateByDayOffset(int days) {
        return getDateStringOffsetDays(days);
    }

    public static String getDayByOffset(int days) {
        return getDateStringOffsetDays(days);
    }

    public static String formatDayOffset(int days) {
        return getDateStringOffsetDays(days);
    }
}
