/*
 * Wraps a dialog-style TimePickerView that shows only hour and minute columns and hands the chosen
 * time to a TimeChoiceinterface as an "HH:mm" string. The constructor builds the picker once with
 * a custom layout whose finish and cancel controls close it. showPicker then opens it at the
 * current time each time it is called. The selection callback reads the callback field, so
 * setTimeChoiceListener must be called before a time is confirmed.
 */
package com.dravivia.pos.main.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.view.bigkoo.pickerview.TimePickerView;
import com.dravivia.common.android.common.view.bigkoo.pickerview.listener.CustomListener;
import com.dravivia.pos.R;

import java.util.Calendar;
import java.util.Date;

/**
 *选择时间封装
 */

public class TimePickerHelper {
    /**
     * Public and created once in the constructor. The custom layout's click handlers reach back to
     * it to return data and dismiss.
     */
    public TimePickerView pickerView;
    private Context context;
    private int startHour,startMinute;
    private int endHour,endMinute;
    private TimeChoiceinterface callback;
    public TimePickerHelper(Context context,int startHour, int startMinute, int endHour, int endMinute) {
        this.context=context;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        buildPicker(startHour,startMinute,endHour,endMinute);
    }

    private void buildPicker(int startHour, int startMinute,int endHour, int endMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 is February. Only the hour and minute set
        // here matter for a picker showing just those columns.
        startDate.set(1900,1, 1, startHour,startMinute);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 1, 1, endHour, endMinute);
        pickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String mins=null;
                // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to
                // 15 are the hour and minute. For example "Mon Jan 05 09:30:00 GMT 2015" gives
                // "09:30".
                if(date.toString()!=null){
                    mins=date.toString().substring(11,16);
                }

                // callback is used without a null check, so a listener must already be registered
                // when the user confirms.
                callback.Complete(mins);
            }
        }).setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_time,new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData comes before dismiss so the selected time is
                                // delivered through onTimeSelect before the dialog closes.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(0xff24ad9d)
                .isDialog(true)
                .build();
    }

    public void showPicker(boolean needRang){
        Calendar calendar = Calendar.getInstance();
        // Both branches set the calendar to now, so the picker opens on the current time for
        // either value of needRang.
        if (true == needRang){

            calendar.setTime(new Date());
        }else{
            calendar.setTime(new Date());
        }
        pickerView.setDate(calendar);
        pickerView.show();
    }

    public interface TimeChoiceinterface{
        void Complete(String date);
    }
    public void setTimeChoiceListener(TimeChoiceinterface listener){
        callback=listener;
    }
}
