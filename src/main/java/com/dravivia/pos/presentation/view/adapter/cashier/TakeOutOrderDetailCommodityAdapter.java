/*
 * Binds the commodity lines of a take-out order detail using one of two row layouts: one for plain
 * items, and one for items with add-ons, which adds a line listing each add-on with its count and
 * price. An item counts as having add-ons when its sunId string is neither empty nor "[]". Both
 * delegates test this through getViewType, and both fill their rows through the shared
 * bindCommodity. initDelegates must be called before the list is shown, because the constructor
 * registers no delegates. averagePriceMode chooses between two sets of price columns.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel.TakeOutCommodityVOS;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 功能：外卖订单商品列表展示
 */
public class TakeOutOrderDetailCommodityAdapter extends MultiItemTypeAdapter<TakeOutCommodityVOS> {

    private PlainCommodityDelegate plainDelegate;
    private SunCommodityDelegate sunDelegate;
    /**
     * Read at bind time, so a change affects rows only when they are next bound.
     */
    private boolean averagePriceMode;


    public TakeOutOrderDetailCommodityAdapter(Context context, List<TakeOutCommodityVOS> datas) {
        super(context, datas);
    }

    public void initDelegates() {
        plainDelegate = new PlainCommodityDelegate();
        sunDelegate = new SunCommodityDelegate();
        addItemViewDelegate(plainDelegate);
        addItemViewDelegate(sunDelegate);
    }


    public void setAveragePriceMode(boolean isTrue) {
        averagePriceMode = isTrue;
    }

    // 空 -> 单品
    // 非空 -> 加料
    private int getViewType(TakeOutCommodityVOS orderDetailModel) {
        if (hasSunItems(orderDetailModel)) return 1;
        return 0;
    }

    private boolean hasSunItems(TakeOutCommodityVOS orderDetailModel) {
        String sunItemJson = orderDetailModel.getSunId();
        // An empty JSON array counts the same as a missing value.
        return !(TextUtils.isEmpty(sunItemJson) || "[]".equals(sunItemJson));
    }


    public abstract class BaseCommodityDelegate implements ItemViewDelegate<TakeOutCommodityVOS> {

        protected void bindCommodity(ViewHolder holder, TakeOutCommodityVOS orderDetailModel, int position) {
            holder.setText(R.id.tv_commodity_name, orderDetailModel.getCommodityName());
            holder.setText(R.id.tv_commodity_spec, FormatUtils.formatText(orderDetailModel.getSpecification()));
            holder.setText(R.id.tv_commodity_count, FormatUtils.formatCount(orderDetailModel.getCount().doubleValue()));


            // The averaged mode shows the original unit price, the averaged unit price, their
            // per-unit difference (for example 15 − 12.5 = 2.5) and the settled total, and hides
            // the real-amount column. The other mode shows totalPrice as the original unit price,
            // price as the sale price, (totalPrice − price) × count as the discount (for example
            // (20 − 18) × 3 = 6.00), price × count as the sales total, and the settled total in
            // the real-amount column.
            if (averagePriceMode) {

                // The settled total prefers newTotalPrice. Without it, the total is averagePrice ×
                // count rounded to 2 places; for example 12.5 × 2 = 25.00.
                double commodityRealyTotalAmount = orderDetailModel.getNewTotalPrice() == null
                        ? MoneyCalculator.multiply(SafeUtil.toDouble(orderDetailModel.getAveragePrice()), SafeUtil.toDouble(orderDetailModel.getCount()), 2)
                                                        : orderDetailModel.getNewTotalPrice();
                // 商品原价
                holder.setText(R.id.tv_commodity_original_price, FormatUtils.formatPrice(orderDetailModel.getPrice()));

                // 折后单价
                holder.setText(R.id.tv_commodity_sale_price, FormatUtils.formatAmount(SafeUtil.toDouble(orderDetailModel.getAveragePrice())));

                // 折扣差价
                holder.setText(R.id.tv_commodity_disscount_amount, FormatUtils.formatAmount(MoneyCalculator.subtract(SafeUtil.toDouble(orderDetailModel.getPrice()), SafeUtil.toDouble(orderDetailModel.getAveragePrice()))));

                // 折后总额
                holder.setText(R.id.tv_commodity_amount, FormatUtils.formatAmount(commodityRealyTotalAmount));

                // 隐藏实收
                holder.setVisible(R.id.tv_commodity_real_amount, false);

            } else {

                // 商品原价
                holder.setText(R.id.tv_commodity_original_price, FormatUtils.formatPrice(orderDetailModel.getTotalPrice()));
                // 折后价格
                holder.setText(R.id.tv_commodity_sale_price, FormatUtils.formatPrice(orderDetailModel.getPrice()));

                // 折扣差价 商品原价-商品售价
                holder.setText(R.id.tv_commodity_disscount_amount, FormatUtils.formatAmount(MoneyCalculator.multiply(orderDetailModel.getTotalPrice() - orderDetailModel.getPrice(), orderDetailModel.getCount(), 2)));

                // 销售总额
                holder.setText(R.id.tv_commodity_amount, FormatUtils.formatPrice(MoneyCalculator.multiplyText(String.valueOf(orderDetailModel.getPrice()), String.valueOf(orderDetailModel.getCount()), 2)));

                // 实际结算价格
                holder.setText(R.id.tv_commodity_real_amount,FormatUtils.formatAmount(orderDetailModel.getNewTotalPrice() == null ? MoneyCalculator.multiply(SafeUtil.toDouble(orderDetailModel.getAveragePrice()),SafeUtil.toDouble(orderDetailModel.getCount()), 2)
                                : orderDetailModel.getNewTotalPrice()));

                // Shown explicitly because the averaged branch hides this column, and row views
                // are reused.
                holder.setVisible(R.id.tv_commodity_real_amount, true);
            }

            int viewType = getViewType(orderDetailModel);
            // Null when the item has no sunId or no charging list.
            String line2 = buildChargingText(orderDetailModel);
            // Only add-on rows set tv_line_1; plain rows never touch it.
            if (viewType == 1) {
                String line1 = hasSunItems(orderDetailModel) ? "加料：" + FormatUtils.formatText(line2) : "";
                holder.setText(R.id.tv_line_1, line1);
            }
        }

    }


    /**
     * 普通商品类型
     */
    public class PlainCommodityDelegate extends BaseCommodityDelegate {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_take_out_order_bill_detail_item_v1;
        }

        @Override
        public boolean isForViewType(TakeOutCommodityVOS item, int position) {
            return matchesPlainItem(item, position);
        }

        public boolean matchesPlainItem(TakeOutCommodityVOS item, int position) {
            // Exactly one delegate matches each item, because both compare the same getViewType
            // result against 0 or 1.
            return getViewType(item) == 0;
        }

        @Override
        public void convert(ViewHolder holder, TakeOutCommodityVOS orderDetailModel, int position) {
            bindPlainItem(holder, orderDetailModel, position);
        }

        public void bindPlainItem(ViewHolder holder, TakeOutCommodityVOS orderDetailModel, int position) {
            bindCommodity(holder, orderDetailModel, position);
        }
    }

    /**
     * 加料商品类型
     */
    public class SunCommodityDelegate extends BaseCommodityDelegate {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_take_out_order_bill_detail_item_v2;
        }

        @Override
        public boolean isForViewType(TakeOutCommodityVOS item, int position) {
            return matchesSunItems(item, position);
        }

        public boolean matchesSunItems(TakeOutCommodityVOS item, int position) {
            return getViewType(item) == 1;
        }

        @Override
        public void convert(ViewHolder holder, TakeOutCommodityVOS orderDetailModel, int position) {
            bindSunItem(holder, orderDetailModel, position);
        }

        public void bindSunItem(ViewHolder holder, TakeOutCommodityVOS orderDetailModel, int position) {
            bindCommodity(holder, orderDetailModel, position);
        }
    }

    /**
     * 构建加料商品文本
     */
    public static String buildChargingText(TakeOutCommodityVOS item) {
        // Returns null for an empty sunId. It does not test for "[]", so an item with no add-ons
        // is also caught by the charging-list check below.
        String sunItem = item.getSunId();
        if (TextUtils.isEmpty(sunItem)) return null;
        List<TakeOutCommodityVOS> chargingCommodities = item.getCharging();
        if (CollectionUtil.isEmpty(chargingCommodities)) return null;

        StringBuilder chargingBuilder = new StringBuilder();

        // Each add-on appends its name, "x", the formatted count, its price × count in parentheses
        // followed by 元, and three spaces. The trailing spaces are kept, and the price is appended
        // as a raw double.
        for (TakeOutCommodityVOS sub : chargingCommodities) {
            double price = calcTotalPrice(sub);
            chargingBuilder.append(sub.getCommodityName()).append("x").append(FormatUtils.formatCount(sub.getCount().doubleValue()))
                    .append("  (").append(price).append("元)").append("   ");
        }

        return chargingBuilder.toString();
    }

    /**
     * 计算商品加料总价
     */
    public static double calcTotalPrice(TakeOutCommodityVOS item) {
        double price = item.getPrice();
        double count = item.getCount();
        // Multiplies through decimal strings at 2 places and converts the result back; for example
        // a price of 3.5 and a count of 2 give 7.0.
        return SafeUtil.toDouble(MoneyCalculator.multiplyText(String.valueOf(price), String.valueOf(count), 2));
    }

}
