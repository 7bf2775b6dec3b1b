/*
 * Binds each refundable commodity line of an order into a refund list row and leaves every user
 * action to a subclass. convert delegates to bindCommodity. bindCommodity fills the name, barcode,
 * spec, count, prices, discount, refund amount and an optional add-on line. It then wires the
 * select, delete, reduce, add and count views to the five abstract hooks. Each hook receives the
 * model and the position captured when the row was bound, so a subclass changes the model and then
 * refreshes the adapter to redraw the row.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.order.OrderRefundFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class RefundCommodityAdapter extends CommonAdapter<CashierCommodityModel> {

    public RefundCommodityAdapter(Context context, List<CashierCommodityModel> datas) {
        super(context, R.layout.adapter_order_refund_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CashierCommodityModel model, int position) {
        bindCommodity(holder, model, position);
    }

    /**
     * 商品信息绑定
     */
    protected void bindCommodity(ViewHolder holder, final CashierCommodityModel model, final int position) {
        // Marks the holder as not recyclable, so RecyclerView will not hand this row's views to
        // another item while the flag is set.
        holder.setIsRecyclable(false);

        ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
        iv_select.setSelected(model.isSelect());
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelect(model, position);
            }
        });

        // 商品
        // 当前商品如果正在处于盘点状态，则显示【盘点中】字样
        StringBuilder strName = new StringBuilder();
        // The status is a nullable Boolean; null counts as not stock-taking, and only true adds
        // the prefix, e.g. name Apple becomes 【盘点中】Apple.
        if (model.getStockTakingStatus()!=null && model.getStockTakingStatus()) {
            strName.append("【盘点中】");
        }
        strName.append(model.getCommodityName());
        holder.setText(R.id.tv_commodity_name, strName.toString());
        holder.setText(R.id.tv_commodity_barcode, FormatUtils.formatText(model.getBarCode()));
        holder.setText(R.id.tv_commodity_spec, FormatUtils.formatText(model.getCommoditySpecifications()));
        // 称重商品以kg显示数量
        if (model.getCommodityType() == 2) {
            holder.setText(R.id.tv_commodity_count, FormatUtils.formatWeight(model.getCommodityNumber()) + "kg");
        } else {
            holder.setText(R.id.tv_commodity_count, FormatUtils.formatCount(model.getCommodityNumber()));
        }
        holder.setText(R.id.tv_commodity_original_price, FormatUtils.formatPrice(model.getCommodityOrignalSalesPrice()));
        holder.setText(R.id.tv_commodity_sale_price, FormatUtils.formatPrice(model.getCommoditySalesPrice()));
        holder.setText(R.id.tv_commodity_disscount_amount, FormatUtils.formatPrice(model.getDisscountAmount()));
        // The refund amount is computed from the model by OrderRefundFragment.getRefundSumPrice,
        // not read from a stored field.
        holder.setText(R.id.tv_commodity_amount, FormatUtils.formatPrice(OrderRefundFragment.getRefundSumPrice(model)));
        String chargingMessage = model.getChargingRaltionInfo();
        // A null or empty add-on text hides the view with GONE so it takes no space; otherwise the
        // text is shown after the 加料： label.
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

        // The count text works as a button; the subclass receives the TextView itself along with
        // the model and position.
        final TextView countView =holder.getView(R.id.tv_commodity_count);
        // 商品数量
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountClick(countView, model, position);
            }
        });
    }

    /**
     * Subclasses decide what each tap does; the adapter calls these hooks only from the listeners
     * set in bindCommodity.
     */
    protected abstract void onCountClick(TextView view, CashierCommodityModel model, int position);
    protected abstract void onDelete(CashierCommodityModel model, int position);
    protected abstract void onAdd(CashierCommodityModel model, int position);
    protected abstract void onReduce(CashierCommodityModel model, int position);
    protected abstract void onSelect(CashierCommodityModel model, int position);
}
