/*
 * Draws one product row under a restaurant order group, for child items that carry extra info, as
 * one view type of a multi-type RecyclerView adapter. bindCommodity fills the name, unit and
 * original price, total, member discount, quantity or weight, relation note and remark/taste text.
 * It then sets the return, delete, choice and relation icons from the order status and the current
 * modes. Clicks go to the subclass through onItemClick. In select mode the delegate records the
 * tapped position and calls onSelectionChanged. The mode flags are only read while binding, so a
 * change appears on the next bind.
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

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.CommodityDiscountCalculator;
import com.dravivia.pos.presentation.view.business.common.TasteCache;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupMemberType;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Function : 组内商品数据项适配器代理
 */

public abstract class RestaurantCommodityDelegate implements ItemViewDelegate<CashierCommodityModel> {

    private Context context;
    /**
     * Cached once in the constructor and used to load the batch choice and relation drawables
     * during binding.
     */
    private Resources resources;
    private boolean selectMode = false;
    private double discountRate = 1.0;//是否有支付优惠，默认１，无优惠
    /**
     * -1 means no row is highlighted; compared with the adapter position passed to bindCommodity,
     * and only when selectMode is on.
     */
    private int selectedPosition = -1;//选中的item
    /**
     * When on, checked-out rows (status 3) ignore row clicks, and every other row shows the choice
     * icon instead of the return/delete buttons.
     */
    private boolean batchMode;//是否是批量编辑模式
    /**
     * When on, every bound row shows a relation icon chosen by its order status.
     */
    private boolean showRelation = false;//是否显示关联

    public RestaurantCommodityDelegate(Context context) {
        this.context = context;
        resources = context.getResources();
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_cashier_item_restaurant_commodity_list_v2;
    }

    @Override
    public boolean isForViewType(CashierCommodityModel item, int position) {
        // The adapter uses this test to route a row to this delegate.
        return matchesChildItem(item, position);
    }


    /**
     * 是否属于当前代理的数据项类型
     */
    public boolean matchesChildItem(CashierCommodityModel item, int position){
        // Both conditions must hold: a CHILD row without extra info fails the test and is not
        // drawn by this delegate.
        return item.getGroupMemberType() == GroupMemberType.CHILD && item.isHasExtra();
    }

    @Override
    public void convert(ViewHolder holder, CashierCommodityModel item, int position) {
        bindCommodity(holder, item, position);
    }

    /**
     * 绑定群二级和群三级的商品
     */
    public void bindCommodity(final ViewHolder holder, final CashierCommodityModel model, final int position){
        // A null model returns at once, so the row keeps whatever the holder last showed.
        if (model == null){
            return;
        }
        // Keeps the holder out of RecyclerView's recycle pool, so its views and the listeners
        // below, which capture this model and position, are not handed to another row.
        holder.setIsRecyclable(false);

        // The background is only touched in select mode; outside it, the row keeps the colour from
        // the layout or an earlier bind.
        if (selectMode) {
            View mContentView = holder.getView(R.id.rl_item_view);
            if (selectedPosition == position) {
                mContentView.setBackgroundColor(Color.parseColor("#EDEFF2"));
            } else {
                mContentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        holder.getView(R.id.rl_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 批量操作下已结账的商品阻止点击事件
                if (batchMode) {
                    if (model.getOrderStatus() == 3) {
                        return;
                    }
                }
                // The subclass is called before selectedPosition changes, so during onItemClick
                // the delegate still holds the previous selection.
                RestaurantCommodityDelegate.this.onItemClick(v, model, position);

                if (selectMode) {
                    // Only stores the position; the highlight moves when the host rebinds rows
                    // after onSelectionChanged.
                    setSelectedPosition(position);
                    RestaurantCommodityDelegate.this.onSelectionChanged();
                }
            }
        });

        // The buttons share the row's onItemClick callback; the subclass can tell them apart from
        // the view passed in.
        holder.getView(R.id.btnReturnGood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // A button tap drops any highlighted row before the click is forwarded.
                    clearSelection();
                }
                RestaurantCommodityDelegate.this.onItemClick(v, model, position);
            }
        });
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    clearSelection();
                }
                RestaurantCommodityDelegate.this.onItemClick(v, model, position);
            }
        });

        // Status 1 shows only delete, 2 only return, 3 neither; any other value leaves both
        // buttons as they were. Batch mode later hides both anyway.
        switch (model.getOrderStatus()) {
            case 1:
                holder.getView(R.id.btnReturnGood).setVisibility(View.GONE);     //退货按钮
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
        }

        //设置商品名称和商品规格，拼接在一起
        String commoditySpecifications =
                TextUtils.isEmpty(model.getCommoditySpecifications()) ? "" : model.getCommoditySpecifications();
        // Two spaces separate name and specification, so an empty spec leaves trailing spaces,
        // e.g. "Tea  ".
        holder.setText(R.id.tv_commodity_name, model.getCommodityName() + "  " + commoditySpecifications);

        // Checked-out rows show the after-discount price and refresh the member discount through
        // the calculator. Other rows show the sales price and the discount amount already stored
        // on the model.
        if (model.getOrderStatus() == 3) {
            //有折扣价格
            holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatMoney(model.getDiscountAfterPrice()));
            // Exact double comparison: any difference between the two prices, however small, shows
            // the struck-through original price.
            if (model.getDiscountAfterPrice() != model.getCommodityOrignalSalesPrice()) {
                //有修改价格(显示原价)
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_commodity_original_unit_price, FormatUtils.formatMoney(model.getCommodityOrignalSalesPrice()));

                TextView txt_original_unit_price = holder.getView(R.id.tv_commodity_original_unit_price);
                // setFlags replaces all paint flags with strike-through only, which is why
                // anti-aliasing is switched back on right after.
                txt_original_unit_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                txt_original_unit_price.getPaint().setAntiAlias(true);
            } else {
                //没有修改价格(不显示原价)
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
            }
            //商品总计
            double commodityTotalPrice = CashierCommodityListHelper.calculateTotalPrice(model);
            holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatMoney(commodityTotalPrice));

            //会员优惠 刷新会员优惠
            CommodityDiscountCalculator.calculateDiscount(model);
            // Negated so a discount shows as a deduction, e.g. an amount of 5 is formatted from
            // -5.
            holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatMoney(-model.getDisscountAmount()));
        } else {
            //无折扣价格(商品成交单价)
            holder.setText(R.id.tv_commodity_unit_price, FormatUtils.formatMoney(model.getCommoditySalesPrice()));
            if (model.getCommoditySalesPrice() != model.getCommodityOrignalSalesPrice()) {
                //有修改价格(显示原价)
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_commodity_original_unit_price, FormatUtils.formatMoney(model.getCommodityOrignalSalesPrice()));

                TextView txt_original_unit_price = holder.getView(R.id.tv_commodity_original_unit_price);
                txt_original_unit_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                txt_original_unit_price.getPaint().setAntiAlias(true);
            } else {
                //没有修改价格(不显示原价)
                holder.getView(R.id.tv_commodity_original_unit_price_symbol).setVisibility(View.GONE);
                holder.getView(R.id.tv_commodity_original_unit_price).setVisibility(View.GONE);
            }
            //商品总计
            double commodityTotalPrice = CashierCommodityListHelper.calculateTotalPrice(model);
            holder.setText(R.id.tv_commodity_total_price, FormatUtils.formatMoney(commodityTotalPrice));

            //会员优惠
            holder.setText(R.id.tv_commodity_member_discount, FormatUtils.formatMoney(-model.getDisscountAmount()));
        }

        // Type 2 is a weighed item: the number is formatted as a weight with a "kg" suffix,
        // otherwise as a plain quantity.
        if (model.getCommodityType() == 2) {
            //称重
            //商品数量/重量
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatWeight(model.getCommodityNumber()) + "kg");
        } else {
            //商品数量/重量
            holder.setText(R.id.tv_commodity_number_or_weight, FormatUtils.formatQuantity(model.getCommodityNumber()));
        }

        //设置关联商品的提示
        holder.getView(R.id.rl_extra_commodity_content)
                .setVisibility(TextUtils.isEmpty(model.getChargingRaltionInfo()) ? View.GONE : View.VISIBLE);
        // The text is always set; the container visibility above decides whether it is seen.
        holder.setText(R.id.tv_extra_commodity_content, model.getChargingRaltionInfo());

        // 设置备注和口味提示
        String remarkAndTasteText = buildRemarkText(model.getReMark(), model.getTastes());
        holder.setText(R.id.tv_commodity_remark, remarkAndTasteText);
        // An empty combined remark/taste string hides the whole remark block.
        holder.getView(R.id.rl_mask_content)
                .setVisibility(TextUtils.isEmpty(remarkAndTasteText) ? View.GONE : View.VISIBLE);
        ImageView iv_choice = holder.getView(R.id.iv_choice);
        View viewUseWidth = holder.getView(R.id.view_use_width);

        // Checked-out rows never get a choice icon. For other rows in batch mode the icon replaces
        // the spacer view, and the buttons set by the status switch are hidden again.
        if (batchMode && model.getOrderStatus() != 3) {
            // 显示已选择
            iv_choice.setVisibility(View.VISIBLE);
            viewUseWidth.setVisibility(View.GONE);
            if (model.isBatchChoice()) {
                iv_choice.setImageDrawable(resources.getDrawable(R.drawable.icon_batch_select));
            } else {
                iv_choice.setImageDrawable(resources.getDrawable(R.drawable.icon_batch_un_select));
            }
            holder.getView(R.id.btnReturnGood).setVisibility(View.GONE);
            holder.getView(R.id.btnDelete).setVisibility(View.GONE);
        } else {
            // 隐藏已选择
            iv_choice.setVisibility(View.GONE);
            viewUseWidth.setVisibility(View.VISIBLE);
        }

        //显示隐藏关联提示
        ImageView iv_relation_tips = holder.getView(R.id.iv_relation_tips);
        // Status 1, 2 and 3 each get their own drawable; any other status keeps the icon visible
        // with whatever drawable it last had.
        if (showRelation) {
            iv_relation_tips.setVisibility(View.VISIBLE);
            switch (model.getOrderStatus()){
                case 1:
                    iv_relation_tips.setImageDrawable(resources.getDrawable(R.drawable.icon_relation_table_no_order));
                    break;
                case 2:
                    iv_relation_tips.setImageDrawable(resources.getDrawable(R.drawable.icon_relation_table_has_order));
                    break;
                case 3:
                    iv_relation_tips.setImageDrawable(resources.getDrawable(R.drawable.icon_relation_table_has_check_out));
                    break;
            }
        } else {
            iv_relation_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the rate and calls onSelectionChanged so the host can refresh the list.
     */
    public void setDiscountRate(double discountRate){
        this.discountRate = discountRate;

        onSelectionChanged();
    }

    /**
     * Only stores the value; nothing is redrawn until the rows are bound again.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    /**
     * Turning select mode off keeps selectedPosition, and row backgrounds stay as last set because
     * bindCommodity skips them when the mode is off.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    /**
     * 设置批量选择模式
     */
    public void setBatchMode(boolean batchMode) {
        // Clearing means no row stays highlighted across a switch, in either direction.
        this.batchMode = batchMode;

        // 每次切换清空选择
        clearSelection();
    }

    /**
     * 显示关联商品
     */
    public void setShowRelation(boolean showRelation){
        this.showRelation = showRelation;
    }

    /**
     * 获取商品备注和口味
     */
    public static String buildRemarkText(String remark, List<Long> tastes){
        // Taste names come first, joined with full-width commas, and the remark is appended after
        // them. Example: tastes named "Spicy" and "No onion" with remark "less salt" give
        // "Spicy，No onion，less salt". A null or empty list gives the remark alone, and a null
        // remark gives "". An id with no known name adds an empty name, but its comma is still
        // written.
        String remarkText = FormatUtils.nullToEmpty(remark);

        StringBuilder mTaste = new StringBuilder();
        if(!CollectionUtil.isEmpty(tastes)) {
            for (int i = 0; i < tastes.size(); i++) {
                if (i > 0) {
                    mTaste.append("，");
                }
                mTaste.append(FormatUtils.nullToEmpty(TasteCache.getInstance().getTasteName(tastes.get(i))));
            }
        }

        // If every taste name is empty the builder stays empty, and only the remark is returned.
        if(!TextUtils.isEmpty(mTaste.toString())){
            if (TextUtils.isEmpty(remarkText)){
                remarkText = mTaste.toString();
            } else {
                remarkText = mTaste.toString() + "，" + remarkText;
            }
        }
        return remarkText;
    }


    /**
     * 选择的item发生变化的回调
     */
    public abstract void onSelectionChanged();

    /**
     * 商品item被点击
     */
    protected abstract void onItemClick(View view, CashierCommodityModel model, int position);
}
