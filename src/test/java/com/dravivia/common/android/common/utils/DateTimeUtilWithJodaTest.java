/*
 * Checks that differenceDaysWithToday counts whole calendar days between a parsed date and today:
 * 0 for today, positive for future days, negative for past ones. It also checks that a stored date
 * with a clock time counts by its day alone.
 */
package com.dravivia.common.android.common.utils;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;

public class DateTimeUtilWithJodaTest {

    @Test
    public void daysToOutDateCountWholeDaysFromToday() {
        DateTime now = DateTime.now();
        // Dates are made from the current time, so the expected differences hold whichever day the
        // test runs.
        String today = now.toString(DateTimeUtilWithJoda.FORMATTER_YYYYMMDD);
        String inFifteenDays = now.plusDays(15).toString(DateTimeUtilWithJoda.FORMATTER_YYYYMMDD);
        String yesterday = now.minusDays(1).toString(DateTimeUtilWithJoda.FORMATTER_YYYYMMDD);

        assertEquals(0, DateTimeUtilWithJoda.differenceDaysWithToday(DateTimeUtilWithJoda.format(today, DateTimeUtilWithJoda.FORMATTER_YYYYMMDD)));
        assertEquals(15, DateTimeUtilWithJoda.differenceDaysWithToday(DateTimeUtilWithJoda.format(inFifteenDays, DateTimeUtilWithJoda.FORMATTER_YYYYMMDD)));
        assertEquals(-1, DateTimeUtilWithJoda.differenceDaysWithToday(DateTimeUtilWithJoda.format(yesterday, DateTimeUtilWithJoda.FORMATTER_YYYYMMDD)));
    }

    @Test
    public void reminderTimeWithClockParsesToItsDay() {
        // the last-reminder time is saved as yyyy-MM-dd HH:mm:ss
        String earlierToday = DateTime.now().withTime(0, 0, 1, 0).toString("yyyy-MM-dd HH:mm:ss");
        String yesterdayNight = DateTime.now().minusDays(1).withTime(23, 59, 59, 0).toString("yyyy-MM-dd HH:mm:ss");

        // The single-argument format parses the saved yyyy-MM-dd HH:mm:ss form.
        assertEquals(0, DateTimeUtilWithJoda.differenceDaysWithToday(DateTimeUtilWithJoda.format(earlierToday)));
        assertEquals(-1, DateTimeUtilWithJoda.differenceDaysWithToday(DateTimeUtilWithJoda.format(yesterdayNight)));
    }
}
