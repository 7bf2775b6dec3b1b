/*
 * A custom LinearLayout that inflates a four-tab strip into itself and keeps exactly one tab
 * highlighted. The constructor binds each tab's text and indicator into two parallel lists whose
 * positions are the tab indexes 0 to 3, then wires clicks and selects index 1. Clicks and external
 * calls all go through selectTab, which recolours the texts, shows one indicator and reports the
 * chosen index to the registered TabChoice. Other public methods relabel the tabs or hide tab
 * layouts.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理的导航切换布局
 */

public class CommodityTabHelper extends LinearLayout implements View.OnClickListener {

    //选中文字颜色
    private static final int selectedTextColor = Color.parseColor("#479EFF");
    //未选中文字颜色
    private static final int unselectedTextColor = Color.parseColor("#474B4E");

    // 进销存流水
    private RelativeLayout outAndInBillLayout;
    private TextView outAndInBillText;
    private View outAndInBillIndicator;

    // 进货单
    private RelativeLayout inBillLayout;
    private TextView inBillText;
    private View inBillIndicator;

    // 出货单
    private RelativeLayout outBillLayout;
    private TextView outBillText;
    private View outBillIndicator;

    // 变更记录
    private RelativeLayout changeRecordLayout;
    private TextView changeRecordText;
    private View changeRecordIndicator;

    /**
     * Filled by initViews in tab order, so index 0 is outAndInBillText and index 3 is
     * changeRecordText; selectTab and setTabTitles rely on this order.
     */
    private List<TextView> textViews = new ArrayList<>();

    /**
     * Parallel to textViews: the indicator at index i sits under the text at index i.
     */
    private List<View> indicatorViews = new ArrayList<>();

    /**
     * Titles passed to setTabTitles are appended here and never cleared.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Stays null until setTabChoiceComeBack is called, so selectTab only recolours until then.
     */
    private TabChoice tabChoiceCallback;

    public interface TabChoice {
        void choiceItem(int index);
    }

    public void setTabChoiceComeBack(TabChoice callBack) {
        this.tabChoiceCallback = callBack;
    }

    public CommodityTabHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout directly into this LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_tab_swich, this);
        initViews(root);
        initListeners();
    }

    public void initViews(View view) {

        //进销存流水
        outAndInBillLayout = view.findViewById(R.id.rl_out_and_in_bill);
        //进货单
        inBillLayout = view.findViewById(R.id.rl_in_bill);
        //出货单
        outBillLayout = view.findViewById(R.id.rl_out_bill);
        //变更记录
        changeRecordLayout = view.findViewById(R.id.rl_change_record);

        //进销存流水
        outAndInBillText = view.findViewById(R.id.tv_out_and_in_bill);
        textViews.add(outAndInBillText);
        //进货单
        inBillText = view.findViewById(R.id.tv_in_bill);
        textViews.add(inBillText);
        //出货单
        outBillText = view.findViewById(R.id.tv_out_bill);
        textViews.add(outBillText);
        //变更记录
        changeRecordText = view.findViewById(R.id.tv_change_record);
        textViews.add(changeRecordText);

        //进销存流水指示灯
        outAndInBillIndicator = view.findViewById(R.id.indicator_out_and_in_bill);
        indicatorViews.add(outAndInBillIndicator);
        //进货单指示灯
        inBillIndicator = view.findViewById(R.id.indicator_in_bill);
        indicatorViews.add(inBillIndicator);
        //出货单指示灯
        outBillIndicator = view.findViewById(R.id.indicator_out_bill);
        indicatorViews.add(outBillIndicator);
        //变更记录指示灯
        changeRecordIndicator = view.findViewById(R.id.indicator_change_record);
        indicatorViews.add(changeRecordIndicator);

    }

    private void initListeners() {
        outAndInBillLayout.setOnClickListener(this);
        inBillLayout.setOnClickListener(this);
        outBillLayout.setOnClickListener(this);
        changeRecordLayout.setOnClickListener(this);
        // Runs inside the constructor, before any callback can be registered, so a later TabChoice
        // is not told about this initial selection of index 1.
        selectTab(1);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab's container id to its list index, matching the order used in initViews.
        switch (v.getId()) {
            //进销存流水
            case R.id.rl_out_and_in_bill:
                selectTab(0);
                break;
            //进货单
            case R.id.rl_in_bill:
                selectTab(1);
                break;
            //出货单
            case R.id.rl_out_bill:
                selectTab(2);
                break;
            //变更记录
            case R.id.rl_change_record:
                selectTab(3);
                break;
        }
    }

    /**
     * Highlights the tab at index and dims every other one; an index outside 0 to 3 leaves all
     * four dimmed and fires no callback.
     */
    public void selectTab(int index) {
        // Both lists must line up one-to-one; if they don't, nothing is changed.
        if (textViews.size() != indicatorViews.size()) {
            return;
        }

        for (int i = 0; i < textViews.size(); i++) {
            //文本
            TextView textView = textViews.get(i);
            //文本下方的指示灯
            View indicatorView = indicatorViews.get(i);
            if (i == index) {
                textView.setTextColor(selectedTextColor);
                indicatorView.setVisibility(View.VISIBLE);
                // Fires on every call, including when the same tab is chosen again.
                if (tabChoiceCallback != null) {
                    tabChoiceCallback.choiceItem(index);
                }
            } else {
                textView.setTextColor(unselectedTextColor);
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    public void setTabTitles(List<String> tabTitles) {
        if (textViews.size() <= 0) {
            return;
        }
        // Because titles accumulate, the second call leaves eight entries against four text views,
        // and the size check below skips the relabel.
        this.tabTitles.addAll(tabTitles);
        // Titles are applied only when the count equals the number of text views, for example
        // exactly four.
        if (this.tabTitles.size() != textViews.size()) {
            return;
        }
        for (int i = 0; i < this.tabTitles.size(); i++) {
            textViews.get(i).setText(this.tabTitles.get(i));
        }

    }

    /**
     * 隐藏首尾两个标签，并选中指定的标签
     *
     * @param index
     */
    public void updateTabVisibility(int index) {
        if (textViews.size() <= 0) {
            return;
        }
        // The layouts of the first and last tabs are hidden, which hides their texts and
        // indicators as well.
        for (int i = 0; i < textViews.size(); i++) {
            // Position 0 and the last position are hidden on every pass, whatever index is.
            if (i == 0) {
                outAndInBillLayout.setVisibility(GONE);
            } else if (i == textViews.size() - 1) {
                changeRecordLayout.setVisibility(GONE);
            } else {
                // Only a middle tab (1 or 2) can be selected: updateTabVisibility(2) hides both
                // end tabs and selects 2, while updateTabVisibility(0) hides them and leaves the
                // selection unchanged.
                if (i == index) {
                    selectTab(index);
                }
            }
        }

    }

    /**
     * 隐藏进货单入口
     */
    public void hideInBillLayout() {
        // Only the container is hidden; if tab 1 was selected it stays selected.
        inBillLayout.setVisibility(GONE);
    }
}
