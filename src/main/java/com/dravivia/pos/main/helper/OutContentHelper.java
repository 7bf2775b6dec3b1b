/*
 * A compound view that inflates the stock-out form into itself and fills it from CashierCache's
 * outStockCommodities and supplierName. It shows the current time, the line count, and the totals
 * from CashierCommodityListHelper. Taps on the out-type title or the supplier field go to one
 * OutContentClick, and setTitle switches the title among four stock-out types.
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
 * 出库操作View填充界面
 */
public class OutContentHelper extends LinearLayout implements View.OnClickListener {
    // 出库操作自定操作界面
    private int[] selectorTitleRes = {R.string.txt_tv_out_stock_damaged, R.string.txt_tv_out_stock_allocation, R.string.txt_tv_out_stock_exchange, R.string.txt_tv_out_stock_other};
    private TextView tvOut;
    private TextView tvOutTime;
    private TextView tvOutCategory;
    private TextView tvOutNumber;
    private TextView tvOutWeight;
    private TextView tvOutSupplier;

    /**
     * Optional receiver for taps. While it is unset, taps are ignored.
     */
    private OutContentClick outContentClick;

    public static List<CashierCommodityModel> pendingOutItems = new ArrayList<>();

    public OutContentHelper(Context context, AttributeSet attributeset) {
        super(context, attributeset);

        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with this as root attaches the layout to this view. initViews must come first
        // because bindClickListeners and refreshData dereference the TextViews.
        initViews(inflater.inflate(R.layout.fragment_content_out, this));

        bindClickListeners();
        
        refreshData();
    }
    
    public void refreshData() {
        // An empty cache leaves the fields showing their previous text. The items are copied into
        // a local list before counting and summing.
        if(CashierCache.getInstance().outStockCommodities.size() > 0) {
            List<CashierCommodityModel> pendingOutItems = new ArrayList<>();
            pendingOutItems.addAll(CashierCache.getInstance().outStockCommodities);
            
            tvOutTime.setText(DateFormatUtil.getCurrentTime());
            tvOutCategory.setText(String.valueOf(pendingOutItems.size()));
            tvOutNumber.setText(String.valueOf(CashierCommodityListHelper.getTotalCount(pendingOutItems)));
            tvOutWeight.setText(String.valueOf(CashierCommodityListHelper.getTotalWeight(pendingOutItems)));
            tvOutSupplier.setText(CashierCache.getInstance().supplierName);
        }
    }

    private void initViews(View view) {
        tvOut = (TextView) view.findViewById(R.id.tv_out);
        // The starting title is the first of the four types, the same one setTitle(0) shows.
        tvOut.setText(R.string.txt_tv_out_stock_damaged);
        tvOutTime = (TextView) view.findViewById(R.id.tv_out_time);
        tvOutCategory = (TextView) view.findViewById(R.id.tv_out_category);
        tvOutNumber = (TextView) view.findViewById(R.id.tv_out_number);
        tvOutWeight = (TextView) view.findViewById(R.id.tv_out_weight);
        tvOutSupplier = (TextView) view.findViewById(R.id.tv_out_supplier);
    }

    public void setTitle(int position) {
        // position must be between 0 and 3. Other values throw ArrayIndexOutOfBoundsException.
        tvOut.setText(selectorTitleRes[position]);
    }

    private void bindClickListeners() {
        tvOut.setOnClickListener(this);

        tvOutSupplier.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both fields send the same callback with the tapped view, and the receiver tells them
        // apart by view id.
        switch (view.getId()) {
            case R.id.tv_out:
                if (outContentClick != null) {
                    outContentClick.OutClick(view);
                }
                break;

            case R.id.tv_out_supplier:
                if (outContentClick != null) {
                    outContentClick.OutClick(view);
                }
                break;
        }
    }
    
    public void setOutContentclick(OutContentClick outContentClick){
        this.outContentClick = outContentClick;
    }
    
    public interface OutContentClick {
        void OutClick(View view);
    }


}
