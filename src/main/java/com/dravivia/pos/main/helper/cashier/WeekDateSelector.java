/*
 * Drives a strip of seven day cells showing the last seven days, ending today. The constructor
 * binds the views under rootView, attaches click listeners to the seven day layouts, builds seven
 * date models from oldest to today and writes each weekday name and day of month. A click on cell
 * N sets a 1-based selectedIndex, where 0 means no selection, restyles the day numbers and hands
 * model N-1 to the subclass's onDateSelected. A click on the cell that is already selected does
 * nothing, and the dates are worked out once, at construction.
 */
package com.dravivia.pos.main.helper.cashier;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一周时间选择器
 *
 */
public abstract class WeekDateSelector implements View.OnClickListener {

    private View rootView;

    /**
     * Click targets; only these seven layouts get listeners, so only their ids reach onClick.
     */
    private RelativeLayout dayLayout1;
    private RelativeLayout dayLayout2;
    private RelativeLayout dayLayout3;
    private RelativeLayout dayLayout4;
    private RelativeLayout dayLayout5;
    private RelativeLayout dayLayout6;
    private RelativeLayout dayLayout7;

    private TextView weekName1;
    private TextView weekName2;
    private TextView weekName3;
    private TextView weekName4;
    private TextView weekName5;
    private TextView weekName6;
    private TextView weekName7;

    /**
     * The views whose text colour and background show which day is selected.
     */
    private TextView dayNumber1;
    private TextView dayNumber2;
    private TextView dayNumber3;
    private TextView dayNumber4;
    private TextView dayNumber5;
    private TextView dayNumber6;
    private TextView dayNumber7;

    private RelativeLayout dateLayout1;
    private RelativeLayout dateLayout2;
    private RelativeLayout dateLayout3;
    private RelativeLayout dateLayout4;
    private RelativeLayout dateLayout5;
    private RelativeLayout dateLayout6;
    private RelativeLayout dateLayout7;

    /**
     * 1-based: 1 is the oldest day and 7 is today, while the model list runs from 0 to 6.
     */
    private int selectedIndex = 0;
    private int selectedColor = Color.parseColor("#FFFFFF");
    private int normalColor = Color.parseColor("#535A5F");
    /**
     * A null background removes the circle from the days that are not selected.
     */
    private Drawable selectedBackground;
    private Drawable normalBackground;

    /**
     * Filled once in the constructor with exactly seven models; list position equals each model's
     * index.
     */
    private List<SelectDateModel2> dateModels = new ArrayList<>();

    public WeekDateSelector(View rootView) {
        // Checked first, since binding, resources and the context all come from this view.
        if (rootView == null) {
            throw new IllegalArgumentException("rootView can not be null");
        }

        this.rootView = rootView;
        // Must run before setClickListeners, which uses the layout fields bound here; the other
        // order would throw a NullPointerException.
        bindViews();
        setClickListeners();

        selectedBackground = this.rootView.getContext().getResources().getDrawable(R.drawable.shape_blue_circle_bg);
        normalBackground = null;

        // 填充最近七天（含今天）的日期model
        dateModels.add(createDateModel(0, -6));
        // Offsets run from -6 to 0. Example: if today is Wednesday the 10th, model 0 is Thursday
        // the 4th and model 6 is Wednesday the 10th.
        dateModels.add(createDateModel(1, -5));
        dateModels.add(createDateModel(2, -4));
        dateModels.add(createDateModel(3, -3));
        dateModels.add(createDateModel(4, -2));
        dateModels.add(createDateModel(5, -1));
        dateModels.add(createDateModel(6, 0));

        // Needs all seven models in place, since it reads positions 0 to 6.
        fillDateTexts();

        Logger.d("dateModels = " + dateModels.toString());
    }

    /**
     * 填写textview中的日期信息
     */
    private void fillDateTexts() {
        // Each week value from 0 to 6 becomes a one-character Chinese weekday name; any other
        // value shows an empty label.
        weekName1.setText(weekdayName(dateModels.get(0).getWeek()));
        weekName2.setText(weekdayName(dateModels.get(1).getWeek()));
        weekName3.setText(weekdayName(dateModels.get(2).getWeek()));
        weekName4.setText(weekdayName(dateModels.get(3).getWeek()));
        weekName5.setText(weekdayName(dateModels.get(4).getWeek()));
        weekName6.setText(weekdayName(dateModels.get(5).getWeek()));
        weekName7.setText(weekdayName(dateModels.get(6).getWeek()));

        dayNumber1.setText(String.valueOf(dateModels.get(0).getDayOfMonth()));
        dayNumber2.setText(String.valueOf(dateModels.get(1).getDayOfMonth()));
        dayNumber3.setText(String.valueOf(dateModels.get(2).getDayOfMonth()));
        dayNumber4.setText(String.valueOf(dateModels.get(3).getDayOfMonth()));
        dayNumber5.setText(String.valueOf(dateModels.get(4).getDayOfMonth()));
        dayNumber6.setText(String.valueOf(dateModels.get(5).getDayOfMonth()));
        dayNumber7.setText(String.valueOf(dateModels.get(6).getDayOfMonth()));
    }

    /**
     * 绑定相关view
     */
    private void bindViews() {
        // The casts assume the layout holds these ids with these view types; an id that is missing
        // yields null and fails later when it is used.
        dayLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_1);
        dayLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_2);
        dayLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_3);
        dayLayout4 = (RelativeLayout) rootView.findViewById(R.id.rl_4);
        dayLayout5 = (RelativeLayout) rootView.findViewById(R.id.rl_5);
        dayLayout6 = (RelativeLayout) rootView.findViewById(R.id.rl_6);
        dayLayout7 = (RelativeLayout) rootView.findViewById(R.id.rl_7);

        weekName1 = (TextView) rootView.findViewById(R.id.tv_1);
        weekName2 = (TextView) rootView.findViewById(R.id.tv_2);
        weekName3 = (TextView) rootView.findViewById(R.id.tv_3);
        weekName4 = (TextView) rootView.findViewById(R.id.tv_4);
        weekName5 = (TextView) rootView.findViewById(R.id.tv_5);
        weekName6 = (TextView) rootView.findViewById(R.id.tv_6);
        weekName7 = (TextView) rootView.findViewById(R.id.tv_7);

        dayNumber1 = (TextView) rootView.findViewById(R.id.tv_1_date_day);
        dayNumber2 = (TextView) rootView.findViewById(R.id.tv_2_date_day);
        dayNumber3 = (TextView) rootView.findViewById(R.id.tv_3_date_day);
        dayNumber4 = (TextView) rootView.findViewById(R.id.tv_4_date_day);
        dayNumber5 = (TextView) rootView.findViewById(R.id.tv_5_date_day);
        dayNumber6 = (TextView) rootView.findViewById(R.id.tv_6_date_day);
        dayNumber7 = (TextView) rootView.findViewById(R.id.tv_7_date_day);

        dateLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_date_1);
        dateLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_date_2);
        dateLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_date_3);
        dateLayout4 = (RelativeLayout) rootView.findViewById(R.id.rl_date_4);
        dateLayout5 = (RelativeLayout) rootView.findViewById(R.id.rl_date_5);
        dateLayout6 = (RelativeLayout) rootView.findViewById(R.id.rl_date_6);
        dateLayout7 = (RelativeLayout) rootView.findViewById(R.id.rl_date_7);
    }

    /**
     * 设置相关的点击事件
     */
    private void setClickListeners() {
        dayLayout1.setOnClickListener(this);
        dayLayout2.setOnClickListener(this);
        dayLayout3.setOnClickListener(this);
        dayLayout4.setOnClickListener(this);
        dayLayout5.setOnClickListener(this);
        dayLayout6.setOnClickListener(this);
        dayLayout7.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each case returns early when its day is already selected, so clicking the same day twice
        // neither restyles nor calls onDateSelected again.
        switch (view.getId()) {
            case R.id.rl_1:
                if (selectedIndex == 1) {
                    return;
                }
                selectedIndex = 1;
                break;
            case R.id.rl_2:
                if (selectedIndex == 2) {
                    return;
                }
                selectedIndex = 2;
                break;
            case R.id.rl_3:
                if (selectedIndex == 3) {
                    return;
                }
                selectedIndex = 3;
                break;
            case R.id.rl_4:
                if (selectedIndex == 4) {
                    return;
                }
                selectedIndex = 4;
                break;
            case R.id.rl_5:
                if (selectedIndex == 5) {
                    return;
                }
                selectedIndex = 5;
                break;
            case R.id.rl_6:
                if (selectedIndex == 6) {
                    return;
                }
                selectedIndex = 6;
                break;
            case R.id.rl_7:
                if (selectedIndex == 7) {
                    return;
                }
                selectedIndex = 7;
                break;
            default:
                break;
        }

        // Styles are updated before the callback. Then the 1-based index maps to a list position:
        // rl_3 gives selectedIndex 3, which gives dateModels.get(2), four days before today.
        updateSelectionStyle();
        // 选中了日期
        onDateSelected(dateModels.get(selectedIndex - 1));
    }

    /**
     * 选择效果
     */
    private void updateSelectionStyle() {
        // With selectedIndex from 1 to 7 exactly one day gets the selected colour and circle; with
        // 0 all seven look normal.
        dayNumber1.setTextColor(selectedIndex == 1 ? selectedColor : normalColor);
        dayNumber2.setTextColor(selectedIndex == 2 ? selectedColor : normalColor);
        dayNumber3.setTextColor(selectedIndex == 3 ? selectedColor : normalColor);
        dayNumber4.setTextColor(selectedIndex == 4 ? selectedColor : normalColor);
        dayNumber5.setTextColor(selectedIndex == 5 ? selectedColor : normalColor);
        dayNumber6.setTextColor(selectedIndex == 6 ? selectedColor : normalColor);
        dayNumber7.setTextColor(selectedIndex == 7 ? selectedColor : normalColor);

        dayNumber1.setBackground(selectedIndex == 1 ? selectedBackground : normalBackground);
        dayNumber2.setBackground(selectedIndex == 2 ? selectedBackground : normalBackground);
        dayNumber3.setBackground(selectedIndex == 3 ? selectedBackground : normalBackground);
        dayNumber4.setBackground(selectedIndex == 4 ? selectedBackground : normalBackground);
        dayNumber5.setBackground(selectedIndex == 5 ? selectedBackground : normalBackground);
        dayNumber6.setBackground(selectedIndex == 6 ? selectedBackground : normalBackground);
        dayNumber7.setBackground(selectedIndex == 7 ? selectedBackground : normalBackground);
    }

    /**
     * 清空选择状态
     */
    public void clearSelection() {
        // Clears the styles without calling onDateSelected; since no cell matches 0, the next
        // click on any day fires the callback.
        selectedIndex = 0;
        updateSelectionStyle();
    }

    /**
     * 创建日期model
     * @param index 该model在其所在的集合中的索引
     * @param dateDistance 该model相对今天的天数间隔
     */
    public  SelectDateModel2 createDateModel(int index, int dateDistance) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient by default, so a day outside the month rolls over. Example: on March
        // 3rd an offset of -6 sets the day to -3, which becomes February 25th in a year that is
        // not a leap year.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + dateDistance);
        try {
            dateFormat.parse(dateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SelectDateModel2 model = new SelectDateModel2();
        model.setIndex(index);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives the 0-based
        // value that weekdayName takes.
        model.setWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1); // 0-6代表周日到周六
        model.setDayOfMonth(calendar.get(Calendar.DATE));
        return model;
    }

    /**
     * 获得当前年份
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获得当前月份
     */
    public static int getCurrentMonth() {
        // Calendar months count from 0, so January, which is 0, is returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获得星期几的中文名称
     *
     * @param week
     */
    private static String weekdayName(int week) {
        // Stays empty for any week value outside 0 to 6.
        String result = "";
        switch (week) {
            case 0:
                result = "日";
                break;
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
        }
        return result;
    }

    /**
     * Called only after a click changes the selection, once the styles are already updated.
     */
    protected abstract void onDateSelected(SelectDateModel2 model);

    /**
     * 日期model
     */
    public class SelectDateModel2 {
        /**
         * 在日期集合中的索引
         */
        private int index;

        /**
         * 星期几
         */
        private int week;

        /**
         * 当月第几天
         */
        private int dayOfMonth;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getDayOfMonth() {
            return dayOfMonth;
        }

        public void setDayOfMonth(int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
        }

        @Override
        public String toString() {
            // Used by the constructor's log of all seven models.
            return "SelectDateModel{" +
                    "index=" + index +
                    ", week=" + week +
                    ", dayOfMonth=" + dayOfMonth +
                    '}';
        }
    }
}
