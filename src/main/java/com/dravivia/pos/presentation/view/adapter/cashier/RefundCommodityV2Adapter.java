/*
 * Binds refundable commodity lines into rows of its own refund item layout and hands every user
 * action to five abstract hooks. Unlike RefundCommodityAdapter, names carry no stock-taking
 * prefix, and counts are always formatted with formatCount whatever the commodity type. The refund
 * amount comes from CashierCommodityListHelper.getRefundTotal. Callbacks receive the model and the
 * position captured when the row was bound.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class RefundCommodityV2Adapter extends CommonAdapter<CashierCommodityModel> {

    public RefundCommodityV2Adapter(Context context, List<CashierCommodityModel> datas) {
        super(context, R.layout.adapter_take_out_order_refund_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CashierCommodityModel model, int position) {
        bindCommodity(holder, model, position);
    }

    /**
     * 商品信息绑定
     */
    protected void bindCommodity(ViewHolder holder, final CashierCommodityModel model, final int position) {
        // The holder is excluded from recycling, so each bound row keeps its own views and
        // listeners while the flag is set.
        holder.setIsRecyclable(false);

        ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
        // The icon's selected state mirrors the model flag at bind time; tapping only calls
        // onSelect, so the subclass must change the flag and rebind for the icon to change.
        iv_select.setSelected(model.isSelect());
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelect(model, position);
            }
        });

        // 商品
        holder.setText(R.id.tv_commodity_name, model.getCommodityName());
        holder.setText(R.id.tv_commodity_barcode, FormatUtils.formatText(model.getBarCode()));
        holder.setText(R.id.tv_commodity_spec, FormatUtils.formatText(model.getCommoditySpecifications()));
        // Weighed items get no kg formatting here; the number goes through formatCount for every
        // type.
        holder.setText(R.id.tv_commodity_count, FormatUtils.formatCount(model.getCommodityNumber()));
        holder.setText(R.id.tv_commodity_original_price, FormatUtils.formatPrice(model.getCommodityOrignalSalesPrice()));
        holder.setText(R.id.tv_commodity_sale_price, FormatUtils.formatPrice(model.getCommoditySalesPrice()));
        holder.setText(R.id.tv_commodity_disscount_amount, FormatUtils.formatPrice(model.getDisscountAmount()));
        // The line refund total is computed from the model by the shared cashier list helper, not
        // read from a stored field.
        holder.setText(R.id.tv_commodity_amount, FormatUtils.formatPrice(CashierCommodityListHelper.getRefundTotal(model)));
        String chargingMessage = model.getChargingRaltionInfo();
        // Null or empty add-on text hides the view entirely with GONE; otherwise it shows the text
        // after the 加料： label.
        if (TextUtils.isEmpty(chargingMessage)) {
            holder.getView(R.id.tv_charging).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_charging).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_charging, "加料：" + chargingMessage);
        }
        // 删除
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete(model, position);
            }
        });
        // 减
        holder.getView(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReduce(model, position);
            }
        });
        // 加
        holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(model, position);
            }
        });

        // The count text is clickable; the hook gets the TextView too, along with the model and
        // position.
        final TextView countView =holder.getView(R.id.tv_commodity_count);
        // 商品数量
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountClick(countView, model, position);
            }
        });
    }

    protected abstract void onCountClick(TextView view, CashierCommodityModel model, int position);
    protected abstract void onDelete(CashierCommodityModel model, int position);
    protected abstract void onAdd(CashierCommodityModel model, int position);
    protected abstract void onReduce(CashierCommodityModel model, int position);
    protected abstract void onSelect(CashierCommodityModel model, int position);
}
