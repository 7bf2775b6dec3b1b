/*
 * Binds the rows of a hang order card's commodity list: name with specification, unit price, count
 * or weight, and a line total shown after the currency symbol string resource. The total is the
 * unit price times the commodity number, computed from their string forms through MoneyCalculator.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class HangOrderSubAdapter extends CommonAdapter<CashierCommodityModel> {


    public HangOrderSubAdapter(Context context, int layoutId, List<CashierCommodityModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CashierCommodityModel item, int position) {
        bindCommodity(viewHolder, item, position);

    }

    protected void bindCommodity(final ViewHolder viewHolder, final CashierCommodityModel item,
                                 int position) {

        String specifications = item.getCommoditySpecifications();
        // A null or empty specification becomes "", so the name is never followed by the text
        // null.
        if(TextUtils.isEmpty(specifications)){
            specifications = "";
        }
        viewHolder.setText(R.id.tv_commodity_name, item.getCommodityName()
                + "  " + specifications);

        viewHolder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatAmount(item.getCommoditySalesPrice()));

        // Commodity type 2 shows the number formatted as a weight. Any other type shows it as a
        // quantity. Both follow an x.
        if(item.getCommodityType() == 2){
            viewHolder.setText(R.id.tv_commodity_number_or_weight, "x" + FormatUtils.formatWeight(item.getCommodityNumber()));
        } else {
            viewHolder.setText(R.id.tv_commodity_number_or_weight, "x" + FormatUtils.formatQuantity(item.getCommodityNumber()));
        }

        String commodity_total_price = calculateTotalPrice(item);
        // An empty result shows 0.00, so the row never has a bare currency symbol.
        if(TextUtils.isEmpty(commodity_total_price)){
            commodity_total_price = "0.00";
        }

        viewHolder.setText(R.id.tv_commodity_total_price,
                mContext.getResources().getString(R.string.cashier_text_rmb_symbol) + commodity_total_price);

    }


    private String calculateTotalPrice(CashierCommodityModel item) {
        // The price is turned into a string, parsed as a BigDecimal and written back through its
        // double value to give a plain decimal string. A string BigDecimal cannot parse throws
        // NumberFormatException.
        String unitPrice = "" + item.getCommoditySalesPrice();
        BigDecimal unitDecimal =new BigDecimal(unitPrice);
        unitPrice = String.valueOf(unitDecimal.doubleValue());
        // Example: a price of 12.5 and a number of 3.0 become the strings "12.5" and "3.0", which
        // are multiplied with 2 passed as the last argument.
        String amount = MoneyCalculator.multiply(unitPrice,
                String.valueOf(item.getCommodityNumber()), 2);
        return amount;
    }



}
