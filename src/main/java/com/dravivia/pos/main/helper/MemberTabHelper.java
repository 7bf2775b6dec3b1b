/*
 * A compound view for member statistics. It has four period tabs, start and end date fields, two
 * titles and a recharge count/amount pair. Tapping a tab marks it selected and passes the last
 * chosen date range to SearchOnclickInterface. Tapping a date field opens a range dialog, and the
 * confirmed range is stored, shown and passed on. setCurrentData only rewrites the two date texts
 * for a preset period and does not change the stored range.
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

import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.DateSelectModel;
import com.dravivia.pos.main.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberTabHelper extends LinearLayout implements View.OnClickListener {
    private static final int SELETCED_BG = R.drawable.shape_cashier_blue_nocorner_bg_p;
    private static final int DEFAULT_BG = R.drawable.shape_cashier_white_nocorner_bg_p;
    private static final int SELETCED_TEXT_COLOR = Color.parseColor("#FFFFFF");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#474B4E");

    private TextView tvWeekBill, tvMonthBill, tvYearBill, tvTodayBill, tvStarTimeBill, tvEndTimeBill;
    private TextView tvTitle1,  tvTitle2;
    private TextView tvRechargeMemberNumber, tvRechargeMemberMoney;
    private List<TextView> textViews = new ArrayList<>();//全部
    /**
     * The order of additions fixes the selectTab indices: week 0, month 1, year 2, today 3.
     */
    private List<TextView> tagTextViews = new ArrayList<>();//选中的添加tagView集合
    private RelativeLayout rlStarTimeBill, rlEndTimeBill;

    /**
     * These stay empty until the date dialog is confirmed. Selecting a tab never changes them.
     */
    private String starTime = "";
    private String endTime = "";
    private SearchOnclickInterface searchOnclickListener;
    private Context context;

    public MemberTabHelper(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        initViews(inflater.inflate(R.layout.layout_tab_member_swich, this));

        bindClickListeners();
    }

    private void initViews(View view) {
        // view is this layout itself, because inflate with a root returns that root, so both
        // lookups search the same tree.
        tvRechargeMemberNumber = (TextView) findViewById(R.id.tv_recharge_member_number);
        tvRechargeMemberMoney = (TextView) findViewById(R.id.tv_recharge_member_money);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvWeekBill = (TextView) view.findViewById(R.id.tv_week_bill);
        tagTextViews.add(tvWeekBill);
        tvMonthBill = (TextView) view.findViewById(R.id.tv_month_bill);
        tagTextViews.add(tvMonthBill);
        tvYearBill = (TextView) view.findViewById(R.id.tv_year_bill);
        tagTextViews.add(tvYearBill);
        tvTodayBill = (TextView) view.findViewById(R.id.tv_today_bill);
        tagTextViews.add(tvTodayBill);
        tvStarTimeBill = (TextView) view.findViewById(R.id.tv_star_time_bill);
        tvStarTimeBill.setText(DateFormatUtil.getDateByOffset(0));
        tvEndTimeBill = (TextView) view.findViewById(R.id.tv_end_time_bill);
        tvEndTimeBill.setText(DateFormatUtil.getDateByOffset(0));
        rlStarTimeBill = (RelativeLayout)view.findViewById(R.id.rl_star_time_bill);
        rlEndTimeBill = (RelativeLayout)view.findViewById(R.id.rl_end_time_bill);
    }
    
    /**
     * This uses its own numbering: 0 today, 1 the seven days ending yesterday, 2 thirty days, 3 a
     * year. It differs from selectTab's indices. It sets only text, so starTime and endTime stay
     * as they were and no listener is called. Other positions change nothing.
     */
    public void setCurrentData(int position){
        switch (position) {
            case 0:
                tvStarTimeBill.setText(DateFormatUtil.getDayByOffset(0));
                tvEndTimeBill.setText(DateFormatUtil.getDayByOffset(0));
                break;
            case 1:
                tvStarTimeBill.setText(DateFormatUtil.getDayByOffset(-7));
                tvEndTimeBill.setText(DateFormatUtil.getDayByOffset(-1));
                break;
            case 2:
                tvStarTimeBill.setText(DateFormatUtil.getDayByOffset(-30));
                tvEndTimeBill.setText(DateFormatUtil.getDayByOffset(-1));
                break;
            case 3:
                tvStarTimeBill.setText(DateFormatUtil.getDayByOffset(-365));
                tvEndTimeBill.setText(DateFormatUtil.getDayByOffset(-1));
                break;
            default:
                break;
        }
    }

    private void bindClickListeners() {
        tvTodayBill.setOnClickListener(this);
        tvWeekBill.setOnClickListener(this);
        tvMonthBill.setOnClickListener(this);
        tvYearBill.setOnClickListener(this);
        tvStarTimeBill.setOnClickListener(this);
        tvEndTimeBill.setOnClickListener(this);
        rlStarTimeBill.setOnClickListener(this);
        rlEndTimeBill.setOnClickListener(this);
        
        // This runs inside the constructor before any listener can be set, so it only marks the
        // today tab selected and notifies nobody.
        selectTab(3, tvTodayBill);
    }

    @Override
    public void onClick(View view) {
        // Maps each tab id to its index in tagTextViews.
        switch (view.getId()) {
            case R.id.tv_today_bill:
                selectTab(3, view);
                break;
            case R.id.tv_week_bill:
                selectTab(0, view);
                break;

            case R.id.tv_month_bill:
                selectTab(1, view);
                break;

            case R.id.tv_year_bill:
                selectTab(2, view);
                break;

            // All four date controls open the same range dialog, whichever is tapped.
            case R.id.tv_star_time_bill:
                showDateDialog();
                break;

            case R.id.tv_end_time_bill:
                showDateDialog();
                break;
            case R.id.rl_star_time_bill:
                showDateDialog();
                break;

            case R.id.rl_end_time_bill:
                showDateDialog();
                break;
        }

    }

    public void setTitles(String title1, String title2) {
        tvTitle1.setText(title1);
        tvTitle2.setText(title2);
    }

    /**
     * Empty input, as StringUtil.isEmpty judges it, shows "0" for the count and "0.0" for the
     * amount.
     */
    public void setRechargeInfo(String number, String money) {
        String rechargeMemberNumber = number;
        String rechargeMemberMoney = money;
        if (StringUtil.isEmpty(rechargeMemberNumber)) {
            rechargeMemberNumber = "0";
        }
        if (StringUtil.isEmpty(rechargeMemberMoney)) {
            rechargeMemberMoney = "0.0";
        }

        tvRechargeMemberNumber.setText(rechargeMemberNumber);
        tvRechargeMemberMoney.setText(rechargeMemberMoney);
    }
    
    /**
     * 高亮点击的View
     * @param position　位置
     * @param view　view
     */
    public void highlightTab(int position, View view) {
        for (int tabIndex = 0; tabIndex < textViews.size(); tabIndex++) {
            TextView textContent = textViews.get(tabIndex);
            if (position == tabIndex) {
                if (searchOnclickListener != null)
                    searchOnclickListener.SearchOnclick(view, starTime, endTime);
                textContent.setBackgroundResource(SELETCED_BG);
                textContent.setTextColor(SELETCED_TEXT_COLOR);
            } else {
                textContent.setBackgroundResource(DEFAULT_BG);
                textContent.setTextColor(DEFAULT_TEXT_COLOR);
            }
        }
    }
    /**
     * 选中点击的tabview
     * @param selectPosition　位置
     * @param view　view
     */
    public void selectTab(int selectPosition, View view) {
        // The listener is called once, at the matching index, with the stored starTime and
        // endTime. An index outside 0 to 3 deselects every tab and notifies nobody.
        for (int tagPosition = 0; tagPosition < tagTextViews.size(); tagPosition++) {
           TextView selectTextContent = tagTextViews.get(tagPosition);
            if (selectPosition == tagPosition) {
            	if (searchOnclickListener != null)
            		searchOnclickListener.SearchOnclick(view, starTime, endTime);
                selectTextContent.setSelected(true);
            } else {
                selectTextContent.setSelected(false);
            }
        }
    }

    public void showDateDialog() {
        DialogHelper.showDateRangeDialogDefault(context, new DialogHelper.OnConfirmCallback() {
            @Override
            public void onCallback(Object obj) {
                // Results of other types are ignored. On a valid range the listener receives
                // tvStarTimeBill as the view, whichever control opened the dialog.
                if(obj instanceof DateSelectModel){
                    DateSelectModel dateModel= (DateSelectModel) obj;
                    starTime = dateModel.getStartDate();
                    endTime = dateModel.getEndDate();
                    tvStarTimeBill.setText(starTime);
                    tvEndTimeBill.setText(endTime);
                    if (searchOnclickListener != null){
                    	searchOnclickListener.SearchOnclick(tvStarTimeBill, starTime, endTime);
                    }
                }
            }
        });
    }
    
    public void setSearchOnclickListener(SearchOnclickInterface searchOnclickListener){
        this.searchOnclickListener = searchOnclickListener;
    }

    public interface SearchOnclickInterface {
    	void SearchOnclick(View view, String star, String end);
    }

}
