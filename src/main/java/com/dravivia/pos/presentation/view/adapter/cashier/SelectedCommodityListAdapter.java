/*
 * Binds each row of the cashier's selected-commodity list: name with specification, unit price,
 * the original price struck through when it differs, count or weight, line total, member discount,
 * and tastes plus remark. Row, return and delete clicks all go to the subclass through
 * onItemAction. When selectable is on, the adapter tracks one highlighted row in selectedPosition.
 * returnMode swaps the delete button for the return button, and alternatePricing picks which total
 * the helper computes.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class SelectedCommodityListAdapter extends CommonAdapter<CashierCommodityModel> {

    private boolean returnMode = false;
    private boolean alternatePricing = false;//备用价格
    private boolean selectable = false;
    private double rate = 1;
    /**
     * -1 means no row is highlighted; clearSelection resets the selection to this value.
     */
    private int selectedPosition = -1;
    /**
     * Field initializers run after the superclass constructor returns, so CommonAdapter has
     * already set mContext when getResources is called here.
     */
    private Resources resources = mContext.getResources();

    public SelectedCommodityListAdapter(Context context, boolean alternatePricing, List<CashierCommodityModel> datas) {
        super(context, R.layout.adapter_cashier_item_select_commodity_list, datas);
        this.alternatePricing = alternatePricing;
    }

    public SelectedCommodityListAdapter(Context context, List<CashierCommodityModel> datas) {
        this(context, false, datas);
    }

    public void setReturnMode(boolean returnMode) {
        this.returnMode = returnMode;
        notifyDataSetChanged();
    }

    public void setRate(double rate) {
        this.rate = rate;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, CashierCommodityModel item, int position) {
        bindItem(viewHolder, item, position);
    }

    protected void bindItem(ViewHolder holder, final CashierCommodityModel model, final int position) {
        if (model == null) return;

        // Marking the holder not recyclable stops RecyclerView from handing this row's views, with
        // their listeners and visibility, to another position.
        holder.setIsRecyclable(false);

        // The background is only touched in selectable mode: the highlight color goes on the row
        // at selectedPosition and a fixed color on every other row.
        if (selectable) {
            View rlItemView = holder.getView(R.id.rl_item_view);
            if (selectedPosition == position) {
                rlItemView.setBackgroundColor(resources.getColor(R.color.wt_color_light_blue_press));
            } else {
                rlItemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        holder.getView(R.id.rl_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hears the click first; only then does the selection move to this
                // row and the whole list redraw to shift the highlight.
                onItemAction(v, model, position);

                if (selectable) {
                    setSelectedPosition(position);
                    notifyDataSetChanged();
                }
            }
        });
        holder.getView(R.id.btnReturnGood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable) {
                    // The selection is reset before the return action but the list is not redrawn,
                    // so the highlight changes on the next refresh.
                    clearSelection();
                }

                onItemAction(v, model, position);
            }
        });
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable) {
                    clearSelection();
                }

                onItemAction(v, model, position);
            }
        });

        holder.getView(R.id.btnReturnGood).setVisibility(returnMode ? View.VISIBLE : View.GONE);
        holder.getView(R.id.btnDelete).setVisibility(returnMode ? View.GONE : View.VISIBLE);

        String spec = model.getCommoditySpecifications();
        // A null or empty specification becomes "", so the name is never followed by the text
        // null.
        spec = TextUtils.isEmpty(spec) ? "" : spec;
        holder.setText(R.id.tv_commodity_name, model.getCommodityName() + "  " + spec);

        holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatPrice(model.getCommoditySalesPrice()));
        // The two prices are compared with !=, so the original-price views show only when the
        // values differ exactly.
        if (model.getCommoditySalesPrice() != model.getCommodityOrignalSalesPrice()) {
            holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_commodity_original_unit_price, FormatUtils.formatPrice(model.getCommodityOrignalSalesPrice()));
            TextView tvOriginalPrice = holder.getView(R.id.tv_commodity_original_unit_price);
            // setFlags replaces every paint flag with the strike-through flag, which is why
            // anti-aliasing is switched back on in the next step.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.getPaint().setAntiAlias(true);
        } else {
            holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
            holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
        }

        // type 2 is a weighed commodity
        if (model.getCommodityType() == 2) {
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatWeight(model.getCommodityNumber()) + "kg");
        } else {
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatCount(model.getCommodityNumber()));
        }

        // The line total comes from the helper: the normal actual payment total, or the alternate
        // one when alternatePricing was passed to the constructor.
        if (!alternatePricing) {
            holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatPrice(CashierCommodityListHelper.calculateActualPaymentTotal(model)));
        } else {
            holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatPrice(CashierCommodityListHelper.calculateAlternateActualPaymentTotal(model)));
        }

        // The discount is negated before formatting, so a discount amount of 5 is passed to
        // formatPrice as -5.
        holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatPrice(-model.getDisscountAmount()));

        String commodityRemark = FormatUtils.nullToEmpty(model.getReMark());
        String tastesStr = "";
        if (!CollectionUtil.isEmpty(model.getTastes())) {
            // Each taste id is looked up in TasteCache and prefixed with two spaces; a name
            // missing from the cache adds only the spaces.
            for (Long tasteId : model.getTastes()) {
                tastesStr = tastesStr + "  " + FormatUtils.nullToEmpty(TasteCache.getInstance().getTasteName(tasteId));
            }
        }
        // For tastes A and B with remark R the text is "  A  B  R"; with no tastes it is two
        // spaces followed by the remark.
        String result = tastesStr + "  " + commodityRemark;

        holder.setText(R.id.tv_commodity_remark, result);
        // The remark area is hidden only when both the remark and the taste string are empty.
        holder.getView(R.id.rl_mask_content).setVisibility(TextUtils.isEmpty(commodityRemark) && TextUtils.isEmpty(tastesStr) ? View.GONE : View.VISIBLE);

        if (alternatePricing) {
            holder.getView(R.id.iv_right_arrow_icon).setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    /**
     * Changing this does not redraw the list; the caller must refresh for the change to show.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    protected abstract void onItemAction(View view, CashierCommodityModel model, int position);
}
