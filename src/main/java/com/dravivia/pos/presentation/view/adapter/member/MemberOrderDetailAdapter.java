/*
 * Binds the commodities of a consumption record into receipt-style rows with image, name,
 * quantity, unit price, member discount and line total. Images load through ImageLoader, and the
 * line total comes from CashierCommodityListHelper.getSalesTotal.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 消费记录商品小票列表
 */

public class MemberOrderDetailAdapter extends CommonAdapter {

    private Resources resources;

    public MemberOrderDetailAdapter(Context context, List<CashierCommodityModel> datas) {
        super(context, R.layout.adapter_member_consume_commodity_list_item, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        bindCommodity(viewHolder, (CashierCommodityModel) o, i);
    }

    protected void bindCommodity(ViewHolder viewHolder, CashierCommodityModel commodity, int position) {
        if (commodity == null) return;

        // The image is requested again on every bind, so a recycled row loads the current
        // commodity's picture.
        ImageLoader.getInstance().load(mContext, commodity.getCommodityImageUrl(), (ImageView) viewHolder.getView(R.id.image));
        viewHolder.setText(R.id.tv_name, commodity.getCommodityName());//名称
        viewHolder.setText(R.id.tv_count, "x" + commodity.getCommodityNumber());//数量
        // The unit price is concatenated as it is and not passed through formatMoney, unlike the
        // total below.
        viewHolder.setText(R.id.tv_price, mContext.getString(R.string.cashier_text_rmb_symbol) + commodity.getCommoditySalesPrice());//单价
        // The cast drops the fraction, so a member fold of 85.5 shows as "85%".
        viewHolder.setText(R.id.tv_member_fold, (int) commodity.getMemberFold() + "%");//会员折扣
        String priceTotal = FormatUtils.formatMoney(CashierCommodityListHelper.getSalesTotal(commodity));
        // When formatMoney returns an empty string, the total shows as "0.00" instead of the
        // currency symbol alone.
        priceTotal = TextUtils.isEmpty(priceTotal) ? "0.00" : priceTotal;
        viewHolder.setText(R.id.tv_total_price, mContext.getString(R.string.cashier_text_rmb_symbol) + priceTotal);//金额
    }
}
