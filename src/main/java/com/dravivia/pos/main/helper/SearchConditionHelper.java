/*
 * A compound view for searching bills with three status tabs, four period tabs, start and end date
 * fields and a confirm-stock toggle, all of which report a date range to a SearchOnclickInterface.
 * The constructor inflates the layout, collects the tabs into statusViews and periodViews and
 * wires the clicks; the wiring highlights the week and in tabs. Status tabs show their choice
 * through background and text color, while period tabs and the toggle use the selected state. Each
 * tab click, a toggle tap and a confirmed date range call the listener with the stored startDate
 * and endDate. Only the date dialog changes those stored dates.
 */
package com.dravivia.pos.main.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.DateSelectModel;
import com.dravivia.pos.main.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索条件的公用代码<br>
 */

public class SearchConditionHelper extends LinearLayout implements View.OnClickListener {
    public SearchConditionHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // attachToRoot is true, so mConvertView is this view; bindViews can look children up
        // through either of them.
        View mConvertView=LayoutInflater.from(context).inflate(R.layout.layout_search_condition,this,true);
        bindViews(mConvertView);
        bindListeners();
    }

    private TextView allBillView;
    private TextView inBillView;
    private TextView outBillView;
    private TextView weekView;
    private TextView monthView;
    private TextView yearView;
    private TextView todayView;
    private TextView startTimeView;
    private TextView endTimeView;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView confirmStockView;



    /**
     * Status tabs are styled by hand from these four values, unlike the period tabs, which use
     * setSelected.
     */
    private static final int selectedBackground= R.drawable.shape_cashier_blue_nocorner_bg_p;
    private static final int unselectedBackground= R.drawable.shape_cashier_white_nocorner_bg_p;
    private static final int selectedTextColor=Color.parseColor("#FFFFFF");
    private static final int unselectedTextColor=Color.parseColor("#474B4E");

    /**
     * Index order is 0 all, 1 in, 2 out; this matches the statusCode values in onClick.
     */
    private List<TextView> statusViews=new ArrayList<TextView>();
    /**
     * Index order is 0 week, 1 month, 2 year, 3 today, following the adds in bindViews rather than
     * the on-screen wording.
     */
    private List<TextView> periodViews=new ArrayList<TextView>();

    private String startDate="";
    private String endDate="";
    private Context context;




    private void bindViews(View view) {
        confirmStockView = (TextView) findViewById(R.id.tv_confirm_stock);
        allBillView = (TextView) view.findViewById(R.id.tv_all_bill);
        statusViews.add(allBillView);
        inBillView = (TextView) view.findViewById(R.id.tv_in_bill);
        statusViews.add(inBillView);
        outBillView = (TextView) findViewById(R.id.tv_out_bill);
        statusViews.add(outBillView);
        weekView = (TextView) view.findViewById(R.id.tv_week_bill);
        periodViews.add(weekView);
        monthView = (TextView) view.findViewById(R.id.tv_month_bill);
        periodViews.add(monthView);
        yearView = (TextView) view.findViewById(R.id.tv_year_bill);
        periodViews.add(yearView);
        todayView = (TextView) view.findViewById(R.id.tv_today_bill);
        periodViews.add(todayView);
        startTimeView = (TextView) view.findViewById(R.id.tv_star_time_bill);
        // The starting text runs from offset -3 to offset -1. The stored startDate and endDate
        // stay empty strings until the date dialog confirms.
        startTimeView.setText(DateFormatUtil.getDateByOffset(-3));
        endTimeView = (TextView) view.findViewById(R.id.tv_end_time_bill);
        endTimeView.setText(DateFormatUtil.getDateByOffset(-1));
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_star_time_bill);
        endTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_end_time_bill);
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
                startTimeView.setText(DateFormatUtil.getDateByOffset(-364));
                endTimeView.setText(DateFormatUtil.getDateByOffset(-1));
                break;
        }
    }


    private void bindListeners() {
        allBillView.setOnClickListener(this);
        inBillView.setOnClickListener(this);
        outBillView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        todayView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        confirmStockView.setOnClickListener(this);
        // Called from the constructor while searchListener is still null. It highlights week and
        // in but reports nothing.
        selectPeriod(0,weekView);
        selectStatus(1,inBillView);
    }

    public interface SearchOnclickInterface{
        void SearchOnclick(View v,String startDate,String endDate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.tv_all_bill:
                selectStatus(0,v);
                break;
            case R.id.tv_in_bill:
                selectStatus(1,v);
                break;
            case R.id.tv_out_bill:
                selectStatus(2,v);
                break;
            case R.id.tv_week_bill:
                selectPeriod(0,v);
                break;
            case R.id.tv_month_bill:
                selectPeriod(1,v);
                break;
            case R.id.tv_year_bill:
                selectPeriod(2,v);
                break;
            case R.id.tv_today_bill:
                selectPeriod(3,v);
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
            case R.id.tv_confirm_stock:
                // Toggles the selected state and reports the stored dates whether the toggle ends
                // up on or off. The listener receives the view, so it can read isSelected to tell
                // the two apart.
                if(confirmStockView.isSelected()){
                    confirmStockView.setSelected(false);
                }else{
                    confirmStockView.setSelected(true);
                }
                if(null!=searchListener){
                    searchListener.SearchOnclick(v,startDate,endDate);
                }
                break;
        }
    }
    /**
     * Restyles every status tab and calls the listener once, before styling, when statusCode
     * matches an index. A code outside 0 to 2 leaves every tab unselected and fires nothing.
     */
    public void selectStatus(int statusCode,View v){
        for(int i=0;i<statusViews.size();i++){
            TextView statusv=statusViews.get(i);
            if(statusCode==i){
                if(null!=searchListener){
                    searchListener.SearchOnclick(v,startDate,endDate);
                }
                statusv.setBackgroundResource(selectedBackground);
                statusv.setTextColor(selectedTextColor);
            }else{
                statusv.setBackgroundResource(unselectedBackground);
                statusv.setTextColor(unselectedTextColor);
            }
        }
    }
    /**
     * Same pattern as selectStatus, but it uses setSelected, so the look comes from the layout's
     * state drawables. An unmatched periodCode clears every period tab silently.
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
                    // The dialog result is accepted only when it is a DateSelectModel. Any other
                    // object leaves the dates and text unchanged and calls no listener.
                    startDate = dateSelectModel.getStartDate();
                    endDate = dateSelectModel.getEndDate();
                    startTimeView.setText(startDate);
                    endTimeView.setText(endDate);
                    // Index 4 is past the last period tab (3), so the loop clears every period
                    // highlight without calling the listener. The single report happens on the
                    // next lines.
                    selectPeriod(4,startTimeView);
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
