/*
 * A compound view that inflates the stock-in form into itself and fills it from CashierCache's
 * inStockCommodities and supplierName. It shows the current time, the line count, and the totals
 * from CashierCommodityListHelper. Taps on the type title or the supplier field go to one
 * InContentClick, and setTitle switches the title between the two stock-in types.
 */
package com.dravivia.pos.main.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.CashierCache;
import com.dravivia.pos.main.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库操作View填充界面
 */
public class InContentHelper extends LinearLayout implements View.OnClickListener {
    /**
     * Title strings picked by setTitle: 0 for the first entry, 1 for the second.
     */
    private int[] selectorTitleRes = {R.string.txt_tv_caigou_ruku, R.string.txt_tv_qita_ruku};
    private TextView tvIn;
    private TextView tvInTime;
    private TextView tvInCategory;
    private TextView tvInNumber;
    private TextView tvInWeight;
    private TextView tvInSupplier;

    /**
     * Optional receiver for taps. While it is unset, taps do nothing.
     */
    private InContentClick inContentClick;

    public InContentHelper(Context context, AttributeSet attributeset) {
        super(context, attributeset);

        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with this as root attaches the layout to this view. initViews must run before
        // bindClickListeners and refreshData because both dereference the TextViews.
        initViews(inflater.inflate(R.layout.fragment_content_in, this));

        bindClickListeners();
        refreshData();
    }

    private void bindClickListeners() {
        tvIn.setOnClickListener(this);
        tvInSupplier.setOnClickListener(this);
    }
    
    public void refreshData() {
        // An empty cache leaves every field showing its previous text. The items are copied into a
        // new list before counting and summing.
        if(CashierCache.getInstance().inStockCommodities.size() > 0) {
            List<CashierCommodityModel> pendingInItems = new ArrayList<>();
            pendingInItems.addAll(CashierCache.getInstance().inStockCommodities);
            
            tvInTime.setText(DateFormatUtil.getCurrentTime());
            tvInCategory.setText(String.valueOf(pendingInItems.size()));
            tvInNumber.setText(String.valueOf(CashierCommodityListHelper.getTotalCount(pendingInItems)));
            tvInWeight.setText(String.valueOf(CashierCommodityListHelper.getTotalWeight(pendingInItems)));
            tvInSupplier.setText(CashierCache.getInstance().supplierName);
        }
    }

    private void initViews(View view) {
        tvIn = (TextView) view.findViewById(R.id.tv_in);
        tvIn.setText(R.string.txt_tv_caigou_ruku);
        tvInTime = (TextView) view.findViewById(R.id.tv_in_time);
        tvInCategory = (TextView) view.findViewById(R.id.tv_in_category);
        tvInNumber = (TextView) view.findViewById(R.id.tv_in_number);
        tvInWeight = (TextView) view.findViewById(R.id.tv_in_weight);
        tvInSupplier = (TextView) view.findViewById(R.id.tv_in_supplier);
    }

    public void setTitle(int position) {
        // position must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
        tvIn.setText(selectorTitleRes[position]);
    }

    @Override
    public void onClick(View view) {
        // Both clickable fields send the same callback with the tapped view, so the receiver tells
        // them apart by view id.
        switch (view.getId()) {
            case R.id.tv_in:
                if (inContentClick != null) {
                    inContentClick.OutClick(view);
                }
                break;
            case R.id.tv_in_supplier:
                if (inContentClick != null) {
                    inContentClick.OutClick(view);
                }
                break;
        }
    }
    
    public void setInContentclick(InContentClick inContentClick){
        this.inContentClick = inContentClick;
    }
    
    public interface InContentClick {
        void OutClick(View view);
    }

}
