/*
 * Binds a cashier bill row for a commodity that carries extra data, using the layout that has room
 * for a charging-relation line and a remark line. The multi-type adapter asks isForViewType, which
 * accepts only items whose hasExtra flag is set, then calls convert, which passes straight to
 * bindCommodity. Highlighting depends on two fields, selectable and selectedPosition, which
 * callers set and which the row click listener also updates. Clicks and selection changes go out
 * through the two abstract callbacks, so a subclass decides what a row click or a delete does.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.TasteCache;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 功能描述: 包含补充账信息和商品备注信息的商品
 *
 */
public abstract class ExtraCommodityItemDelegate implements ItemViewDelegate<CashierCommodityModel> {

    private Context context;
    private Resources resources;

    /**
     * Off by default; while false, rows keep the background the layout gives them and clicks leave
     * the selection untouched.
     */
    private boolean selectable = false;
    /**
     * Zero-based position of the highlighted row; -1 matches no position, so no row is
     * highlighted.
     */
    private int selectedPosition = -1;

    public ExtraCommodityItemDelegate(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_cashier_item_restaurant_commodity_list_v2;
    }

    @Override
    public boolean isForViewType(CashierCommodityModel item, int position) {
        return isExtraCommodity(item, position);
    }

    /**
     * The position argument is not consulted. This is the exact negation of the plain delegate's
     * test, so each item matches exactly one of the two.
     */
    public boolean isExtraCommodity(CashierCommodityModel item, int position) {
        return item.isHasExtra();
    }

    @Override
    public void convert(ViewHolder holder, CashierCommodityModel commodity, int position) {
        bindCommodity(holder, commodity, position);
    }

    public void bindCommodity(ViewHolder holder, final CashierCommodityModel commodity, final int position) {
        // A null item leaves the row's views as inflated, with no listeners attached.
        if (commodity == null) {
            return;
        }
        // Marked not recyclable, so the listeners and visibility set below stay with this row
        // instead of being reused for another position.
        holder.setIsRecyclable(false);
        // The row equal to selectedPosition gets a light grey background and every other row gets
        // white; with selectable false the background is not touched at all.
        if (selectable) {
            View background = holder.getView(R.id.rl_item_view);
            if (selectedPosition == position) {
                background.setBackgroundColor(Color.parseColor("#EDEFF2"));
            } else {
                background.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        // The subclass callback runs first, while the old selection is still in place; then the
        // clicked position becomes selected and onSelectionChanged fires. The new highlight
        // appears only when rows are bound again.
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
        // Clears the selection first so no position stays highlighted, then reports the click with
        // the delete button as the view, so the callback can tell it from a row click.
        // onSelectionChanged is not called here.
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectable) {
                    clearSelection();
                }
                onItemClicked(v, commodity, position);
            }
        });
        // A null or empty specification becomes "", leaving the name followed by two spaces.
        String spec = commodity.getCommoditySpecifications();
        spec = TextUtils.isEmpty(spec) ? "" : spec;
        holder.setText(R.id.tv_commodity_name, commodity.getCommodityName() + "  " + spec);
        holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatMoney(commodity.getCommoditySalesPrice()));
        // The original price shows, struck through, only when it differs from the sale price: a
        // sale price of 8 against an original of 10 shows both, while 10 against 10 hides the
        // original and its symbol.
        if (commodity.getCommoditySalesPrice() != commodity.getCommodityOrignalSalesPrice()) {
            holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_commodity_original_unit_price, FormatUtils.formatMoney(commodity.getCommodityOrignalSalesPrice()));
            TextView tvOriginPrice = (TextView) holder.getView(R.id.tv_commodity_original_unit_price);
            // setFlags replaces the whole paint flag set with strike-through alone, so
            // anti-aliasing is switched back on next.
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPrice.getPaint().setAntiAlias(true);
        } else {
            holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
            holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
        }

        // type 2: sold by weight
        if (commodity.getCommodityType() == 2) {
            // Type 2 is shown as a weight with a kg suffix; any other type is shown as a count.
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatWeight(commodity.getCommodityNumber()) + "kg");
        } else {
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatCount(commodity.getCommodityNumber()));
        }

        holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatMoney(CashierCommodityListHelper.getTotalPrice(commodity)));

        // The discount is negated before formatting, so an amount of 2 is passed as -2.
        holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatMoney(-commodity.getDisscountAmount()));

        // The charging-relation block is hidden when its text is null or empty; the text is set
        // either way.
        holder.getView(R.id.rl_extra_commodity_content).setVisibility(TextUtils.isEmpty(commodity.getChargingRaltionInfo()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_extra_commodity_content, commodity.getChargingRaltionInfo());

        // Taste names joined with full-width commas come before the free-text remark: tastes A and
        // B with remark R give "A，B，R", tastes alone give "A，B", a remark alone stays as it is.
        String remarkInfo = FormatUtils.emptyIfNull(commodity.getReMark());
        StringBuilder tastes = new StringBuilder();
        if (!CollectionUtil.isEmpty(commodity.getTastes())) {
            for (int i = 0; i < commodity.getTastes().size(); i++) {
                if (i > 0) {
                    tastes.append("，");
                }
                // An id with no cached name adds empty text but still gets its separator.
                tastes.append(FormatUtils.emptyIfNull(TasteCache.getInstance().getTasteName(commodity.getTastes().get(i))));
            }
        }
        if (!TextUtils.isEmpty(tastes.toString())) {
            if (TextUtils.isEmpty(remarkInfo)) {
                remarkInfo = tastes.toString();
            } else {
                remarkInfo = tastes.toString() + "，" + remarkInfo;
            }
        }

        holder.setText(R.id.tv_commodity_remark, remarkInfo);
        // Hidden only when neither tastes nor remark produced any text.
        holder.getView(R.id.rl_mask_content).setVisibility(TextUtils.isEmpty(remarkInfo) ? View.GONE : View.VISIBLE);

        // Fixed for this row type: the choice icon, relation tip and return button are hidden,
        // while the width spacer and delete button are shown.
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
        setSelectedPosition(-1);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Fires after a row click has moved the selection, and only while selectable is true.
     */
    public abstract void onSelectionChanged();

    /**
     * Receives both row clicks and delete-button clicks; the view argument tells which.
     */
    protected abstract void onItemClicked(View view, CashierCommodityModel item, int position);

}
