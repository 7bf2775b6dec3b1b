/*
 * Manages a date-range selector made of four quick-range buttons and start and end date labels
 * inside a given root view. Each quick button applies a preset range from DateTimeUtil and
 * deselects the other quick buttons. Tapping either label opens a range dialog, and confirming it
 * clears all quick buttons. Every change goes through startDate and endDate, updates the labels as
 * yyyy-MM-dd and the pickers, and is reported to OnDateChangeCallback. The constructor ends by
 * clicking the week button, so the callback fires during construction and must already be usable.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.DateTimeUtil;
import com.dravivia.common.android.common.view.bigkoo.pickerview.TimePickerView;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间范围选择布局
 */
public class TimeSelecLayoutUtil implements View.OnClickListener {
    private final View rootView;
    private final Button todayButton;
    private OnDateChangeCallback callback;

    /**
     * 快捷选择时间布局
     */
    private Button yearButton;
    private Button monthButton;
    private Button weekButton;

    /**
     * Found under the same id as todayButton, so both fields refer to one view, and
     * setQuickButtonVisibility shows or hides that today button.
     */
    private final Button quickTodayButton;

    /**
     * 日历选择部分
     */
    private TextView startTimeView;
    private TextView endTimeView;

    private TimePickerView startPicker;
    private TimePickerView endPicker;
    /**
     * Current range. Both values start as now and are replaced by the week preset before the
     * constructor returns.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();

    public TimeSelecLayoutUtil(View rootView, OnDateChangeCallback callback) {
        this.rootView = rootView;
        this.callback = callback;
        todayButton = ((Button) rootView.findViewById(R.id.btn_time_select_today));
        todayButton.setOnClickListener(this);

        yearButton = ((Button) rootView.findViewById(R.id.btn_time_select_year));
        yearButton.setOnClickListener(this);

        monthButton = ((Button) rootView.findViewById(R.id.btn_time_select_month));
        monthButton.setOnClickListener(this);

        weekButton = ((Button) rootView.findViewById(R.id.btn_time_select_week));
        weekButton.setOnClickListener(this);

        quickTodayButton = ((Button) rootView.findViewById(R.id.btn_time_select_today));
        quickTodayButton.setOnClickListener(this);

        startTimeView = ((TextView) rootView.findViewById(R.id.tv_time_select_start_time));
        startTimeView.setOnClickListener(this);

        endTimeView = ((TextView) rootView.findViewById(R.id.tv_time_select_end_time));
        endTimeView.setOnClickListener(this);
        // The pickers must exist before the week click below so that setDateRange can sync them.
        initPickers();

        // performClick runs onClick synchronously, selecting the week button and applying its
        // range.
        weekButton.performClick();
    }

    private void initPickers() {
        // 结束日期
        endPicker = buildPicker(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats the date as yyyy-MM-dd in the default locale. The callback receives the
                // new end together with the unchanged start.
                String string = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                endDate = date;
                endTimeView.setText(string);
                callback.onDateChangeCallback(startDate, endDate);
            }
        });
        // 开始日期
        startPicker = buildPicker(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                startDate = date;
                String string = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                startTimeView.setText(string);
                callback.onDateChangeCallback(startDate, endDate);
            }
        });
    }


    private TimePickerView buildPicker(TimePickerView.OnTimeSelectListener timeSelectListener) {
        // These local Calendars shadow the date fields and only bound what the picker offers: from
        // the year 1900 (the month argument is counted from zero, as Calendar expects) up to the
        // moment the picker is built. The boolean array shows only the year, month and day
        // columns.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1, 0, 0);//开始时间
        Calendar endDate = Calendar.getInstance();
        // The upper bound also serves as the picker's initial selection.
        return new TimePickerView.Builder(rootView.getContext(), timeSelectListener)
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(20)
                .setTitleSize(24)
                .setTitleColor(0xff000000)
                .setSubmitColor(0xff000000)
                .setCancelColor(0xff000000)
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .isCenterLabel(false) // 是否只显示中间的label
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(false)//是否显示为对话框样式
                .build();
    }


    @Override
    public void onClick(View v) {
        // The tapped view is marked selected first, including the date labels. In the today case,
        // quickTodayButton is the tapped view itself, so it stays selected.
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.btn_time_select_month:
                // The month, week and year presets all use DateTimeUtil.getYesterdayNight as their
                // end.
                setDateRange(DateTimeUtil.getMoothFromNow(), DateTimeUtil.getYesterdayNight());
                yearButton.setSelected(false);
                weekButton.setSelected(false);
                quickTodayButton.setSelected(false);
                break;
            case R.id.btn_time_select_today:
                setDateRange(DateTimeUtil.getTimesmorning(), DateTimeUtil.getTimesnight());
                yearButton.setSelected(false);
                monthButton.setSelected(false);
                weekButton.setSelected(false);
                break;
            case R.id.btn_time_select_week:
                setDateRange(DateTimeUtil.getWeekFromNow(), DateTimeUtil.getYesterdayNight());
                yearButton.setSelected(false);
                monthButton.setSelected(false);
                quickTodayButton.setSelected(false);
                break;
            case R.id.btn_time_select_year:
                setDateRange(DateTimeUtil.getYearFromNow(), DateTimeUtil.getYesterdayNight());
                monthButton.setSelected(false);
                weekButton.setSelected(false);
                quickTodayButton.setSelected(false);
                break;

            case R.id.tv_time_select_end_time:
                // Both labels open the same dialog, preset with the current range.
                showRangeDialog(v.getContext());
                break;
            case R.id.tv_time_select_start_time:
                showRangeDialog(v.getContext());
                break;
        }
    }

    private void showRangeDialog(final Context context) {
        DialogHelper.showDateRangeDialogPreset(context, startDate, endDate, new DialogHelper.OnConfirmCallback() {
            @Override
            public void onCallback(Object data) {
                // Only a Pair result is accepted, with an unchecked cast to two Dates. Any other
                // data leaves the range as it was.
                if (data instanceof Pair) {
                    yearButton.setSelected(false);
                    monthButton.setSelected(false);
                    weekButton.setSelected(false);
                    quickTodayButton.setSelected(false);
                    Pair<Date, Date> dateDatePair = (Pair<Date, Date>) data;

                    startDate = dateDatePair.first;
                    endDate = dateDatePair.second;
                    callback.onDateChangeCallback(startDate, endDate);
                    setDateRange(startDate, endDate);
                }
            }
        });
    }

    /**
     * 设置出启时间范围
     *
     * @param start 开始
     * @param end   结束
     */
    private void setDateRange(Date start, Date end) {
        // Calls start.toString(), so start must not be null.
        Logger.d("TimeUtil -- setDateTime startDate" + start.toString() + " endDate" + end);
        startDate = start;
        endDate = end;
        // The null checks cover calls made before initPickers. The labels use the same yyyy-MM-dd
        // format as the picker listeners.
        if (startPicker != null) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(start);
            startPicker.setDate(calendarStart);
            startTimeView.setText(TimeUtils.date2String(start, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        }

        if (endPicker != null) {
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(end);
            endPicker.setDate(calendarEnd);
            endTimeView.setText(TimeUtils.date2String(end, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        }
        // Reported on every call, including the initial week preset.
        callback.onDateChangeCallback(start, end);
    }

    public void setQuickButtonVisibility(int visibility) {
        quickTodayButton.setVisibility(visibility);
    }


    public interface OnDateChangeCallback {
        void onDateChangeCallback(Date startDate, Date endDate);
    }
}
