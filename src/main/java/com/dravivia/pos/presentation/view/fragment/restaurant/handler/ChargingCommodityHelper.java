/*
 * Static helpers that link a dish's charging relation items to the commodity models that fulfil
 * them, and turn those matches into display text and printable Commodity lines. Most matching
 * starts with CashierCommodityModel.matchRelationWithLocalId: a result of 1 accepts the model
 * outright, and -1 falls back to comparing commodity id, exact quantity and extra type 2.
 * Depending on the method, that fallback may also compare table id, order status or check-out
 * pre-order id, and any other result skips the model. The builders walk relation items in order,
 * and each item takes only the first model that matches; that model adds its name, quantity and,
 * for printed lines, an amount summed through MoneyCalculator. The remaining methods are
 * predicates over commodity lists plus two logging helpers, and no state is kept between calls.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.printer.universal.ticket.param.Commodity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargingCommodityHelper {
    /**
     * Keeps models with order status 1 whose isBatchChoice() is true, in input order. Null or
     * empty input returns null, while input with no such model returns an empty list, so callers
     * must handle both.
     */
    public static List<CashierCommodityModel> filterPendingBatchChoice(List<CashierCommodityModel> commodityModels) {
        if (CollectionUtil.isEmpty(commodityModels)) {
            return null;
        }

        List<CashierCommodityModel> result = new ArrayList<>();

        for (CashierCommodityModel model : commodityModels) {
            if (model.getOrderStatus() == 1 && model.isBatchChoice()) {
                result.add(model);
            }
        }

        return result;
    }

    /**
     * Same filter as filterPendingBatchChoice but for order status 2. It returns null on null or
     * empty input and an empty list when nothing qualifies.
     */
    public static List<CashierCommodityModel> filterServedBatchChoice(List<CashierCommodityModel> commodityModels) {
        if (CollectionUtil.isEmpty(commodityModels)) {
            return null;
        }

        List<CashierCommodityModel> result = new ArrayList<>();

        for (CashierCommodityModel model : commodityModels) {
            if (model.getOrderStatus() == 2 && model.isBatchChoice()) {
                result.add(model);
            }
        }

        return result;
    }

    /**
     * Gathers from commoditiesData the models that fulfil each of selectModel's charging relation
     * items. Returns null if selectModel is null, if commoditiesData is empty or if the dish has
     * no relation items. Otherwise it returns a possibly empty list in relation-item order, where
     * a direct match can appear once per relation item it satisfies.
     */
    public static List<CashierCommodityModel> collectChargingCommodities(CashierCommodityModel selectModel, List<CashierCommodityModel> commoditiesData) {
        if (selectModel == null) {
            return null;
        }

        if (CollectionUtil.isEmpty(commoditiesData)) {
            return null;
        }

        List<CashierCommodityModel> result = new ArrayList<>();
        List<ChargingRelationItem> relationItems = selectModel.getChargingRelationItems();
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        // Only the keys are used. The map records commodity ids already taken through the fallback
        // path, across all relation items, so a later relation item with the same commodity id
        // adds nothing more. Example: relation items {id 7, qty 1} twice against one
        // fallback-matching model add that model once.
        Map<Long, CashierCommodityModel> map = new HashMap<>();

        for (ChargingRelationItem relationItem : relationItems) {
            for (CashierCommodityModel model : commoditiesData) {
                int result1 = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);
                // Flag 1 is a direct match and is added without the fallback checks or the
                // de-duplication map.
                if (result1 == 1) {
                    result.add(model);
                } else if (result1 == -1) {
                    // When both table ids are present they must be equal; when either is null the
                    // table is ignored and only the remaining fields are compared.
                    if (selectModel.getTableId() != null && model.getTableId() != null) {
                        // The fallback requires the same order status as the selected dish, extra
                        // type 2, update type 1, and commodity id and quantity equal to the
                        // relation item. Quantity uses exact double equality.
                        if (selectModel.getTableId().longValue() == model.getTableId().longValue()
                                && selectModel.getOrderStatus() == model.getOrderStatus()
                                && model.getCommodityExtraType() == 2
                                && model.getUpdateType() == 1
                                && SafeUtil.toLong(model.getCommodityId()) == relationItem.getCommodityId()
                                && model.getCommodityNumber() == relationItem.getCommodityNumber()) {

                            if (!map.containsKey(SafeUtil.toLong(model.getCommodityId()))) {
                                map.put(SafeUtil.toLong(model.getCommodityId()), null);
                                result.add(model);
                            }
                        }
                    } else {
                        // Same fallback test without the table comparison, used when either table
                        // id is null.
                        if (selectModel.getOrderStatus() == model.getOrderStatus()
                                && model.getCommodityExtraType() == 2
                                && model.getUpdateType() == 1
                                && SafeUtil.toLong(model.getCommodityId()) == relationItem.getCommodityId()
                                && model.getCommodityNumber() == relationItem.getCommodityNumber()) {

                            if (!map.containsKey(SafeUtil.toLong(model.getCommodityId()))) {
                                map.put(SafeUtil.toLong(model.getCommodityId()), null);
                                result.add(model);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reports whether the chargings list and the relation items of selectModel disagree;
     * selectModel must be non-null. After the empty and size checks, every relation item is
     * compared with every charging through matchesChargingItem, and matching pairs are counted.
     * The result is true unless the count equals the number of relation items. Example: two items
     * and two chargings, each item matching exactly one charging, give a count of 2 and false.
     */
    public static boolean hasChargingMismatch(CashierCommodityModel selectModel) {
        List<CashierCommodityModel> chargings = selectModel.getChargings();
        List<ChargingRelationItem> chargingRelationItems = selectModel.getChargingRelationItems();
        if (CollectionUtil.isEmpty(chargings) && CollectionUtil.isEmpty(chargingRelationItems)) {
            // 都为空，加料数据一致
            return false;
        }
        if (CollectionUtil.isEmpty(chargings) || CollectionUtil.isEmpty(chargingRelationItems)) {
            // 其中一个为空，加料数据不一致
            return true;
        }
        // 都不为空，则需要分类讨论
        if (chargings.size() != chargingRelationItems.size()) {
            return true;
        }

        int matchKey = 0;
        boolean result = false;

        for (ChargingRelationItem relationItem : chargingRelationItems) {
            for (CashierCommodityModel model : chargings) {
                // A null table id on the selected dish is passed as 0, so it only matches
                // chargings whose non-null table id is 0.
                result = matchesChargingItem(selectModel.getTableId() == null ? 0 : selectModel.getTableId(), selectModel.getOrderStatus(), relationItem, model);

                if (result) {
                    matchKey++;
                }
            }
        }

        return matchKey !=  chargingRelationItems.size();
    }

    /**
     * 加料信息是否与当前加料菜品匹配
     */
    public static boolean matchesChargingItem(long tableId,
                                              int orderStatus,
                                              ChargingRelationItem relationItem,
                                              CashierCommodityModel chargingCommodityModel) {
        // Returns true only if the charging has a non-null table id equal to tableId, extra type
        // 2, update type 1, and the same commodity id, quantity and order status as given. Null
        // arguments give false. Quantities use exact double equality, so 0.5 and 0.50000001
        // differ.
        boolean result = false;

        if (relationItem == null || chargingCommodityModel == null) {
            return false;
        }

        long commodityId = relationItem.getCommodityId();
        double commodityNumber = relationItem.getCommodityNumber();

        if (chargingCommodityModel.getTableId() != null && tableId == chargingCommodityModel.getTableId()
                && chargingCommodityModel.getCommodityExtraType() == 2
                && chargingCommodityModel.getUpdateType() == 1
                && commodityId == SafeUtil.toLong(chargingCommodityModel.getCommodityId())
                && commodityNumber == chargingCommodityModel.getCommodityNumber()
                && orderStatus == chargingCommodityModel.getOrderStatus()) {

            result = true;
        }

        return result;
    }

    /**
     * Same as buildChargingNamesForModel with no charging dish, so the fallback checks only
     * commodity id, quantity and extra type 2.
     */
    public static String buildChargingNames(List<ChargingRelationItem> relationItems, List<CashierCommodityModel> filterCommodities) {
        return buildChargingNamesForModel(null, relationItems, filterCommodities);
    }

    /**
     * Builds display text with one entry per relation item that finds a model: name, 'x', the
     * formatted quantity, two spaces, the sales total in parentheses followed by 元, then three
     * spaces. Each relation item stops at its first matching model. Returns null if either list is
     * empty, and an empty string if nothing matches.
     */
    public static String buildChargingNamesForModel(CashierCommodityModel chargingCommodityModel,
                                                    List<ChargingRelationItem> relationItems,
                                                    List<CashierCommodityModel> newCommodities) {
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        if (CollectionUtil.isEmpty(newCommodities)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (ChargingRelationItem relationItem : relationItems) {
            long commodityId = relationItem.getCommodityId();
            double number = relationItem.getCommodityNumber();

            for (CashierCommodityModel model : newCommodities) {

                int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);
                if (relationFlag == 1) {
                    // calculateSalesTotal supplies the amount shown. The quantity shown is the
                    // model's own and is not scaled by any merge count.
                    double salesTotal = CashierCommodityListHelper.calculateSalesTotal(model);
                    builder.append(model.getCommodityName()).append("x").append(FormatUtils.formatNumber(model.getCommodityNumber())).append("  ")
                            .append("(").append(salesTotal).append("元)");
                    builder.append("   ");
                    break;
                } else if (relationFlag == -1) {
                    // Without a charging dish, the fallback ignores order status and check-out
                    // pre-order id, and a non-matching model moves on to the next one.
                    if (chargingCommodityModel == null) {
                        if (commodityId == SafeUtil.toLong(model.getCommodityId())
                                && number == model.getCommodityNumber()
                                && model.getCommodityExtraType() == 2) {
                            double salesTotal = CashierCommodityListHelper.calculateSalesTotal(model);
                            builder.append(model.getCommodityName()).append("x").append(FormatUtils.formatNumber(model.getCommodityNumber())).append("  ")
                                    .append("(").append(salesTotal).append("元)");
                            builder.append("   ");
                            break;
                        }
                        continue;
                    }

                    Long originCheckOutPreOrderId = chargingCommodityModel.getCheckOutPreOrderId();
                    Long currCheckOutPreOrderId = model.getCheckOutPreOrderId();
                    // When both pre-order ids exist and the charging dish has order status 3, the
                    // model must also share that pre-order id. Otherwise only order status,
                    // commodity id, quantity and extra type 2 are compared.
                    if (originCheckOutPreOrderId != null && currCheckOutPreOrderId != null && chargingCommodityModel.getOrderStatus() == 3) {
                        if (originCheckOutPreOrderId.longValue() == currCheckOutPreOrderId.longValue()
                                && chargingCommodityModel.getOrderStatus() == model.getOrderStatus()
                                && commodityId == SafeUtil.toLong(model.getCommodityId())
                                && number == model.getCommodityNumber()
                                && model.getCommodityExtraType() == 2) {
                            double salesTotal = CashierCommodityListHelper.calculateSalesTotal(model);
                            builder.append(model.getCommodityName()).append("x").append(FormatUtils.formatNumber(model.getCommodityNumber())).append("  ")
                                    .append("(").append(salesTotal).append("元)");
                            builder.append("   ");
                            break;
                        }
                    } else {
                        if (chargingCommodityModel.getOrderStatus() == model.getOrderStatus()
                                && commodityId == SafeUtil.toLong(model.getCommodityId())
                                && number == model.getCommodityNumber()
                                && model.getCommodityExtraType() == 2) {
                            double salesTotal = CashierCommodityListHelper.calculateSalesTotal(model);
                            builder.append(model.getCommodityName()).append("x").append(FormatUtils.formatNumber(model.getCommodityNumber())).append("  ")
                                    .append("(").append(salesTotal).append("元)");
                            builder.append("   ");
                            break;
                        }
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * 获取加料名称计数数量
     */
    private static String formatMergedNumber(int mergeCount, CashierCommodityModel commodityModel) {
        // Returns the model's quantity scaled by mergeCount, treating 0 as 1 so an unmerged dish
        // keeps its own quantity. Example: quantity 1.5 with mergeCount 3 formats 4.5, and with
        // mergeCount 0 it formats 1.5.
        int mergeCountValue = mergeCount;
        if (mergeCountValue == 0) {
            mergeCountValue = 1;
        }

        return FormatUtils.formatNumber(commodityModel.getCommodityNumber() * mergeCountValue);
    }

    /**
     * Builds a comma-separated description of the dish's charging: for each relation item's first
     * match in newCommodities, the name, 'x' and the quantity scaled by the dish's merge count.
     * Returns null when the dish is null, has no relation items or newCommodities is empty.
     */
    public static String buildChargingDescription(CashierCommodityModel chargingCommodityModel, List<CashierCommodityModel> newCommodities) {
        if (chargingCommodityModel == null) {
            return null;
        }

        List<ChargingRelationItem> relationItems = chargingCommodityModel.getChargingRelationItems();
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        if (CollectionUtil.isEmpty(newCommodities)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Read once and applied to every entry through formatMergedNumber.
        int mergeCount = chargingCommodityModel.getMergeCount();

        for (int i = 0; i < relationItems.size(); i++) {

            ChargingRelationItem relationItem = relationItems.get(i);
            long commodityId = relationItem.getCommodityId();
            double number = relationItem.getCommodityNumber();

            for (CashierCommodityModel model : newCommodities) {

                int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);
                if (relationFlag == 1) {
                    // The separator depends on the relation index, so it is written before every
                    // entry produced for an item whose index is above 0.
                    if (i > 0) builder.append("，");
                    builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                    break;
                } else if (relationFlag == -1) {
                    // The fallback needs the same order status as the dish, the same commodity id,
                    // the exact quantity and extra type 2; table id is not considered here.
                    if (chargingCommodityModel.getOrderStatus() == model.getOrderStatus()
                            && commodityId == SafeUtil.toLong(model.getCommodityId())
                            && number == model.getCommodityNumber()
                            && model.getCommodityExtraType() == 2) {

                        if (i > 0) builder.append("，");
                        builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                        break;
                    }
                }
            }
        }
        // 为了兼容数据，防止模型发生变化而带来的数字上混乱，则使用另外的方式匹配，需要再次遍历
        if (TextUtils.isEmpty(builder.toString())) {
            // 判定加料条件
            List<CashierCommodityModel> chargings = chargingCommodityModel.getChargings();
            // The retry runs only when the first pass produced no text, using the dish's own
            // chargings list with the same tests. With no chargings the method returns null rather
            // than an empty string.
            if (CollectionUtil.isEmpty(chargings)) {
                return null;
            }
            for (int i = 0; i < relationItems.size(); i++) {
                ChargingRelationItem relationItem = relationItems.get(i);

                long commodityId = relationItem.getCommodityId();
                double number = relationItem.getCommodityNumber();

                for (CashierCommodityModel model : chargings) {
                    int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);
                    if (relationFlag == 1) {
                        if (i > 0) builder.append("，");
                        builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                        break;

                    } else if (relationFlag == -1) {
                        if (chargingCommodityModel.getOrderStatus() == model.getOrderStatus()
                                && commodityId == SafeUtil.toLong(model.getCommodityId())
                                && number == model.getCommodityNumber()
                                && model.getCommodityExtraType() == 2) {

                            if (i > 0) builder.append("，");
                            builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                            break;
                        }
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Builds the printable charging line. Its name is '加料：' followed by the same comma-separated
     * entries as buildChargingDescription, and its total is summed from calculateMergedTotal for
     * each chosen model. Returns null when the dish is null, has no relation items or newCommodity
     * is empty.
     */
    public static Commodity buildChargingCommodity(CashierCommodityModel chargingCommodityModel, List<CashierCommodityModel> newCommodity) {
        if (chargingCommodityModel == null) {
            return null;
        }

        List<ChargingRelationItem> relationItems = chargingCommodityModel.getChargingRelationItems();
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        if (CollectionUtil.isEmpty(newCommodity)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Summed through MoneyCalculator.add instead of plain double addition, and formatted by
        // FormatUtils.formatPrice at the end.
        double totalPrice = 0;

        int mergeCount = chargingCommodityModel.getMergeCount();

        for (int i = 0; i < relationItems.size(); i++) {

            ChargingRelationItem relationItem = relationItems.get(i);

            long commodityId = relationItem.getCommodityId();
            double number = relationItem.getCommodityNumber();

            for (CashierCommodityModel model : newCommodity) {

                int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);

                if (relationFlag == 1) {
                    // calculateMergedTotal receives the dish's merge count as read, while
                    // formatMergedNumber applies its own 0-to-1 rule for the text.
                    totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedTotal(mergeCount, model));
                    if (i > 0) builder.append("，");
                    builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                    break;
                } else if (relationFlag == -1) {
                    if (chargingCommodityModel.getOrderStatus() == model.getOrderStatus()
                            && commodityId == SafeUtil.toLong(model.getCommodityId())
                            && number == model.getCommodityNumber()
                            && model.getCommodityExtraType() == 2) {
                        totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedTotal(mergeCount, model));
                        if (i > 0) builder.append("，");
                        builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                        break;
                    }
                }
            }
        }
        // 为了兼容数据，防止模型发生变化而带来的数字上混乱，则使用另外的方式匹配，需要再次遍历
        if (TextUtils.isEmpty(builder.toString())) {
            // 判定加料条件
            List<CashierCommodityModel> chargings = chargingCommodityModel.getChargings();
            // Without chargings the method returns null. With chargings but no match, it still
            // returns a Commodity whose name is only the label and whose total formats 0.
            if (CollectionUtil.isEmpty(chargings)) {
                return null;
            }
            for (int i = 0; i < relationItems.size(); i++) {
                ChargingRelationItem relationItem = relationItems.get(i);

                long commodityId = relationItem.getCommodityId();
                double number = relationItem.getCommodityNumber();

                for (CashierCommodityModel model : chargings) {
                    int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);
                    if (relationFlag == 1) {
                        totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedTotal(mergeCount, model));
                        if (i > 0) builder.append("，");
                        builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                        break;

                    } else if (relationFlag == -1) {
                        // Unlike the first pass and the retry in buildChargingDescription, this
                        // fallback does not compare order status.
                        if (commodityId == SafeUtil.toLong(model.getCommodityId())
                                && number == model.getCommodityNumber()
                                && model.getCommodityExtraType() == 2) {
                            totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedTotal(mergeCount, model));
                            if (i > 0) builder.append("，");
                            builder.append(model.getCommodityName()).append("x").append(formatMergedNumber(mergeCount, model));
                            break;
                        }

                    }
                }
            }
        }

        Commodity commodity = new Commodity();
        commodity.setName("加料：" + builder.toString());
        commodity.setTotalPrice(FormatUtils.formatPrice(totalPrice));
        return commodity;
    }

    /**
     * Same as buildSettledChargingCommodityLabeled with shouldLabel true, so the name always
     * starts with '加料：'.
     */
    public static Commodity buildSettledChargingCommodity(int mergeCount, List<ChargingRelationItem> relationItems,
                                                          List<CashierSettleOrderModel.CommodityDetail> newCommodity, boolean refunded) {
        return buildSettledChargingCommodityLabeled(mergeCount, relationItems, newCommodity, refunded, true);
    }

    public static Commodity buildSettledChargingCommodityLabeled(int mergeCount, List<ChargingRelationItem> relationItems,
                                                                  List<CashierSettleOrderModel.CommodityDetail> newCommodity,
                                                                  boolean refunded, boolean shouldLabel) {
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        if (CollectionUtil.isEmpty(newCommodity)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        double totalPrice = 0;

        // mergeCount is used as passed, not raised from 0 to 1. A value of 0 therefore makes every
        // displayed quantity 0 before formatting, and 0 is also passed to calculateMergedAmount.
        for (int i = 0; i < relationItems.size(); i++) {

            ChargingRelationItem relationItem = relationItems.get(i);

            long commodityId = relationItem.getCommodityId();
            double number = relationItem.getCommodityNumber();

            for (CashierSettleOrderModel.CommodityDetail model : newCommodity) {

                int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);

                if (relationFlag == 1) {
                    if (!refunded) {
                        totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCount, model.getCount(), model.getPrice()));

                        if (i > 0) builder.append("，");
                        builder.append(model.getName()).append("x")
                                .append(FormatUtils.formatNumber(model.getCount() * mergeCount));

                    } else {
                        totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCount, SafeUtil.toDouble(model.getRefundCount()), SafeUtil.toDouble(model.getRefundPrice())));

                        if (i > 0) builder.append("，");
                        builder.append(model.getName()).append("x")
                                .append(FormatUtils.formatNumber(SafeUtil.toDouble(model.getRefundCount()) * mergeCount));
                    }
                    break;
                } else if (relationFlag == -1) {
                    // The fallback compares the relation quantity with the detail's sold count
                    // even when refunded is true. It also requires commodity type 2, and checks
                    // neither order status nor table.
                    if (commodityId == SafeUtil.toLong(model.getCommodityId())
                            && number == model.getCount()
                            && model.getCommodityType() == 2) {

                        if (!refunded) {
                            totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCount, model.getCount(), model.getPrice()));

                            if (i > 0) builder.append("，");
                            builder.append(model.getName()).append("x")
                                    .append(FormatUtils.formatNumber(model.getCount() * mergeCount));

                        } else {
                            totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCount, SafeUtil.toDouble(model.getRefundCount()), SafeUtil.toDouble(model.getRefundPrice())));

                            if (i > 0) builder.append("，");
                            builder.append(model.getName()).append("x")
                                    .append(FormatUtils.formatNumber(SafeUtil.toDouble(model.getRefundCount()) * mergeCount));
                        }

                        break;
                    }
                }
            }
        }

        Commodity commodity = new Commodity();
        // When shouldLabel is false, the name is only the joined entries, without the '加料：'
        // prefix.
        commodity.setName(shouldLabel ? "加料：" + builder.toString() : builder.toString());
        commodity.setTotalPrice(FormatUtils.formatPrice(totalPrice));
        return commodity;
    }

    /**
     * Builds the charging line from order detail commodities. isRefund selects refund count and
     * refund price for both the text and the total. Returns null when either list is empty.
     */
    public static Commodity buildOrderChargingCommodity(int mergeCount, List<ChargingRelationItem> relationItems, List<OrderDetailDto.OrderCommodity> newCommodity, boolean isRefund) {
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        if (CollectionUtil.isEmpty(newCommodity)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        double totalPrice = 0;

        // A merge count of 0 becomes 1 so an unmerged dish is scaled by one. Example: count 2 with
        // mergeCount 0 shows formatNumber(2), and with mergeCount 3 it shows formatNumber(6).
        int mergeCountValue = mergeCount;
        if (mergeCountValue == 0) mergeCountValue = 1;

        for (int i = 0; i < relationItems.size(); i++) {

            ChargingRelationItem relationItem = relationItems.get(i);

            long commodityId = relationItem.getCommodityId();
            double number = relationItem.getCommodityNumber();

            for (OrderDetailDto.OrderCommodity model : newCommodity) {

                int relationFlag = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);

                if (relationFlag == 1) {
                    if (isRefund) {
                        totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCountValue, model.getRefundCount(), SafeUtil.toDouble(model.getRefundPrice())));

                        if (i > 0) builder.append("，");
                        builder.append(model.getName()).append("x")
                                .append(FormatUtils.formatNumber(model.getRefundCount() * mergeCountValue));

                    } else {
                        totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCountValue, model.getCount(), model.getPrice()));

                        if (i > 0) builder.append("，");
                        builder.append(model.getName()).append("x")
                                .append(FormatUtils.formatNumber(model.getCount() * mergeCountValue));
                    }
                    break;
                } else if (relationFlag == -1) {
                    // In refund mode the fallback matches the relation quantity against the refund
                    // count, otherwise against the sold count. Both cases require commodity type 2
                    // and the same commodity id.
                    if (isRefund) {
                        if (commodityId == model.getCommodityId()
                                && number == model.getRefundCount()
                                && model.getCommodityType() == 2) {

                            totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCountValue, model.getRefundCount(), SafeUtil.toDouble(model.getRefundPrice())));
                            if (i > 0) builder.append("，");
                            builder.append(model.getName()).append("x")
                                    .append(FormatUtils.formatNumber(model.getRefundCount() * mergeCountValue));

                            break;
                        }
                    } else {
                        if (commodityId == model.getCommodityId()
                                && number == model.getCount()
                                && model.getCommodityType() == 2) {

                            totalPrice = MoneyCalculator.add(totalPrice, CashierCommodityListHelper.calculateMergedAmount(mergeCountValue, model.getCount(), model.getPrice()));
                            if (i > 0) builder.append("，");
                            builder.append(model.getName()).append("x")
                                    .append(FormatUtils.formatNumber(model.getCount() * mergeCountValue));

                            break;
                        }
                    }
                }
            }
        }

        Commodity commodity = new Commodity();
        commodity.setName("加料：" + builder.toString());
        commodity.setTotalPrice(FormatUtils.formatPrice(totalPrice));
        return commodity;
    }

    /**
     * True when exactly one salesman id is null, or when both are set and differ. False if either
     * commodity is null or both ids are null. Example: 5 and 5 give false, and 5 and null give
     * true.
     */
    public static boolean hasDifferentSalesman(CashierCommodityModel originalCommodity, CashierCommodityModel currentCommodity) {
        if (originalCommodity == null || currentCommodity == null) return false;
        Long OriginalSalesmanId = originalCommodity.getSalesmanId();
        Long currSalesmanId = currentCommodity.getSalesmanId();

        if (OriginalSalesmanId == null && currSalesmanId == null) return false;
        if (OriginalSalesmanId == null || currSalesmanId == null) return true;

        // The left side is unboxed explicitly and the right side by the comparison, so values are
        // compared rather than Long references.
        return OriginalSalesmanId.longValue() != currSalesmanId;
    }

    /**
     * Returns true if the remarks differ or the taste lists differ, and false if either commodity
     * is null.
     */
    public static boolean hasDifferentTastesOrRemark(CashierCommodityModel originalCommodity, CashierCommodityModel currentCommodity) {
        if (originalCommodity == null) return false;
        if (currentCommodity == null) return false;

        List<Long> originalTaste = originalCommodity.getTastes();
        List<Long> currTaste = currentCommodity.getTastes();

        String OriginalRemark = originalCommodity.getReMark();
        String currRemark = currentCommodity.getReMark();

        boolean remarkFlag = false;

        // Remarks differ when exactly one is empty, or when both are non-empty and unequal.
        // TextUtils.isEmpty treats null and the empty string alike.
        if (!TextUtils.isEmpty(OriginalRemark) || !TextUtils.isEmpty(currRemark)) {
            if ((!TextUtils.isEmpty(OriginalRemark) && TextUtils.isEmpty(currRemark))
                    || (TextUtils.isEmpty(OriginalRemark) && !TextUtils.isEmpty(currRemark))) {
                remarkFlag = true;
            } else if (!TextUtils.isEmpty(OriginalRemark) && !TextUtils.isEmpty(currRemark)) {
                remarkFlag = !OriginalRemark.equals(currRemark);
            }
        }

        boolean tastesFlag = false;
        // Taste lists differ when exactly one is empty or their sizes differ; otherwise the sums
        // of their ids are compared. Example: [3, 5] and [5, 3] both sum to 8 and count as equal.
        if (!CollectionUtil.isEmpty(originalTaste) || !CollectionUtil.isEmpty(currTaste)) {
            if ((!CollectionUtil.isEmpty(originalTaste) && CollectionUtil.isEmpty(currTaste))
                    || (CollectionUtil.isEmpty(originalTaste) && !CollectionUtil.isEmpty(currTaste))) {

                tastesFlag = true;
            } else if (!CollectionUtil.isEmpty(originalTaste) && !CollectionUtil.isEmpty(currTaste)) {
                if (originalTaste.size() != currTaste.size()) {
                    tastesFlag = true;
                } else {
                    long originTaste = 0;
                    long currsTaste = 0;

                    for (Long t : originalTaste) originTaste += t;

                    for (Long t : currTaste) currsTaste += t;

                    tastesFlag = originTaste != currsTaste;
                }
            }
        }
        return remarkFlag || tastesFlag;
    }

    /**
     * Gathers charging models for a dish from chargingCommodities. Unlike
     * collectChargingCommodities, it returns an empty list rather than null on bad input and keeps
     * no de-duplication. Its fallback also compares neither order status nor update type.
     */
    public static List<CashierCommodityModel> collectMatchingCharging(CashierCommodityModel commodityModel, List<CashierCommodityModel> chargingCommodities) {
        List<CashierCommodityModel> result = new ArrayList<>();
        if (commodityModel == null || CollectionUtil.isEmpty(chargingCommodities)) {
            return result;
        }

        List<ChargingRelationItem> relationItems = commodityModel.getChargingRelationItems();
        if (CollectionUtil.isEmpty(relationItems)) {
            return result;
        }

        // 添加加料
        for (ChargingRelationItem relationItem : relationItems) {
            for (CashierCommodityModel model : chargingCommodities) {
                int result1 = CashierCommodityModel.matchRelationWithLocalId(model, relationItem);
                if (result1 == 1) {
                    result.add(model);
                } else if (result1 == -1) {
                    // The fallback applies only when both table ids are present and equal, the
                    // model has extra type 2, and its commodity id and quantity equal the relation
                    // item's. The outer check excludes extra type 1, and the inner one narrows
                    // this to 2.
                    if (model.getCommodityExtraType() != 1) {
                        if (commodityModel.getTableId() != null && model.getTableId() != null) {
                            if (commodityModel.getTableId().longValue() == model.getTableId().longValue()
                                    && model.getCommodityExtraType() == 2
                                    && relationItem.getCommodityId() == SafeUtil.toLong(model.getCommodityId())
                                    && relationItem.getCommodityNumber() == model.getCommodityNumber()) {

                                result.add(model);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * True if any commodity on this table has extra type 1, update type 1 and order status 1 or 2,
     * and is not newly added. A table id of 0 or an empty list gives false.
     */
    public static boolean hasActiveChargingForTable(long tableId, List<CashierCommodityModel> commodities) {
        if (tableId == 0 || CollectionUtil.isEmpty(commodities)) {
            return false;
        }

        for (CashierCommodityModel item : commodities) {
            // getTableId() is checked for null first because comparing it with the long tableId
            // unboxes it.
            if (item.getTableId() != null
                    && item.getTableId() == tableId
                    && item.getCommodityExtraType() == 1
                    && item.getUpdateType() == 1
                    && (item.getOrderStatus() == 1 || item.getOrderStatus() == 2)
                    && !item.isNewAdd()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same table test as hasActiveChargingForTable, but only for order status 1 and only for items
     * marked newly added.
     */
    public static boolean hasNewChargingForTable(long tableId, List<CashierCommodityModel> commodities) {
        if (tableId == 0 || CollectionUtil.isEmpty(commodities)) {
            return false;
        }

        for (CashierCommodityModel item : commodities) {
            if (item.getTableId() != null
                    && item.getTableId() == tableId
                    && item.getCommodityExtraType() == 1
                    && item.getUpdateType() == 1
                    && item.getOrderStatus() == 1
                    && item.isNewAdd()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes one debug line per commodity under the Logger tag key, with name, id and quantity
     * separated by ' : '. A null or empty list logs nothing.
     */
    public static void logCommodities(String key, List<CashierCommodityModel> commodities) {
        if (CollectionUtil.isEmpty(commodities)) {
            return;
        }

        for (CashierCommodityModel model : commodities) {
            Logger.t(key).d("commodity : " + model.getCommodityName() + " : " + model.getCommodityId() + " : " + model.getCommodityNumber());
        }
    }

    /**
     * Single-commodity form of logCommodities; a null commodity logs nothing.
     */
    public static void logCommodity(String key, CashierCommodityModel commodityModel) {
        if (commodityModel == null) return;

        Logger.t(key).d("commodity : " + commodityModel.getCommodityName() + " : " + commodityModel.getCommodityId() + " : " + commodityModel.getCommodityNumber());
    }

    /**
     * True if any commodity has extra type 1, update type 1 and order status 1. A null or empty
     * list gives false.
     */
    public static boolean hasAddedUnorderedCharging(List<CashierCommodityModel> commodities) {
        if (CollectionUtil.isEmpty(commodities)) {
            return false;
        }

        for (CashierCommodityModel commodityModel : commodities) {
            if (commodityModel.getCommodityExtraType() == 1 && commodityModel.getUpdateType() == 1 && commodityModel.getOrderStatus() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any commodity has extra type 1, update type 1 and order status 1 or 2. Unlike
     * hasActiveChargingForTable, there is no table or new-add check.
     */
    public static boolean hasPendingCharging(List<CashierCommodityModel> commodities) {
        if (CollectionUtil.isEmpty(commodities)) {
            return false;
        }

        for (CashierCommodityModel commodityModel : commodities) {
            if (commodityModel.getCommodityExtraType() == 1
                    && commodityModel.getUpdateType() == 1
                    && (commodityModel.getOrderStatus() == 1 || commodityModel.getOrderStatus() == 2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same test as hasPendingCharging: extra type 1, update type 1 and order status 1
     * or 2.
     */
    public static boolean hasActiveChargingItems(List<CashierCommodityModel> commodities) {
        if (CollectionUtil.isEmpty(commodities)) {
            return false;
        }

        for (CashierCommodityModel commodityModel : commodities) {
            if (commodityModel.getCommodityExtraType() == 1
                    && commodityModel.getUpdateType() == 1
                    && (commodityModel.getOrderStatus() == 1 || commodityModel.getOrderStatus() == 2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like hasPendingCharging but matches only order status 2.
     */
    public static boolean hasServedCharging(List<CashierCommodityModel> commodities) {
        if (CollectionUtil.isEmpty(commodities)) {
            return false;
        }

        for (CashierCommodityModel commodityModel : commodities) {
            if (commodityModel.getCommodityExtraType() == 1
                    && commodityModel.getUpdateType() == 1
                    && commodityModel.getOrderStatus() == 2) {
                return true;
            }
        }

        return false;
    }
}
