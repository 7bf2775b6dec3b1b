/*
 * Builds and shows centred, modal picker dialogs for a date range, a single date, or a date with
 * time, and hands the picked values to an OnConfirmCallback. Every method inflates a layout into a
 * themed Dialog, looks up its pickers, and wires cancel and close buttons to dismiss, while the
 * confirm button reads the pickers, builds a result, dismisses and then calls back. The range
 * dialogs first compare start and end through DateFormatUtil and, when it returns 1, show a toast
 * and keep the dialog open. The callback receives an Object whose type depends on the method:
 * DateSelectModel, a Pair of Dates, or SelectDateModel. Some variants recolour the DatePicker
 * dividers through reflection.
 */
package com.dravivia.pos.main.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.DateSelectModel;
import com.dravivia.pos.domain.model.model.SelectDateModel;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.PickerLayoutUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * desc : 弹框的管理者
 */

public class DialogHelper {


    /**
     * 日期区间选择的dialog(时间格式为2016/11/2)
     *
     * @param context
     */
    public static void showDateRangeDialog(Context context, OnConfirmCallback callback) {
        // Range picker returning unpadded slash dates, for example 2016/11/2 for the second of
        // November 2016; the pickers start at their own default date.
        final Dialog dialog = new Dialog(context, R.style.timedialog_style);
        dialog.setContentView(R.layout.layout_select_date_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View closeBtn = dialog.findViewById(R.id.rl_dialog_close);
        DatePicker startDp = (DatePicker) dialog.findViewById(R.id.dp_start);
        DatePicker endDp = (DatePicker) dialog.findViewById(R.id.dp_end);

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            int startYear = startDp.getYear();
            // DatePicker months are zero-based, so November comes back as 10 and becomes 11 here.
            int startMonth = startDp.getMonth() + 1;
            int startDay = startDp.getDayOfMonth();

            int endYear = endDp.getYear();
            int endMonth = endDp.getMonth() + 1;
            int endDay = endDp.getDayOfMonth();

            String start_date = startYear + "/" + startMonth + "/" + startDay;
            String end_date = endYear + "/" + endMonth + "/" + endDay;

            Logger.d("start_date = " + start_date);
            Logger.d("end_date = " + end_date);
            // A result of 1 means start lies after end; the toast is shown and the dialog stays
            // open so the user can correct it.
            int checkTime2 = DateFormatUtil.compareSlashDates(start_date, end_date);
            Logger.d("checkTime2 result = " + checkTime2);
            if (checkTime2 == 1) {
                ToastCommom.ToastShow("开始日期不能大于结束日期");
                return;
            }

            DateSelectModel dateSelectModel = new DateSelectModel();
            dateSelectModel.setStartDate(start_date);
            dateSelectModel.setEndDate(end_date);

            // The dialog is dismissed before the callback runs, so the callback may open another
            // dialog.
            dialog.dismiss();
            callback.onCallback(dateSelectModel);
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // With both flags off, a touch outside the dialog or the back key does not close it; only
        // cancel, close or a valid confirm do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * 日期区间选择的dialog
     * 默认是今天到今天
     *
     * @param context
     */
    public static void showDateRangeDialogDefault(Context context, OnConfirmCallback callback) {
        // Passing null dates leaves both pickers at their own default date.
        showDateRangeDialogWithDates(context, null, null, callback);
    }

    /**
     * 日期区间选择的dialog(时间格式为2016-11-02)
     * 默认是今天到今天
     *
     * @param context
     */
    public static void showDateRangeDialogWithDates(Context context, Date startDate, Date endDate, OnConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.timedialog_style);
        dialog.setContentView(R.layout.layout_select_date_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View closeBtn = dialog.findViewById(R.id.rl_dialog_close);
        DatePicker startDp = (DatePicker) dialog.findViewById(R.id.dp_start);
        DatePicker endDp = (DatePicker) dialog.findViewById(R.id.dp_end);
        // Divider colouring and width adjustment are applied here and in showDateDialogWithDate,
        // but not in the other dialogs.
        applyPickerTheme(startDp);
        applyPickerTheme(endDp);
        PickerLayoutUtil.adjustPickerWidths(startDp);
        PickerLayoutUtil.adjustPickerWidths(endDp);

        Calendar calendar = Calendar.getInstance();
        // One Calendar is reused for both dates; each init call reads its fields right after
        // setTime, so the second date does not disturb the first picker.
        if (startDate != null) {
            calendar.setTime(startDate);
            startDp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
        if (endDate != null) {
            calendar.setTime(endDate);
            endDp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
            int startYear = startDp.getYear();
            int startMonth = startDp.getMonth() + 1;
            int startDay = startDp.getDayOfMonth();

            int endYear = endDp.getYear();
            int endMonth = endDp.getMonth() + 1;
            int endDay = endDp.getDayOfMonth();

            // Month and day are zero-padded, for example March 7, 2016 becomes 2016-03-07, so the
            // strings keep a fixed yyyy-MM-dd shape.
            String start_date = startYear + "-" +
                    ((startMonth < 10) ? "0" + startMonth : startMonth) + "-" +
                    ((startDay < 10) ? "0" + startDay : startDay);
            String end_date = endYear + "-" +
                    ((endMonth < 10) ? "0" + endMonth : endMonth) + "-" +
                    ((endDay < 10) ? "0" + endDay : endDay);

            Logger.d("start_date = " + start_date);
            Logger.d("end_date = " + end_date);
            // Uses the dash comparison, unlike compareSlashDates in showDateRangeDialog, to match
            // the format built above.
            int checkTime2 = DateFormatUtil.compareDates(start_date, end_date);
            Logger.d("checkTime2 result = " + checkTime2);
            if (checkTime2 == 1) {
                ToastCommom.ToastShow("开始日期不能大于结束日期");
                return;
            }

            DateSelectModel dateSelectModel = new DateSelectModel();
            dateSelectModel.setStartDate(start_date);
            dateSelectModel.setEndDate(end_date);

            dialog.dismiss();
            callback.onCallback(dateSelectModel);
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * 日期区间选择的dialog
     * 需要传入开始和结束日期
     *
     * @param context
     */
    public static void showDateRangeDialogPreset(Context context, Date startDate, Date endDate, OnConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.timedialog_style);
        dialog.setContentView(R.layout.layout_select_date_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View closeBtn = dialog.findViewById(R.id.rl_dialog_close);
        DatePicker startDp = (DatePicker) dialog.findViewById(R.id.dp_start);
        DatePicker endDp = (DatePicker) dialog.findViewById(R.id.dp_end);

        Calendar calendar = Calendar.getInstance();
        // Both dates are required here; Calendar.setTime with a null Date throws a
        // NullPointerException.
        calendar.setTime(startDate);
        startDp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(endDate);
        endDp.init(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH), null);

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            int startYear = startDp.getYear();
            int startMonth = startDp.getMonth() + 1;
            int startDay = startDp.getDayOfMonth();

            int endYear = endDp.getYear();
            int endMonth = endDp.getMonth() + 1;
            int endDay = endDp.getDayOfMonth();

            // These strings are unpadded, for example 2016-3-7, and serve only the order check;
            // the callback receives the Pair of Dates built below.
            String start_date = startYear + "-" + startMonth + "-" + startDay;
            String end_date = endYear + "-" + endMonth + "-" + endDay;

            Logger.d("start_date = " + start_date);
            Logger.d("end_date = " + end_date);
            int checkTime2 = DateFormatUtil.compareDates(start_date, end_date);
            Logger.d("checkTime2 result = " + checkTime2);
            if (checkTime2 == 1) {
                ToastCommom.ToastShow("开始日期不能大于结束日期");
                return;
            }

            Calendar selectStartCalendar = Calendar.getInstance();
            // Start is set to hour 0, minute 0 of the chosen start day.
            selectStartCalendar.set(startDp.getYear(), startDp.getMonth(), startDp.getDayOfMonth(), 0, 0);

            Calendar selectEndCalendar = Calendar.getInstance();
            // End is pushed to 23:59:59 of the chosen end day, so a range picked as the same day
            // on both pickers still covers that whole day.
            selectEndCalendar.set(endDp.getYear(), endDp.getMonth(), endDp.getDayOfMonth(), 23, 59, 59);

            // The callback must cast the Object back to Pair<Date, Date>.
            Pair<Date, Date> pairDate = new Pair<>(selectStartCalendar.getTime(), selectEndCalendar.getTime());

            dialog.dismiss();
            callback.onCallback(pairDate);
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 时间选择器（ 2016-11-02 11:07）
     *
     * @param context
     */
    public static void showDateTimeDialog(Context context, OnConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.timedialog_style);
        dialog.setContentView(R.layout.layout_select_date_dialog_02);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View closeBtn = dialog.findViewById(R.id.rl_dialog_close);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        // 24-hour mode, so getCurrentHour returns 0 to 23 and the HH pattern below prints it
        // unchanged.
        timePicker.setIs24HourView(true);

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            int year = datePicker.getYear();
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();

            int hours = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();

            // Starts from the current time and overwrites year, month, day, hour and minute;
            // seconds keep their current values but neither format prints them.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

            SelectDateModel selectDateModel = new SelectDateModel();
            selectDateModel.setYear(year);
            selectDateModel.setMonth(month);
            selectDateModel.setDay(day);
            selectDateModel.setHours(hours);
            selectDateModel.setMinute(minute);
            // Full date-time string, for example 2016-11-02 11:07, with the date-only form stored
            // alongside; no order check is made, as there is only one value.
            selectDateModel.setYmdhmStr(TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
            selectDateModel.setYmdhmStr02(TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd")));

            dialog.dismiss();
            callback.onCallback(selectDateModel);
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 日期选择器
     * 默认是今天
     *
     * @param context
     */
    public static void showDateDialog(Context context, OnConfirmCallback callback) {
        // A null date leaves the picker at its own default date.
        showDateDialogWithDate(context, null, callback);
    }

    /**
     * 日期选择器
     *
     * @param context
     */
    public static void showDateDialogWithDate(Context context, Date date, OnConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.timedialog_style);
        dialog.setContentView(R.layout.layout_select_date_dialog_03);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View closeBtn = dialog.findViewById(R.id.rl_dialog_close);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        applyPickerTheme(datePicker);

        // Only a non-null date moves the picker; init passes no change listener.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
            int year = datePicker.getYear();
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();

            // Hour and minute are not set, so the yyyy-MM-dd HH:mm string below carries the clock
            // time at the moment of confirming.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

            SelectDateModel selectDateModel = new SelectDateModel();
            selectDateModel.setYear(year);
            selectDateModel.setMonth(month);
            selectDateModel.setDay(day);
            // Hours and minute are not set on the model here, unlike showDateTimeDialog.
            selectDateModel.setYmdhmStr(TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
            selectDateModel.setYmdhmStr02(TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd")));

            dialog.dismiss();
            callback.onCallback(selectDateModel);
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 统一的选择结果回调
     */
    public interface OnConfirmCallback {
        /**
         * The argument's runtime type depends on which dialog was shown, so a callback must cast
         * to the type that method produces.
         */
        void onCallback(Object object);
    }

    /**
     * 应用DatePicker主题颜色
     *
     * @param datePicker DatePicker控件
     */
    public static void applyPickerTheme(DatePicker datePicker) {
        // A null picker, for example one missing from the layout, is skipped without error.
        if (datePicker == null) return;

        Resources resource = datePicker.getContext().getResources();
        // The colour comes from the picker's own Context resources.
        setPickerDividerColor(datePicker, resource.getColor(R.color.pos_blue_color));
    }

    //通过反射修改颜色值
    public static void setPickerDividerColor(DatePicker datePicker, int color) {
        // Only SecurityException is caught here, so a picker whose child views are not these
        // LinearLayouts and NumberPickers throws a ClassCastException or NullPointerException to
        // the caller.
        try {
            //获取年月日选择器所在的布局
            LinearLayout llMonth = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
            for (int index = 0; index < llMonth.getChildCount(); index++) {
                NumberPicker mSpinner = (NumberPicker) llMonth.getChildAt(index);

                // The private field is looked up by name on NumberPicker itself; if no field has
                // that name, the spinner keeps its divider.
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        // A failure to write the field on one spinner is printed and the loop
                        // moves on to the next spinner.
                        try {
                            //设置分割线的颜色值
                            pf.set(mSpinner, new ColorDrawable(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stops scanning fields once the divider field is handled for this
                        // spinner.
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
