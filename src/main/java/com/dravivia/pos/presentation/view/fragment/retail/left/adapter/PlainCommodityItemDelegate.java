/*
 * Binds a cashier bill row for a commodity without extra data, using the simpler layout that has
 * no charging-relation or remark section. isForViewType accepts an item only when its hasExtra
 * flag is false, and convert hands every accepted row to bindCommodity. The row shows name with
 * specification, unit and original price, quantity or weight, total and discount, and it wires the
 * row and delete button to the abstract callbacks. Highlighting follows the selectable flag and
 * selectedPosition, which callers set and which the row click also updates.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 功能描述: 普通商品,无补充账信息,无备注信息
 *
 */
public abstract class PlainCommodityItemDelegate implements ItemViewDelegate<CashierCommodityModel> {

    private Context context;
    private Resources resources;

    private boolean selectable = false;
    private int selectedPosition = -1;

    public PlainCommodityItemDelegate(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_cashier_item_restaurant_commodity_list;
    }

    @Override
    public boolean isForViewType(CashierCommodityModel item, int position) {
        return isPlainCommodity(item, position);
    }

    /**
     * The inverse of the extra delegate's check, so for any item exactly one of the two delegates
     * matches. The position argument plays no part.
     */
    public boolean isPlainCommodity(CashierCommodityModel item, int position) {
        return !item.isHasExtra();
    }

    @Override
    public void convert(ViewHolder holder, CashierCommodityModel commodity, int position) {
        bindCommodity(holder, commodity, position);
    }

    public void bindCommodity(ViewHolder holder, final CashierCommodityModel commodity, final int position) {
        if (commodity == null) {
            return;
        }
        // Not recyclable, so the click listeners that capture this commodity and position are not
        // reused for a different row.
        holder.setIsRecyclable(false);
        // When selection is on, the row at selectedPosition gets the light grey highlight and
        // every other row gets white.
        if (selectable) {
            View background = holder.getView(R.id.rl_item_view);
            if (selectedPosition == position) {
                background.setBackgroundColor(Color.parseColor("#EDEFF2"));
            } else {
                background.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        // The subclass hears the click before the selection moves to this position;
        // onSelectionChanged then follows, but only while selectable is true.
        holder.getView(R.id.rl_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(v, commodity, position);
                if (selectable) {
                    setSelectedPosition(position);
                    onSelectionChanged();
                }
            }
        });
        // Any selection is dropped before the delete click is reported. The delete button is
        // passed as the view, so the handler can tell it apart from a row click.
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectable) {
                    clearSelection();
                }
                onItemClicked(v, commodity, position);
            }
        });
        String spec = commodity.getCommoditySpecifications();
        spec = TextUtils.isEmpty(spec) ? "" : spec;
        holder.setText(R.id.tv_commodity_name, commodity.getCommodityName() + "  " + spec);
        holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatMoney(commodity.getCommoditySalesPrice()));
        // For example, a sale price of 8 with an original of 10 shows a struck-through 10; equal
        // prices hide both the original price and its symbol.
        if (commodity.getCommoditySalesPrice() != commodity.getCommodityOrignalSalesPrice()) {
            holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_commodity_original_unit_price, FormatUtils.formatMoney(commodity.getCommodityOrignalSalesPrice()));
            TextView tvOriginPrice = (TextView) holder.getView(R.id.tv_commodity_original_unit_price);
            // Replacing the flags with strike-through alone drops anti-aliasing, which is restored
            // right after.
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPrice.getPaint().setAntiAlias(true);
        } else {
            holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
            holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
        }

        // type 2: sold by weight
        if (commodity.getCommodityType() == 2) {
            // Type 2 is formatted as a weight with kg; other types are formatted as a count.
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatWeight(commodity.getCommodityNumber()) + "kg");
        } else {
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatCount(commodity.getCommodityNumber()));
        }

        holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatMoney(CashierCommodityListHelper.getTotalPrice(commodity)));

        // Negated, so a discount of 2 reaches the formatter as -2.
        holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatMoney(-commodity.getDisscountAmount()));
        // Fixed for this row type: the choice icon, relation tip and return button are hidden,
        // while the spacer and delete button are shown.
        holder.getView(R.id.iv_choice).setVisibility(View.GONE);
        holder.getView(R.id.view_use_width).setVisibility(View.VISIBLE);
        holder.getView(R.id.iv_relation_tips).setVisibility(View.GONE);
        holder.getView(R.id.btnReturnGood).setVisibility(View.GONE);
        holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
    }

    /**
     * 设置选择的条目
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void clearSelection() {
        // -1 never equals a zero-based position, so after rebinding no row is highlighted.
        setSelectedPosition(-1);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public abstract void onSelectionChanged();

    protected abstract void onItemClicked(View view, CashierCommodityModel item, int position);
}
