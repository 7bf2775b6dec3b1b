/*
 * Holds a date and time as separate day, month, year, hours and minute numbers, plus two
 * preformatted strings. Only ymdhmStr02 can be read back; the other fields have setters only, so
 * nothing here keeps them consistent with each other.
 */
package com.dravivia.pos.domain.model.model;

public class SelectDateModel {
    private String ymdhmStr02;
    private int day;
    private int month;
    private int year;
    private String ymdhmStr;
    private int hours;
    private int minute;

    public String getYmdhmStr02() {
        return ymdhmStr02;
    }

    public void setYmdhmStr02(String ymdhmStr02) {
        this.ymdhmStr02 = ymdhmStr02;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setYmdhmStr(String ymdhmStr) {
        this.ymdhmStr = ymdhmStr;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
