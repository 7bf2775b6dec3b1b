/*
 * Builds five NumberPicker wheels for year, month, day, hour and minute inside the given
 * container, and keeps the chosen moment between the begin and end times parsed at construction. A
 * change on the year, month, day or hour wheel calls updateRanges. updateRanges narrows each lower
 * wheel to the span the wheels above still allow and clamps its value. setSelected and
 * setSelectedDate feed a moment in from the top down, and getSelectedDate reads the wheels back as
 * text.
 */
package com.dravivia.pos.presentation.view.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 嵌入页面的日期滚轮（年、月、日，可选时、分），范围为构造时给出的起止时间（yyyy-MM-dd HH:mm）
 */
public class CustomDatePicker {

    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * These are the inclusive bounds. updateRanges compares every wheel against their fields, and
     * nothing changes them after the constructor.
     */
    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * This flag only decides whether getSelectedDate appends hours and minutes. Hidden wheels
     * still hold values and are still clamped.
     */
    private boolean showPreciseTime = true;

    public CustomDatePicker(View container, String beginTime, String endTime) {
        begin.setTime(parse(beginTime, FORMAT_TIME));
        end.setTime(parse(endTime, FORMAT_TIME));
        // The cast throws ClassCastException unless the container is a ViewGroup. Each wheel is
        // added with LinearLayout weight params, so a horizontal LinearLayout gives the five
        // wheels equal widths.
        ViewGroup parent = (ViewGroup) container;
        // a page that builds its picker again (new account info) gets one set of wheels, not a second
        parent.removeAllViews();
        yearPicker = addPicker(parent);
        monthPicker = addPicker(parent);
        dayPicker = addPicker(parent);
        hourPicker = addPicker(parent);
        minutePicker = addPicker(parent);
        // The minute wheel gets no listener because no other wheel's range depends on it.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateRanges();
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        // Only the year wheel has fixed bounds; updateRanges sets the rest. Example: begin
        // 2020-03-15 10:30 and end 2021-02-10 08:00 give years 2020 to 2021.
        yearPicker.setMinValue(begin.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        // The wheels start on the end time.
        setSelected(end);
    }

    /**
     * Blocking descendant focus keeps the wheel's built-in text field from taking focus and
     * opening the keyboard. Width 0 with weight 1 shares the row equally among the wheels.
     */
    private static NumberPicker addPicker(ViewGroup parent) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Parsing uses a fixed locale. On ParseException it returns the current time instead of
     * failing, so a malformed string selects, or bounds the range at, now.
     */
    private static java.util.Date parse(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new java.util.Date();
        }
    }

    /**
     * 是否显示时、分
     */
    public void setCanShowPreciseTime(boolean show) {
        // GONE lets the remaining wheels take the freed width through their weights.
        showPreciseTime = show;
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setScrollLoop(boolean loop) {
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    /**
     * 选中日期，格式 yyyy-MM-dd 或 yyyy-MM-dd HH:mm；超出范围时取最近的边界
     */
    public void setSelectedDate(String time) {
        Calendar selected = Calendar.getInstance();
        // Strings longer than 10 characters are read as yyyy-MM-dd HH:mm. For example,
        // "2024-05-01" is read as a date only, so hour and minute are 00:00 before clamping.
        selected.setTime(parse(time, time.length() > FORMAT_DATE.length() ? FORMAT_TIME : FORMAT_DATE));
        // Out-of-range input snaps to the bound itself, minutes included. For example, a time
        // before begin selects begin exactly.
        if (selected.before(begin)) {
            selected = begin;
        } else if (selected.after(end)) {
            selected = end;
        }
        setSelected(selected);
    }

    /**
     * Each wheel is set only after updateRanges has given it the range the wheels above allow,
     * because NumberPicker clamps setValue to its current bounds. If the month were set before the
     * year's range was applied, it would be clamped against stale limits.
     */
    private void setSelected(Calendar calendar) {
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        updateRanges();
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateRanges();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        updateRanges();
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * 按已选的年、月等收窄下一级滚轮的范围，使所选时间不超出起止时间
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        setRange(monthPicker, year == begin.get(Calendar.YEAR) ? begin.get(Calendar.MONTH) + 1 : 1,
                year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
        // The day range is cut only when the selected year and month both equal the bound's. With
        // begin 2020-03-15, days run 15 to 31 in 2020-03 and 1 to 30 in 2020-04.
        boolean beginMonth = year == begin.get(Calendar.YEAR) && monthPicker.getValue() == begin.get(Calendar.MONTH) + 1;
        boolean endMonth = year == end.get(Calendar.YEAR) && monthPicker.getValue() == end.get(Calendar.MONTH) + 1;
        Calendar month = Calendar.getInstance();
        // Day 1 is set explicitly so the current day of month cannot roll the date into the next
        // month before getActualMaximum reads the length. For example, today being the 31st with
        // April chosen would otherwise roll over. February 2024 gives 29.
        month.set(year, monthPicker.getValue() - 1, 1);
        setRange(dayPicker, beginMonth ? begin.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH));
        boolean beginDay = beginMonth && dayPicker.getValue() == begin.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && dayPicker.getValue() == end.get(Calendar.DAY_OF_MONTH);
        // Hours, then minutes, follow the same chain. They are limited only on the exact bound
        // day, then the exact bound hour; otherwise they run 0 to 23 and 0 to 59.
        setRange(hourPicker, beginDay ? begin.get(Calendar.HOUR_OF_DAY) : 0, endDay ? end.get(Calendar.HOUR_OF_DAY) : 23);
        boolean beginHour = beginDay && hourPicker.getValue() == begin.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hourPicker.getValue() == end.get(Calendar.HOUR_OF_DAY);
        setRange(minutePicker, beginHour ? begin.get(Calendar.MINUTE) : 0, endHour ? end.get(Calendar.MINUTE) : 59);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        // The value is read before the bounds change and clamped afterwards, so it never leaves
        // the new range. For example, day 31 moved into a 30-day month becomes 30.
        int value = picker.getValue();
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * 当前选中的日期（不显示时、分时为 yyyy-MM-dd）
     */
    public String getSelectedDate() {
        // The output is zero-padded with a fixed locale, for example 2024-05-01 09:05.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d",
                yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        if (!showPreciseTime) {
            return date;
        }
        return date + String.format(Locale.CHINA, " %02d:%02d", hourPicker.getValue(), minutePicker.getValue());
    }
}
