/*
 * Draws one bill row for a child commodity that has no tastes, remark or charging items, and
 * passes its clicks on to a subclass. isForViewType claims such rows, and convert casts the item
 * and hands it to bindCommodity. bindCommodity sets the highlight, the click listeners, button
 * visibility by order status, the prices, the quantity, the batch checkbox and the relation icon.
 * The selection, batch-mode and relation-tip fields are shared by every row and are read only
 * while a row binds, so after changing them the owner must rebind the list. Subclasses supply
 * onRowAction for clicks and onRowSelected for selection changes.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.CommodityDiscountCalculator;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupMemberType;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public abstract class CommodityBillItemDelegate implements ItemViewDelegate {

    /**
     * Kept from the constructor; the resources are used to load the checkbox and relation-icon
     * drawables during binding.
     */
    private Context context;
    private Resources resources;

    /**
     * When true, rows repaint their selection highlight and a row tap moves the selection; when
     * false the background is left as the layout sets it.
     */
    private boolean clickable = false;
    private double displayScale = 1.0D;
    /**
     * Adapter position of the highlighted row; -1 matches no position, so nothing is highlighted.
     */
    private int selectedPosition = -1;

    @Override public void convert(ViewHolder holder, Object dataBean, int position) {
        bindCommodity(holder, (CashierCommodityModel) dataBean, position);
    }

    @Override public boolean isForViewType(Object dataBean, int position) {
        return isPlainChildRow((CashierCommodityModel) dataBean, position);
    }

    @Override public int getItemViewLayoutId() {
        return R.layout.adapter_cashier_item_restaurant_commodity_list;
    }

    /**
     * In batch mode a checkbox replaces the return and delete buttons on rows that are not checked
     * out.
     */
    private boolean batchSelectMode;

    /**
     * Shows the relation-table status icon on each row; the adapter turns it on in group mode.
     */
    private boolean showRelationTips = false;

    public CommodityBillItemDelegate(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    // 无附加信息（口味、备注、收费项）的子商品
    public boolean isPlainChildRow(CashierCommodityModel commodity, int pos) {
        return commodity.getGroupMemberType() == GroupMemberType.CHILD && !commodity.isHasExtra();
    }

    /**
     * A null commodity returns at once and leaves the holder's views as they were.
     */
    public void bindCommodity(final ViewHolder holder, final CashierCommodityModel commodity, final int position) {
        if (commodity == null) {
            return;
        }

        // Stops RecyclerView from reusing this holder for another position, so the views and
        // listeners set here stay with this row.
        holder.setIsRecyclable(false);

        // The selected position gets a grey background and every other row gets white (#FFFFFF),
        // so an earlier highlight is cleared on rebind.
        if (clickable) {
            View rlItemView = holder.getView(R.id.rl_item_view);
            if (selectedPosition == position) {
                rlItemView.setBackgroundColor(Color.parseColor("#EDEFF2"));
            } else {
                rlItemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        // The listener keeps the commodity and position from bind time. In batch mode, taps on
        // checked-out rows (status 3) do nothing. Otherwise the subclass handles the tap first;
        // only then, if clickable, does the tapped row become the selection and onRowSelected
        // fire.
        holder.getView(R.id.rl_item_view).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (batchSelectMode && commodity.getOrderStatus() == 3) {
                    return;
                }

                onRowAction(v, commodity, position);

                if (clickable) {
                    setSelectedPosition(position);
                    onRowSelected();
                }
            }
        });

        // The return and delete buttons clear the selection before handing off, so no row is
        // highlighted on the next bind.
        holder.getView(R.id.btnReturnGood).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickable) {
                    clearSelection();
                }
                onRowAction(v, commodity, position);
            }
        });

        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickable) {
                    clearSelection();
                }
                onRowAction(v, commodity, position);
            }
        });

        // 点餐中、已下单、已结账
        int orderStatus = commodity.getOrderStatus();
        // Status 1 shows only delete, 2 shows only return, and 3 shows neither. Any other value
        // leaves both buttons as they were.
        switch (orderStatus) {
            case 1:
                holder.getView(R.id.btnReturnGood).setVisibility(View.GONE);
                holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.getView(R.id.btnReturnGood).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                break;

            case 3:
                holder.getView(R.id.btnReturnGood).setVisibility(View.GONE);
                holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                break;

            default:
                break;
        }

        String commoditySpecifications = commodity.getCommoditySpecifications();
        // Without this, a null spec would be joined into the name as the text "null".
        if (TextUtils.isEmpty(commoditySpecifications)) {
            commoditySpecifications = "";
        }

        holder.setText(R.id.tv_commodity_name, commodity.getCommodityName() + "  " + commoditySpecifications);
        // Checked-out rows show the discounted price and compare it with the original price. Other
        // rows use the current sales price. Both compare doubles exactly, so any difference at all
        // shows the struck-through original.
        if (orderStatus == 3) {
            // 已结账 取优惠后价钱
            holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatAmount(commodity.getDiscountAfterPrice()));
            if (commodity.getDiscountAfterPrice() != commodity.getCommodityOrignalSalesPrice()) {
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
                // 原价
                holder.setText(R.id.tv_commodity_original_unit_price,
                        FormatUtils.formatAmount(commodity.getCommodityOrignalSalesPrice()));
                TextView originalUnitPrice = holder.getView(R.id.tv_commodity_original_unit_price);
                // setFlags replaces every paint flag with strike-through, so anti-aliasing has to
                // be turned back on afterwards.
                originalUnitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalUnitPrice.getPaint().setAntiAlias(true);
            } else {
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
            }
            // 小计
            holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatAmount(CashierCommodityListHelper.getSalesTotal(commodity)));
            // 会员折扣 取商品优惠金额
            CommodityDiscountCalculator.calculateDiscount(commodity);
            holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatAmount(-commodity.getDisscountAmount()));
        } else {
            holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatAmount(commodity.getCommoditySalesPrice()));
            if (commodity.getCommoditySalesPrice() != commodity.getCommodityOrignalSalesPrice()) {
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
                // 原价
                holder.setText(R.id.tv_commodity_original_unit_price,
                        FormatUtils.formatAmount(commodity.getCommodityOrignalSalesPrice()));
                TextView originalUnitPrice = holder.getView(R.id.tv_commodity_original_unit_price);
                originalUnitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalUnitPrice.getPaint().setAntiAlias(true);
            } else {
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
            }
            // 小计
            holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatAmount(CashierCommodityListHelper.getSalesTotal(commodity)));
            // 会员折扣 取商品优惠金额
            holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatAmount(-commodity.getDisscountAmount()));
        }

        // Type 2 items are weighed, so their number is shown as a weight with "kg". Every other
        // type is shown as a count.
        if (commodity.getCommodityType() == 2) {
            holder.setText(R.id.tv_commodity_number_or_weight,
                    FormatUtils.formatWeight(commodity.getCommodityNumber()) + "kg");
        } else {
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatCount(commodity.getCommodityNumber()));
        }


        ImageView ivChoice = holder.getView(R.id.iv_choice);
        View useWidthView = holder.getView(R.id.view_use_width);
        // This runs after the status switch, so in batch mode it overrides that switch and hides
        // both buttons. Outside batch mode, and on checked-out rows, view_use_width is shown in
        // place of the checkbox.
        if (batchSelectMode && commodity.getOrderStatus() != 3) {
            ivChoice.setVisibility(View.VISIBLE);
            useWidthView.setVisibility(View.GONE);
            ivChoice.setImageDrawable(commodity.isBatchChoice() ? resources.getDrawable(R.drawable.icon_batch_select)
                    : resources.getDrawable(R.drawable.icon_batch_un_select));
            holder.getView(R.id.btnReturnGood).setVisibility(View.GONE);
            holder.getView(R.id.btnDelete).setVisibility(View.GONE);
        } else {
            ivChoice.setVisibility(View.GONE);
            useWidthView.setVisibility(View.VISIBLE);
        }

        // 并台商品状态图标
        ImageView ivRelationTips = holder.getView(R.id.iv_relation_tips);
        if (showRelationTips) {
            ivRelationTips.setVisibility(View.VISIBLE);
            // Each order status has its own icon. Any other status leaves the icon visible with
            // whatever drawable it last had.
            switch (orderStatus) {
                case 1:
                    // 未提单
                    ivRelationTips.setImageDrawable(resources.getDrawable(R.drawable.icon_relation_table_no_order));
                    break;
                case 2:
                    // 提单未结账
                    ivRelationTips.setImageDrawable(resources.getDrawable(R.drawable.icon_relation_table_has_order));
                    break;
                case 3:
                    // 结账完成
                    ivRelationTips.setImageDrawable(resources.getDrawable(R.drawable.icon_relation_table_has_check_out));
                    break;
            }
        } else {
            ivRelationTips.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the scale, then calls onRowSelected so the owner can redraw.
     */
    public void setDisplayScale(double displayScale) {
        this.displayScale = displayScale;
        onRowSelected();
    }

    /**
     * Only stores the position; the highlight changes when the rows are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Switching batch mode on or off also drops the current selection.
     */
    public void setBatchMode(boolean mode) {
        batchSelectMode = mode;
        clearSelection();
    }

    public void setShowRelationTips(boolean show) {
        showRelationTips = show;
    }

    /**
     * Called after a row tap changes the selection and from setDisplayScale.
     */
    public abstract void onRowSelected();

    /**
     * Receives every row tap and every return or delete tap, with the view that was clicked, so
     * the subclass can tell them apart by view id.
     */
    protected abstract void onRowAction(View view, CashierCommodityModel model, int position);
}
