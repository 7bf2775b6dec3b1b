/*
 * Holds static calendar helpers: today's fields, day, minute and month arithmetic, parsing and
 * formatting with the FORMAT_* patterns, week and month ranges, a month grid and relative-time
 * text. Nearly every method builds its own Calendar or SimpleDateFormat per call, in the default
 * zone and locale except formatGmt8. The int-based APIs take 1-based months and convert to
 * Calendar's 0-based months, except dateOf, which takes 0-based months directly. parseDateTime,
 * parseDate, parseCompactDate and getMonthStartDate catch ParseException and return null, while
 * getCountdownMinutesSeconds lets it propagate.
 */
package com.dravivia.printer.universal.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	
	/**
     * 返回给定月份的天数
     * 
     * @param year
     * @param month
     * @return
     */
	public static int daysInMonth(int year, int month) {
		// Wrapping is a single step: any month above 12 becomes January of the next year and any
		// below 1 becomes December of the previous year, so 13 and 14 both give 31.
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Gregorian leap rule: 2000 and 2024 get 29 February, 1900 does not.
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			daysPerMonth[1] = 29;
		}
		int days = 0;
		try {
			days = daysPerMonth[month - 1];
		} catch (Exception e) {
			e.getStackTrace();
		}

		return days;
	}
	
	/**
     * 返回今年<br/>
     * 
     * @return int
     *
     */
    public static int currentYear() {
		Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
	}
    
    /**
     * 返回当前月份<br/>
     * 
     * @return int
     *
     */
    public static int currentMonth() {
		Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
	}
    
    /**
     * 返回当前天<br/>
     * 
     * @return int
     *
     */
    public static int currentDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
	}
    
    /**
     * 返回当前星期<br/>
     * 
     * @return int
     *
     */
    public static int currentDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
	}
    
    
	public static int[] currentWeekStart(){//年、月、日
		int[] dateArr = new int[3];
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs Sunday=1 to Saturday=7, so stepping back dayOfWeek-1 days reaches this
		// week's Sunday: a Wednesday (4) goes back 3 days.
		calendar.add(Calendar.DATE, -(DateUtil.currentDayOfWeek() - 1));
		dateArr[0] = calendar.get(Calendar.YEAR);
		dateArr[1] = calendar.get(Calendar.MONTH) + 1;
		dateArr[2] = calendar.get(Calendar.DAY_OF_MONTH);
		return dateArr;
	}
	
	/**
     * 根据给定年、月、日计算偏移日期<br/>
     * 
     * @param year
     * @param month
     * @param day
     * @param days
     * @return int[] 年、月、日
     *
     */
	public static int[] addDaysToDate(int year, int month, int day, int days){
		int[] dateArr = new int[3];
		// The default Calendar is lenient, so the add rolls months and years over: 2024-12-30 plus
		// 5 gives {2025, 1, 4}.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.add(Calendar.DATE, days);
		dateArr[0] = calendar.get(Calendar.YEAR);
		dateArr[1] = calendar.get(Calendar.MONTH) + 1;
		dateArr[2] = calendar.get(Calendar.DAY_OF_MONTH);
		return dateArr;
	}
    
    /**
	 * 根据年月获取该月第一天是当前周的第几天(星期日为0)<br/>
	 * @param year
	 * @param month
	 * @return int
	 *
	 */
	public static int firstDayOfWeekIndex(int year, int month){
		int week = 0;
		Calendar cal=Calendar.getInstance();
		cal.setTime(getMonthStartDate(year, month));
		// Turns DAY_OF_WEEK into a 0-based column, Sunday 0 to Saturday 6.
		week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if(week < 0) week = 0;
		return week;
	}
	
	/**
     * 根据年月获取该月的开始日期<br/>
     * 
     * @param year
     * @param month
     * @return Date
     *
     */
    @SuppressLint("SimpleDateFormat")
	public static Date getMonthStartDate(int year, int month){
    	
        // Zero-pads single-digit months to fit yyyy-MM-dd, e.g. 2016 and 4 become 2016-04-01,
        // parsed as local midnight on the 1st.
        StringBuilder date = new StringBuilder();
        String monthStr;
        if(month > 9){
        	monthStr = month + "";
        } else {
        	monthStr = "0" + month;
        }
        //2016-04-01 00:00:00
        date.append(year).append("-").append(monthStr).append("-").append("01");
        Date d = null;
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d = smf.parse(date.toString());
        } catch (ParseException e) {
        	System.out.println(e.getMessage());
        }
        return d;
	}

	public static String formatGmt8(Date date) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Uses a fixed GMT+8 zone whatever the device zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(date);
	}

	/**
	 * 返回本地日期和时间的字符串<br/>
	 * 
	 * @return String
	 * 
	 */
	public static String currentLocaleDateTime() {
        // LONG styles of the default locale, so the text follows the device language.
        DateFormat longDateInstance = DateFormat.getDateTimeInstance(
                DateFormat.LONG, DateFormat.LONG);
		return longDateInstance.format(new java.util.Date());
	}

	/**
     * 返回2008-10-25 13:20:00格式的字符串<br/>
     * 
     * @return String
     *
     */
    public static String currentDateTime() {
        DateFormat formater = new SimpleDateFormat(FORMAT_DATETIME);
        return formater.format(new Date());
    }
	
    /**
     * 将日期时间字符串2008-10-25 13:20:00按照该格式转化为Date型对象
     * 
     * @param dateTime
     * @return Date
     * 
     */
    public static Date parseDateTime(String dateTime) {
        DateFormat df = new SimpleDateFormat(FORMAT_DATETIME);
        Date date = null;
        try {
            date = df.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * 将日期时间字符串2008-10-25按照该格式转化为Date型对象
     * 
     * @param dateTime
     * @return Date
     * 
     */
    public static Date parseDate(String dateTime) {
        DateFormat df = new SimpleDateFormat(FORMAT_DATE);
        Date date = null;
        try {
            date = df.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * 将日期时间字符串20081025按照该格式转化为Date型对象
     *
     * @param dateTime
     * @return Date
     *
     */
    public static Date parseCompactDate(String dateTime) {
        try {
        	DateFormat df = new SimpleDateFormat(FORMAT_DATE_COMPACT);
        	return df.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将给定的日期转化为格式为2008-10-25 13:20:00字符串<br/>
     * 
     * @param date
     * @return String
     *
     */
    public static String formatDateTime(Date date) {
        return formatWithPattern(date, FORMAT_DATETIME);
    }
    
    /**
     * 将给定的日期转化为格式为2008-10-25字符串<br/>
     * 
     * @param date
     * @return String
     *
     */
    public static String formatDate(Date date) {
        return formatWithPattern(date, FORMAT_DATE);
    }

    /**
     * 将给定的日期转化为格式为10-25字符串<br/>
     *
     * @param date
     * @return String
     *
     */
    public static String formatMonthDay(Date date) {
        return formatWithPattern(date, FORMAT_MONTH_DAY);
    }
    /**
     * 将给定的日期转化为格式为13:20字符串<br/>
     *
     * @param date
     * @return String
     *
     */
    public static String formatTime(Date date) {
        return formatWithPattern(date, FORMAT_TIME);
    }

	/**
	 * 将给定的日期转化为格式为20081025字符串<br/>
	 *
	 * @param date
	 * @return String
	 *
	 */
	public static String formatCompactDate(Date date) {
		return formatWithPattern(date, FORMAT_DATE_COMPACT);
	}
	
	/**
	 * A null date yields an empty string; formatDateTime, formatDate, formatMonthDay, formatTime
	 * and formatCompactDate delegate here and share that.
	 */
	public static String formatWithPattern(Date date, String pattern) {
		if(date==null){
			return "";
		}
		DateFormat formater = new SimpleDateFormat(pattern);
		return formater.format(date);
	}

	/**
	 * 将date以长格式输出
	 * 
	 * @return 长格式的日期字符串
	 * 
	 */
	public static String formatLongDate(Date date) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
		return df.format(date);
	}

	/**
	 * 短格式输入日期
	 * 
	 * @param date
	 * 
	 * @return 短格式输入
	 * 
	 */
	public static String formatShortDate(Date date) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		return df.format(date);
	}
	
	/**
     * 将给定的日期转化为格式为2008-10字符串<br/>
     *
     * @param date
     * @return String
     *
     */
    public static String formatYearMonth(Date date) {
    	DateFormat formater = new SimpleDateFormat(DateUtil.FORMAT_YEAR_MONTH);
		return formater.format(date);
    }

	public static Date getMonthStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Only the day changes; the input's time of day stays.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static Date getMonthEnd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// getActualMaximum follows month length and leap years: any day in February 2024 maps to
		// the 29th.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}
    
	
	/**
     * 根据输入的月份sdate获取下个月<br/>
     * 
     * @return Date
     *
     */
	public static Date nextMonth(String sdate){
    	Calendar calendar = Calendar.getInstance();
    	SimpleDateFormat smf = new SimpleDateFormat(DateUtil.FORMAT_YEAR_MONTH);
    	try {
            // A yyyy-MM string parses to the 1st at midnight, then one month is added, so 2016-12
            // gives 2017-01-01; if parsing fails the add is skipped and the current time is
            // returned.
            calendar.setTime(smf.parse(sdate));
            calendar.add(Calendar.MONTH, 1);
        } catch (ParseException e) {
        	e.printStackTrace();
        }
		return calendar.getTime();
    }
    
	/**
     * 根据输入的日期获取下一天<br/>
     * 
     * @return Date
     *
     */
	public static Date nextDay(Date date){
    	Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
    }
    
    /**
     * 获得一个日期的所在周的日期<br/>
     * 
     * @param getTargDate
     * @param getWeekFromDate
     * @return Date
     * 
     *               将周一作为一周的第一天
     * 
     */
	public static Date[] getWeekRange(Date getTargDate, Date getWeekFromDate) {
		Calendar calendar = Calendar.getInstance();
		Date[] atDay = new Date[2];
		calendar.setTime(getTargDate);
		// DAY_OF_WEEK 2 is Monday, but set() moves within the calendar's current week, whose first
		// day depends on the locale, so the check below is what makes this the Monday on or before
		// the target; the second half does the same with Sunday (1) to get the Sunday on or after
		// getWeekFromDate.
		calendar.set(Calendar.DAY_OF_WEEK, 2);
		if (calendar.getTime().after(getTargDate)) // 得到的周一晚于给定日期时，退回上一周的周一
			calendar.add(Calendar.DATE, -7);
		atDay[0] = calendar.getTime();
		calendar.setTime(getWeekFromDate);
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		if (calendar.getTime().before(getWeekFromDate)) // 得到的周日早于给定日期时，前进到下一周的周日
			calendar.add(Calendar.DATE, 7);
		atDay[1] = calendar.getTime();

		return atDay;
	}

	public static int currentUnixTime() {
		// Whole seconds since the epoch, truncated and narrowed to int.
		final Long currentSeconds = System.currentTimeMillis() / 1000;
	    return currentSeconds.intValue();
	}
	
	public static Date getTodayStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Zeroes hour, minute and second in the default time zone to reach today's start.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime();
	}
	
	/**
	 * 构造日期实例
	 * 
	 * @param year
	 * 		包含世纪的年份
	 * @param aMonth
	 *          月份，从0-11
	 * @param dayOfMonth
	 *          日
	 * 
	 * @return 对应常量下的日期对象
	 * 
	 */
	public static Date dateOf(int year, int aMonth, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// aMonth is 0-based (0 is January), unlike addDaysToDate; the current time of day carries
		// over.
		calendar.set(year, aMonth, dayOfMonth);
		return calendar.getTime();
	}

	/**
	 * 在某天的基础上增加days天<br/>
	 * days 负数为减去的天<br/>
	 * 
	 * @param date
	 * @param days
	 * @return Date
	 *
	 */
	public static Date addDays(Date date, int days) {
		if (date == null)
			return null;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A zero count is turned into 1, so addDays(d, 0) returns the next day; negative counts go
		// backwards.
		calendar.add(Calendar.DATE, days == 0 ? 1 : days);
		return calendar.getTime();
	}

	/**
     * 在某个时间的基础上增加minutes分钟<br/>
     * minutes 负数为减去的分钟<br/>
     * 
     * @param date
     * @param minutes
     * @return Date
     *
     */
	public static Date addMinutes(Date date, int minutes) {
		if (date == null)
			return null;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// As in addDays, 0 minutes becomes +1 minute.
		calendar.add(Calendar.MINUTE, minutes == 0 ? 1 : minutes);
		return calendar.getTime();
	}

	/**
     * 在某个时间的基础上增加seconds秒<br/>
     * seconds 负数为减去的秒<br/>
     * 
     * @param date
     * @param seconds
     * @return Date
     *
     */
	public static Date addSeconds(Date date, int seconds) {
		if (date == null)
			return null;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// 0 seconds becomes +1 second.
		calendar.add(Calendar.SECOND, seconds == 0 ? 1 : seconds);
		return calendar.getTime();
	}

	/**
	 * 获取现在的年份与期望日期的差值
	 * 
	 * @param date
	 *            期望日期
	 * @return 年份差值
	 */
	public static int getYearDifference(Date date) {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		now.setTime(date);
		// Compares calendar years only: a date late in the previous year gives 1 even if it was
		// yesterday.
		return nowYear - now.get(Calendar.YEAR);
	}

	/**
	 * 当前日期增加months月
	 * 
	 * @param date 当前日期
	 * @param months 月份
	 * @return 当前日期前进months个月后的日期
	 */
	public static Date addMonths(Date date,int months){
		if (date == null) {
			return null;
		}
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		// 0 months becomes +1; Calendar clamps the day, so 31 January plus 1 gives the last day of
		// February.
		calendar.add(Calendar.MONTH, months==0?1:months);
		return calendar.getTime();
	}
	
	/**
	 * 获得一个月总天数的日历,最多六周
	 * @return Integer[] 数组位置0为日历的开始
	 */
	public static Integer[] getCalendarGrid(Date date) {
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Sunday is 1, so indexStart-1 is the grid index of the 1st.
		int indexStart=calendar.get(Calendar.DAY_OF_WEEK);//从1开始
		Integer[] dates=null;
		// Leading blanks plus days decide five or six weeks: a 31-day month starting Saturday (7)
		// needs 6 + 31 = 37 cells, so 42 are made, with day numbers at 6 to 36 and null elsewhere.
		if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH)+indexStart-1<=35) {
			//是否超过五周,即总天数是35天之内
			dates=new Integer[35];
		}else {
			dates=new Integer[42];
		}
		int max=calendar.getActualMaximum(Calendar.DAY_OF_MONTH)+indexStart-1;
		for(int i=indexStart-1;i<max;i++){
			dates[i]=calendar.get(Calendar.DATE);
			calendar.add(Calendar.DATE, 1);
		}
		return dates;
	}
	
	/**
	 * 获取某个时间距现在的时间显示形式,支持所有分钟级别(比如两分钟前、十分钟前、等等)、小时级别和天的显示 
	 * 如刚刚、30分钟前、一小时前、10天前
	 * @param start
	 * @param end
	 * @return
	 */
	public static String getRelativeTime(Date start,Date end) {
		// Splits start minus end into whole days, leftover hours and leftover minutes: 90 minutes
		// gives day 0, hour 1, minute 30, so the hours branch.
		long difference=start.getTime()-end.getTime();
		long day=difference/(1000*3600*24);
		long hour=difference/(1000*3600)-day*24;
		long minute=difference/(1000*60)-day*(24*60)-hour*60;
		// Under two minutes gives the just-now text; a gap of a day or more reports only days.
		if (day==0&&hour==0&&minute<2) {
			return "刚刚";
		}else if(day==0&&hour==0&&minute>=2) {
			return minute+"分钟前";
		}else if(day==0&&hour>=1){
			return hour+"小时前";
		}else {
			return day+"天前";
		}
	}

	/**
	 * 获取距离现在的倒计时，返回具体到分钟和秒的数组
	 *
	 * @param createOn
	 * @param timesOffsetInSec
	 * @return
	 * @throws ParseException
	 */
	public static int[] getCountdownMinutesSeconds(String createOn, int timesOffsetInSec) throws ParseException{
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sf.parse(createOn);
		// Milliseconds left until createOn plus the offset.
		long time = date.getTime() + timesOffsetInSec * 1000 - new Date().getTime();
		long days = time / 86400000;
		// Keeps only minutes within the hour and seconds within the minute: 2 h 5 min 30 s
		// (7,530,000 ms) gives minutes 125 - 120 = 5 and seconds 7530 - 7200 - 300 = 30, returned
		// as {5, 30}; hours and days are dropped.
		long minutes = time / 60000 - (days * 24 * 60) - (time/3600000 - days * 24) * 60;
		time = time/1000 - (days * 24 * 3600) - (time/3600000 - days * 24) * 3600 - minutes * 60;
		return new int[]{(int)minutes, (int)time};
	}
	
	/**
	 * date1 是否在date2日期之前或者等于date2日期
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isOnOrBefore(String date1,String date2){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		try {
			calendar1.setTime(sdf.parse(date1));
			calendar2.setTime(sdf.parse(date2));
		} catch (ParseException e) {
			Log.e("DateUtil", "格式不正确");
		}
		// Both values are local midnight of their date, so compareTo orders by day alone.
		return calendar1.compareTo(calendar2) <= 0;
	}
	
	/**
	 * date1 是否和date2是同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDay(String date1,String date2){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		try {
			calendar1.setTime(sdf.parse(date1));
			calendar2.setTime(sdf.parse(date2));
		} catch (ParseException e) {
			Log.e("DateUtil", "格式不正确");
		}
		return calendar1.compareTo(calendar2) == 0;
	}
	
	/**
	 * 根据日期返回中文格式的周（星期一－星期日）
	 * @param date
	 * @return
	 */
	public static String getChineseWeekday(Date date){
		String dateStr = "";
		String chinaWeekday = "";
		// Round-trips through yyyy-MM-dd to drop the time of day; only one of the seven checks
		// below can match, so one name is appended.
		dateStr = formatDate(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		
		try {
			calendar.setTime(sdf.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
			chinaWeekday += "星期天";
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
			chinaWeekday += "星期一";
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
			chinaWeekday += "星期二";
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
			chinaWeekday += "星期三";
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
			chinaWeekday += "星期四";
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
			chinaWeekday += "星期五";
		}
		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
			chinaWeekday += "星期六";
		}
			
		return chinaWeekday;
	}
	
	/**
	 * 确保路径文件夹存在
	 * @param path
	 */
	public static void ensureDirectory(String path) {
		File dir = new File(path);
        // mkdirs also creates missing parent folders; its boolean result is ignored.
        if (!dir.exists()) {
            dir.mkdirs();
        }
	}

	/**
	 * Patterns shared by the parse and format helpers above.
	 */
	public final static String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
	public final static String FORMAT_DATE = "yyyy-MM-dd";
	public final static String FORMAT_YEAR_MONTH = "yyyy-MM";
	public final static String FORMAT_YEAR_MONTH_COMPACT = "yyyyMM";
	public final static String FORMAT_DATE_COMPACT = "yyyyMMdd";
	public final static String FORMAT_MONTH_DAY = "MM-dd";
	public final static String FORMAT_TIME = "HH:mm";

	/**
	 * Short weekday labels indexed from Sunday at 0, matching DAY_OF_WEEK minus 1 as in
	 * firstDayOfWeekIndex.
	 */
	public static String[] WEEK_NAMES = new String[]{"周日","周一", "周二", "周三", "周四", "周五", "周六"};
}
