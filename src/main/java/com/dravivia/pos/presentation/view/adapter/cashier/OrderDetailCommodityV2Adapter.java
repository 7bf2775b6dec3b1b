/*
 * Shows the commodity lines of one order detail in either sale or refund form, using four row
 * layouts that differ in how many extra text lines sit under the commodity. countExtraLines counts
 * which of three extras an item has: an add-on relation (sunId), a note or tastes, and a reason.
 * Each delegate claims the items whose count equals its own 0, 1, 2 or 3, so every item matches
 * exactly one delegate. All delegates share BaseDelegate.bindFields, which fills the price columns
 * and the extra lines. initDelegates has to run before setRefundMode and before the list is shown.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TasteCache;
import com.dravivia.pos.presentation.view.fragment.order.OrderDisplayUtil;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.adapter.RestaurantCommodityDelegate;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 订单详情商品适配器
 */
@SuppressWarnings("all")
public class OrderDetailCommodityV2Adapter extends MultiItemTypeAdapter<OrderDetailDto.OrderCommodity> {

    /**
     * These fields are kept so that setRefundMode can reach the delegates. They stay null until
     * initDelegates runs.
     */
    private PlainDelegate plainDelegate;
    private OneLineDelegate oneLineDelegate;
    private TwoLineDelegate twoLineDelegate;
    private ThreeLineDelegate threeLineDelegate;

    public OrderDetailCommodityV2Adapter(Context context, List<OrderDetailDto.OrderCommodity> data) {
        super(context, data);
    }

    // initialization

    public void initDelegates() {

        // The four isForViewType conditions never overlap, since each tests a different exact
        // count. The registration order therefore does not change which layout an item gets.
        plainDelegate = new PlainDelegate();
        oneLineDelegate = new OneLineDelegate();
        twoLineDelegate = new TwoLineDelegate();
        threeLineDelegate = new ThreeLineDelegate();

        addItemViewDelegate(plainDelegate);

        addItemViewDelegate(oneLineDelegate);

        addItemViewDelegate(twoLineDelegate);

        addItemViewDelegate(threeLineDelegate);
    }

    /**
     * Dereferences all four delegate fields, so calling it before initDelegates throws a
     * NullPointerException. It only sets flags; rows already on screen change on their next bind.
     */
    public void setRefundMode(boolean refundMode) {

        plainDelegate.setRefundMode(refundMode);
        oneLineDelegate.setRefundMode(refundMode);
        twoLineDelegate.setRefundMode(refundMode);
        threeLineDelegate.setRefundMode(refundMode);
    }

    /**
     * A non-empty note or a non-empty tastes string each counts, and both share one extra line.
     */
    private boolean hasNoteOrTastes(OrderDetailDto.OrderCommodity rst) {

        String note = rst.getNote();

        String tastes = rst.getTastes();

        return !TextUtils.isEmpty(note) || !TextUtils.isEmpty(tastes);
    }

    /**
     * Only sunId decides whether an add-on line is counted. The line is counted even if
     * buildChargingText later finds nothing to list.
     */
    private boolean hasChargingRelation(OrderDetailDto.OrderCommodity rst) {

        return !TextUtils.isEmpty(rst.getSunId());
    }

    private boolean hasReason(OrderDetailDto.OrderCommodity rst) {

        return !TextUtils.isEmpty(rst.getReason());
    }

    /**
     * A null code, or any code other than 1 to 4, gives an empty label, so the discount-type view
     * shows nothing.
     */
    private String discountTypeLabel(OrderDetailDto.OrderCommodity dto) {

        if (dto.getDiscountType() == null) {

            return "";
        }

        switch (dto.getDiscountType()) {

            case 1:
                return "促销价";
            case 2:
                return "会员价";
            case 3:
                return "议价";
            case 4:
                return "赠送";
            default:
                return "";
        }
    }

    /**
     * Returns 0 to 3 and selects the delegate and layout. Example: an item with a sunId and a
     * reason but no note or tastes counts 2, so TwoLineDelegate binds it.
     */
    private int countExtraLines(OrderDetailDto.OrderCommodity rst) {

        boolean isSunShow = hasChargingRelation(rst);

        boolean isNoteShow = hasNoteOrTastes(rst);

        boolean isReasonShow = hasReason(rst);

        int count = 0;

        if (isSunShow) count++;

        if (isNoteShow) count++;

        if (isReasonShow) count++;

        return count;
    }

    /**
     * The tastes string is turned into a list of ids by TasteCache. That list and the raw note are
     * then passed to RestaurantCommodityDelegate.buildRemarkText to produce the remark text.
     */
    private String formatNoteWithTastes(OrderDetailDto.OrderCommodity rst) {

        List<Long> tastes = TasteCache.parseIds(rst.getTastes());

        return RestaurantCommodityDelegate.buildRemarkText(rst.getNote(), tastes);
    }

    /**
     * For each relation item decoded from sunId, scans the charging list and appends one segment
     * for the first commodity that matches. A segment is an optional times-card tag, then the
     * name, "x", the count (refund count when isRefund is set, otherwise count), then the price
     * and 元 in parentheses, followed by three spaces. Returns null when sunId is empty or either
     * list is empty. Returns an empty string when no commodity matches.
     */
    public static String buildChargingText(OrderDetailDto.OrderCommodity config, boolean isRefund, boolean isShow) {

        if (TextUtils.isEmpty(config.getSunId())) {

            return null;
        }

        List<ChargingRelationItem> itemList = CashierCommodityModel.recoveryChargingRelationData(config.getSunId());

        List<OrderDetailDto.OrderCommodity> charging = config.getCharging();

        if (CollectionUtil.isEmpty(itemList)) {

            return null;
        }

        if (CollectionUtil.isEmpty(charging)) {

            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (ChargingRelationItem relationItem : itemList) {

            long id = relationItem.getCommodityId();

            double count = relationItem.getCommodityNumber();

            for (OrderDetailDto.OrderCommodity commodity : charging) {

                // The tag is reset for every charging commodity, so it only ever applies to the
                // commodity being appended. It is only added when isShow is set and that commodity
                // has a times-card id.
                String hint = "";

                if (isShow) {

                    if (commodity.getTimesCardId() != null) {

                        hint = "【次卡】";
                    }
                }

                // A result of 1 is taken as a match straight away. A result of -1 falls through to
                // the explicit comparison below. Any other result skips this commodity and moves
                // on to the next.
                int result = CashierCommodityModel.matchRelationWithLocalId(commodity, relationItem);

                if (result == 1) {

                    if (isRefund) {

                        // The segment price is sumPrice when present. Otherwise it comes from
                        // OrderDetailDto.getTotalAmount, using the same refund flag.
                        double price = commodity.getSumPrice() == null ? OrderDetailDto.getTotalAmount(commodity, isRefund) : commodity.getSumPrice();

                        builder.append(hint);

                        builder.append(commodity.getName())
                                .append("x")
                                .append(FormatUtils.formatNumber(commodity.getRefundCount()))
                                .append("  (")
                                .append(FormatUtils.formatAmount(price))
                                .append("元)")
                                .append("   ");
                    } else {

                        double price = commodity.getSumPrice() == null ? OrderDetailDto.getTotalAmount(commodity, isRefund) : commodity.getSumPrice();

                        builder.append(hint);

                        builder.append(commodity.getName())
                                .append("x")
                                .append(FormatUtils.formatNumber(commodity.getCount()))
                                .append("  (")
                                .append(FormatUtils.formatAmount(price))
                                .append("元)")
                                .append("   ");
                    }

                    // Stopping the inner scan means each relation item adds at most one segment,
                    // and the first matching commodity in list order is the one used.
                    break;

                } else if (result == -1) {

                    if (isRefund) {

                        // The fallback match needs all three conditions: the same commodity id, a
                        // refund count exactly equal to the relation count (double ==), and
                        // commodityType 2. Example: a relation with id 7 and count 1.0 matches a
                        // type-2 commodity with id 7 and refund count 1.0, but not one with 2.0.
                        if (id == commodity.getCommodityId() && count == commodity.getRefundCount() && commodity.getCommodityType() == 2) {

                            double price = commodity.getSumPrice() == null ? OrderDetailDto.getTotalAmount(commodity, isRefund) : commodity.getSumPrice();

                            builder.append(hint);

                            builder.append(commodity.getName())
                                    .append("x")
                                    .append(FormatUtils.formatNumber(commodity.getRefundCount()))
                                    .append("  (")
                                    .append(FormatUtils.formatAmount(price))
                                    .append("元)")
                                    .append("   ");

                            break;
                        }

                    } else {

                        // Sale mode uses the same fallback as refund mode, but compares the
                        // relation count against the ordered count instead of the refund count.
                        if (id == commodity.getCommodityId() && count == commodity.getCount() && commodity.getCommodityType() == 2) {

                            double price = commodity.getSumPrice() == null ? OrderDetailDto.getTotalAmount(commodity, isRefund) : commodity.getSumPrice();

                            builder.append(hint);

                            builder.append(commodity.getName())
                                    .append("x")
                                    .append(FormatUtils.formatNumber(commodity.getCount()))
                                    .append("  (")
                                    .append(FormatUtils.formatAmount(price))
                                    .append("元)")
                                    .append("   ");

                            break;
                        }
                    }
                }
            }
        }

        // Segments are joined in the order of the relation items, not the order of the charging
        // list.
        return builder.toString();
    }

    /**
     * Handles items that have all three extras. It uses layout v4, which has three extra text
     * lines.
     */
    public class ThreeLineDelegate extends BaseDelegate {

        @Override
        public void convert(ViewHolder holder, OrderDetailDto.OrderCommodity commodity, int position) {

            convertItem(holder, commodity, position);
        }

        @Override
        public boolean isForViewType(OrderDetailDto.OrderCommodity rst, int position) {

            return isThreeLines(rst, position);
        }

        public boolean isThreeLines(OrderDetailDto.OrderCommodity rst, int position) {

            int count = countExtraLines(rst);

            return count == 3;
        }

        public void convertItem(ViewHolder viewHolder, OrderDetailDto.OrderCommodity orderCommodity, int position) {

            bindFields(viewHolder, orderCommodity, position);
        }

        @Override
        public int getItemViewLayoutId() {

            return R.layout.adapter_order_bill_detail_item_v4;
        }
    }

    /**
     * Handles items with exactly two extras. It uses layout v3; which pair of extras it shows is
     * decided inside bindFields.
     */
    public class TwoLineDelegate extends BaseDelegate {

        @Override
        public void convert(ViewHolder holder, OrderDetailDto.OrderCommodity commodity, int position) {

            convertItem(holder, commodity, position);
        }

        @Override
        public boolean isForViewType(OrderDetailDto.OrderCommodity rst, int position) {

            return isTwoLines(rst, position);
        }

        public boolean isTwoLines(OrderDetailDto.OrderCommodity rst, int position) {

            int count = countExtraLines(rst);

            return count == 2;
        }

        public void convertItem(ViewHolder viewHolder, OrderDetailDto.OrderCommodity orderCommodity, int position) {

            bindFields(viewHolder, orderCommodity, position);
        }

        @Override
        public int getItemViewLayoutId() {

            return R.layout.adapter_order_bill_detail_item_v3;
        }
    }

    /**
     * Handles items with exactly one extra. It uses layout v2, which has a single extra line.
     */
    public class OneLineDelegate extends BaseDelegate {

        @Override
        public void convert(ViewHolder holder, OrderDetailDto.OrderCommodity commodity, int position) {

            convertItem(holder, commodity, position);
        }

        @Override
        public boolean isForViewType(OrderDetailDto.OrderCommodity rst, int position) {

            return isOneLine(rst, position);
        }

        public boolean isOneLine(OrderDetailDto.OrderCommodity rst, int position) {

            int count = countExtraLines(rst);

            return count == 1;
        }

        public void convertItem(ViewHolder viewHolder, OrderDetailDto.OrderCommodity orderCommodity, int position) {

            bindFields(viewHolder, orderCommodity, position);
        }

        @Override
        public int getItemViewLayoutId() {

            return R.layout.adapter_order_bill_detail_item_v2;
        }
    }

    /**
     * Handles items with no extras. It uses layout v1, and bindFields writes no extra line views
     * for it.
     */
    public class PlainDelegate extends BaseDelegate {

        @Override
        public void convert(ViewHolder holder, OrderDetailDto.OrderCommodity commodity, int position) {

            convertItem(holder, commodity, position);
        }

        @Override
        public boolean isForViewType(OrderDetailDto.OrderCommodity rst, int position) {

            return isPlainLine(rst, position);
        }

        public boolean isPlainLine(OrderDetailDto.OrderCommodity rst, int position) {

            return countExtraLines(rst) == 0;
        }

        public void convertItem(ViewHolder viewHolder, OrderDetailDto.OrderCommodity orderCommodity, int position) {

            bindFields(viewHolder, orderCommodity, position);
        }

        @Override
        public int getItemViewLayoutId() {

            return R.layout.adapter_order_bill_detail_item_v1;
        }
    }

    /**
     * Each delegate keeps its own copy of the refund flag. bindFields reads that flag on every
     * bind to choose between refund pricing and sale pricing.
     */
    public abstract class BaseDelegate implements ItemViewDelegate<OrderDetailDto.OrderCommodity> {

        protected boolean refundMode;

        protected void setRefundMode(boolean refund) {

            refundMode = refund;
        }

        /**
         * Weighed goods get formatWeight plus a "kg" suffix. Every other item gets formatNumber
         * with no unit.
         */
        protected String formatCount(boolean isWeightGood, double count) {

            if (isWeightGood) {

                return FormatUtils.formatWeight(count) + "kg";

            } else {

                return FormatUtils.formatNumber(count);
            }
        }

        protected void bindFields(ViewHolder viewHolder, OrderDetailDto.OrderCommodity config, int position) {

            String hint = mContext.getResources().getString(R.string.cashier_text_order_detail_hint_01);

            // Times-card items get the hint string from resources placed in front of the name.
            // Other items show the plain name.
            viewHolder.setText(R.id.tv_commodity_name, (config.getTimesCardId() == null ? "" : hint) + config.getName());

            viewHolder.setText(R.id.tv_commodity_barcode, FormatUtils.textOrPlaceholder(config.getBarcode()));

            viewHolder.setText(R.id.tv_commodity_spec, FormatUtils.textOrPlaceholder(config.getSpecification()));

            viewHolder.setText(R.id.tv_commodity_batch_number, FormatUtils.textOrPlaceholder(config.getBatch()));

            if (refundMode) {

                // A commodity of type 2 is formatted as weighed goods, so its count shows in kg.
                viewHolder.setText(R.id.tv_commodity_count, formatCount(config.getType() == 2, config.getRefundCount()));

                viewHolder.setText(R.id.tv_commodity_original_price, FormatUtils.formatAmount(config.getPrice()));

                double salesPrice = 0;

                double refundPrice = 0.0D;

                // Without a sumPrice, the unit refund price is the sale price and the total is
                // unit price × refund count. With a sumPrice, that value is the total and the unit
                // price is sumPrice ÷ refund count, rounded to 2 decimals. Example: price 10,
                // sumPrice 18 and refund count 2 give sale price 9.00, discount 1.00 and amount
                // 18.00.
                if (config.getSumPrice() == null) {

                    salesPrice = SafeUtil.toDouble(config.getRefundPrice());

                    refundPrice = MoneyCalculator.multiply(SafeUtil.toDouble(config.getRefundPrice()), config.getRefundCount());

                } else {

                    salesPrice = MoneyCalculator.divide(SafeUtil.toDouble(config.getSumPrice()), config.getRefundCount(), 2);

                    refundPrice = SafeUtil.toDouble(config.getSumPrice());
                }

                viewHolder.setText(R.id.tv_commodity_sale_price, FormatUtils.formatAmount(salesPrice));

                // In refund mode the discount is per unit: the listed price minus the derived sale
                // price.
                viewHolder.setText(R.id.tv_commodity_disscount_amount, FormatUtils.formatAmount(MoneyCalculator.subtract(config.getPrice(), salesPrice)));

                viewHolder.setText(R.id.tv_commodity_amount, FormatUtils.formatAmount(refundPrice));

                // The actual-received column is hidden in refund mode. The sale branch makes it
                // visible again, which a recycled view needs.
                viewHolder.setVisible(R.id.tvActualReceivedTotalAmount, false);

            } else {

                viewHolder.setText(R.id.tv_commodity_count, formatCount(config.getType() == 2, config.getCount()));

                // In sale mode the original-price column shows totalPrice and the sale-price
                // column shows price. The discount comes from OrderDisplayUtil using totalPrice,
                // price and count, and the line amount is price × count rounded by
                // multiplyRounded.
                viewHolder.setText(R.id.tv_commodity_original_price, FormatUtils.formatAmount(config.getTotalPrice()));

                viewHolder.setText(R.id.tv_commodity_sale_price, FormatUtils.formatAmount(config.getPrice()));

                viewHolder.setText(R.id.tv_commodity_disscount_amount, FormatUtils.formatAmount(OrderDisplayUtil.multiplyThenRound(config.getTotalPrice(), config.getPrice(), config.getCount())));

                viewHolder.setText(R.id.tv_commodity_amount, FormatUtils.formatAmount(OrderDisplayUtil.multiplyRounded(config.getPrice(), config.getCount())));

                // The discount-type label is only written in sale mode.
                viewHolder.setText(R.id.tvDiscountType, discountTypeLabel(config));

                double actualAmount = SafeUtil.toDouble(config.getSumPrice());

                viewHolder.setVisible(R.id.tvActualReceivedTotalAmount, true);

                viewHolder.setText(R.id.tvActualReceivedTotalAmount, FormatUtils.formatAmount(actualAmount));
            }

            // This count equals the one that chose the delegate, so the switch only writes line
            // views that the chosen layout contains: none for 0, up to tv_line_3 for 3.
            int count = countExtraLines(config);

            // The add-on text always requests the times-card tag here. In refund mode its segments
            // use refund counts.
            String sun = buildChargingText(config, refundMode, true);

            // The note text is built whatever the count and is only used by the branches that show
            // a note line.
            String note = formatNoteWithTastes(config);

            String reason = config.getReason();

            switch (count) {

                case 0:

                    break;

                // Exactly one extra is present. It is found by checking add-on first, then note,
                // then reason, and gets its label prefix.
                case 1:

                    String line_1 = "";

                    if (hasChargingRelation(config)) {

                        line_1 = "加料：" + sun;

                    } else if (hasNoteOrTastes(config)) {

                        line_1 = "备注：" + note;

                    } else if (hasReason(config)) {

                        line_1 = "原因：" + reason;
                    }

                    viewHolder.setText(R.id.tv_line_1, line_1);

                    break;

                case 2:

                    line_1 = "";

                    String line_2 = "";

                    if (hasChargingRelation(config) && hasNoteOrTastes(config)) {

                        line_1 = "加料：" + sun;

                        line_2 = "备注：" + note;

                    } else if (hasChargingRelation(config) && hasReason(config)) {

                        line_1 = "加料：" + sun;

                        line_2 = "原因：" + reason;

                    } else if (hasNoteOrTastes(config) && hasReason(config)) {

                        line_1 = "备注：" + note;

                        line_2 = "原因：" + reason;
                    }

                    viewHolder.setText(R.id.tv_line_1, line_1);

                    viewHolder.setText(R.id.tv_line_2, line_2);

                    break;

                // All three extras are present, so they fill the three lines in the fixed order
                // add-on, note, reason without any further checks.
                case 3:

                    line_1 = "加料：" + sun;

                    line_2 = "备注：" + note;

                    String line_3 = "原因：" + reason;

                    viewHolder.setText(R.id.tv_line_1, line_1);

                    viewHolder.setText(R.id.tv_line_2, line_2);

                    viewHolder.setText(R.id.tv_line_3, line_3);

                    break;
            }
        }
    }
}
