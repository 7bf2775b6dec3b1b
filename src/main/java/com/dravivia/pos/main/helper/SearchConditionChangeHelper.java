/*
 * A compound view with five period tabs, start and end date fields and a search icon, all of which
 * report a date range to a SearchOnclickInterface. The constructor inflates the layout, collects
 * the tabs into periodViews in tab order and wires the clicks; the wiring also marks the week tab
 * selected. A tab click only changes which tab is selected and reports the stored dates. The date
 * fields open a range dialog, and confirming it stores new dates, rewrites both text views,
 * deselects every tab and reports. The search icon reports the stored dates as they are.
 */
package com.dravivia.pos.main.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.DateSelectModel;
import com.dravivia.pos.main.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索条件变更的公用代码<br>
 */

public class SearchConditionChangeHelper extends LinearLayout implements View.OnClickListener {
    public SearchConditionChangeHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // With attachToRoot true, inflate returns this view itself, so the layout's children are
        // found both through mConvertView and through this.
        View mConvertView=LayoutInflater.from(context).inflate(R.layout.layout_search_condition_change,this,true);
        bindViews(mConvertView);
        bindListeners();
    }

    private TextView todayView;
    private TextView yesterdayView;
    private TextView weekView;
    private TextView monthView;
    private TextView yearView;

    private static final int selectedBackground= R.drawable.shape_cashier_blue_nocorner_bg_p;
    private static final int unselectedBackground= R.drawable.shape_cashier_white_nocorner_bg_p;
    private static final int selectedTextColor=Color.parseColor("#FFFFFF");
    private static final int unselectedTextColor=Color.parseColor("#474B4E");

    /**
     * The index in this list is the periodCode used by selectPeriod: 0 today, 1 yesterday, 2 week,
     * 3 month, 4 year, matching the order of the adds in bindViews.
     */
    private List<TextView> periodViews=new ArrayList<TextView>();
    private TextView startTimeView;
    private TextView endTimeView;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private ImageView searchIcon;



    /**
     * Only the date dialog's confirm callback assigns these. Until then the listener receives null
     * for both.
     */
    private String startDate,endDate;
    private Context context;


    private void bindViews(View view) {
        todayView = (TextView) view.findViewById(R.id.tv_today_bill);
        periodViews.add(todayView);
        yesterdayView = (TextView) view.findViewById(R.id.tv_yesterday_bill);
        periodViews.add(yesterdayView);
        weekView = (TextView) view.findViewById(R.id.tv_week_bill);
        periodViews.add(weekView);
        monthView = (TextView) view.findViewById(R.id.tv_month_bill);
        periodViews.add(monthView);
        yearView = (TextView) view.findViewById(R.id.tv_year_bill);
        periodViews.add(yearView);
        startTimeView = (TextView) view.findViewById(R.id.tv_star_time_bill);
        // Initial display is offset -3 to offset 0 as passed to DateFormatUtil.getDateByOffset.
        // This sets text only; startDate and endDate are not filled from it.
        startTimeView.setText(DateFormatUtil.getDateByOffset(-3));
        endTimeView = (TextView) view.findViewById(R.id.tv_end_time_bill);
        endTimeView.setText(DateFormatUtil.getDateByOffset(0));
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_star_time_bill);
        endTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_end_time_bill);
        searchIcon = (ImageView) view.findViewById(R.id.im_time_search);
    }

    //按时间段序号设置起止日期
    public void setCurrentData(int position){
        switch (position){
            case 0:
                startTimeView.setText(DateFormatUtil.getDateByOffset(0));
                endTimeView.setText(DateFormatUtil.getDateByOffset(0));
                break;
            case 1:
                startTimeView.setText(DateFormatUtil.getDateByOffset(-7));
                endTimeView.setText(DateFormatUtil.getDateByOffset(-1));
                break;
            case 2:
                startTimeView.setText(DateFormatUtil.getDateByOffset(-30));
                endTimeView.setText(DateFormatUtil.getDateByOffset(-1));
                break;
            case 3:
                startTimeView.setText(DateFormatUtil.getDateByOffset(-365));
                endTimeView.setText(DateFormatUtil.getDateByOffset(-1));
                break;
            case 4:
                startTimeView.setText(DateFormatUtil.getDateByOffset(-1));
                endTimeView.setText(DateFormatUtil.getDateByOffset(-1));
                break;
        }
    }


    private void bindListeners() {
        todayView.setOnClickListener(this);
        yesterdayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // Runs during construction, before setOnSearchListener can be called, so it marks the week
        // tab without firing any callback.
        selectPeriod(2,weekView);
    }

    public interface SearchOnclickInterface{
        void SearchOnclick(View v,String startDate,String endDate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The start and end text views and their surrounding layouts all open the same range
        // dialog, so a tap anywhere on either field behaves alike.
        switch(id){
            case R.id.tv_today_bill:
                selectPeriod(0,v);
                break;
            case R.id.tv_yesterday_bill:
                selectPeriod(1,v);
                break;
            case R.id.tv_week_bill:
                selectPeriod(2,v);
                break;
            case R.id.tv_month_bill:
                selectPeriod(3,v);
                break;
            case R.id.tv_year_bill:
                selectPeriod(4,v);
                break;
            case R.id.rl_star_time_bill:
                showDatePicker();
                break;
            case R.id.rl_end_time_bill:
                showDatePicker();
                break;
            case R.id.tv_star_time_bill:
                showDatePicker();
                break;
            case R.id.tv_end_time_bill:
                showDatePicker();
                break;
            case R.id.im_time_search:
                if(null!=searchListener){
                    searchListener.SearchOnclick(v,startDate,endDate);
                }
                break;
        }
    }


    /**
     * The listener is called inside the loop only when an index matches, so a periodCode outside 0
     * to 4 deselects every tab and reports nothing. The view passed to the listener is v, not the
     * tab found.
     */
    public void selectPeriod(int periodCode, View v){
        for(int i=0;i<periodViews.size();i++){
            TextView periodv=periodViews.get(i);
            if(periodCode==i){
                if(null!=searchListener){
                    searchListener.SearchOnclick(v,startDate,endDate);
                }
                periodv.setSelected(true);
            }else{
                periodv.setSelected(false);
            }
        }
    }

    public void showDatePicker(){
        DialogHelper.showDateRangeDialogDefault(context, new DialogHelper.OnConfirmCallback() {
            @Override
            public void onCallback(Object t) {
                if (t instanceof DateSelectModel) {
                    DateSelectModel dateSelectModel = (DateSelectModel) t;
                    startDate = dateSelectModel.getStartDate();
                    endDate = dateSelectModel.getEndDate();
                    startTimeView.setText(startDate);
                    endTimeView.setText(endDate);
                    // Index 6 matches no entry in periodViews, so every tab is deselected and no
                    // callback fires from selectPeriod. The listener is then called once, just
                    // below.
                    selectPeriod(6,startTimeView);
                    if (searchListener != null) {
                        searchListener.SearchOnclick(startTimeView, startDate, endDate);
                    }
                }
            }
        });
    }





    private SearchOnclickInterface searchListener;

    public void setOnSearchListener(SearchOnclickInterface listener){
        searchListener=listener;
    }

}
