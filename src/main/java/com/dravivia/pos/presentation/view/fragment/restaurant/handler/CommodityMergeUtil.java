/*
 * Collapses display rows of cashier commodities, settle-order details and order commodities that
 * match in every merge-relevant field into one row carrying a count. Each public method makes
 * three passes: it stamps every item with a feature string from buildMergeFeature, then groups the
 * items by that string in a LinkedHashMap, keeping the first item seen and raising its mergeCount,
 * and finally rewrites the caller's list with the kept items in first-seen order. The list is
 * edited in place, so callers must pass a modifiable list, and the kept items themselves are
 * mutated.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.TasteCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品合并显示工具类
 */

public class CommodityMergeUtil {
    /**
     * 商品合并显示
     */
    public static void mergeCommodities(List<CashierCommodityModel> commodityList) {
        // An empty list is returned untouched, so mergeCount is set on nothing.
        if (CollectionUtil.isEmpty(commodityList)) {
            return;
        }

        List<CashierCommodityModel> mergeList = new ArrayList<>();
        for (CashierCommodityModel item : commodityList) {
            mergeList.add(item);
        }

        for (CashierCommodityModel item : mergeList) {
            // The key is built from id, formatted price, formatted quantity, remark, joined taste
            // ids, salesman and charging key, so rows differing in any one of these, such as
            // quantity 1 versus 2 of the same dish, stay apart.
            item.setMergeMatchFeature(buildMergeFeature(item.getCommodityId(), FormatUtils.formatPrice(item.getCommoditySalesPrice()), FormatUtils.formatCount(item.getCommodityNumber()),
                    item.getReMark(), TasteCache.joinIds(item.getTastes()), SafeUtil.toString(item.getSalesmanId()), buildChargingKey(item.getChargingRelationItems())));
        }

        Map<String, CashierCommodityModel> temp = new LinkedHashMap<>();
        for (CashierCommodityModel item : mergeList) {
            String feature = item.getMergeMatchFeature();
            // Example: rows A, B, A2, where A2 has the same feature as A, leave a map of A with
            // mergeCount 2 and B with 1. A2 is dropped and its other fields are never read again.
            // mergeCount counts rows; it does not add up quantities.
            if (temp.containsKey(feature)) {
                CashierCommodityModel model = temp.get(feature);
                model.setMergeCount(model.getMergeCount() + 1);
            } else {
                item.setMergeCount(1);
                temp.put(feature, item);
            }
        }

        // The caller's list is cleared only after grouping, when the map already holds the kept
        // items by reference.
        commodityList.clear();
        Iterator iterator = temp.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CashierCommodityModel> entry = (Map.Entry<String, CashierCommodityModel>) iterator.next();
            CashierCommodityModel value = entry.getValue();
            commodityList.add(value);
        }
    }

    /**
     * 结算单商品合并显示
     *
     * @param isRefund 是否按退菜单价和数量合并
     */
    public static void mergeSettleDetails(boolean isRefund, List<CashierSettleOrderModel.CommodityDetail> commoditlyList) {
        // Same early return as mergeCommodities for an empty list.
        if (CollectionUtil.isEmpty(commoditlyList)) {
            return;
        }

        List<CashierSettleOrderModel.CommodityDetail> mergeList = new ArrayList<>();
        for (CashierSettleOrderModel.CommodityDetail item : commoditlyList) {
            mergeList.add(item);
        }
        for (CashierSettleOrderModel.CommodityDetail item : mergeList) {
            item.setMergeMatchFeature(buildMergeFeature(String.valueOf(item.getCommodityId()), FormatUtils.formatPrice(isRefund ? SafeUtil.toDouble(item.getRefundPrice()) : item.getPrice()),
                    FormatUtils.formatCount(isRefund ? SafeUtil.toDouble(item.getRefundCount()) : item.getCount()), item.getNote(), item.getTastes(), SafeUtil.toString(item.getSalesmanId()),
                    buildChargingKey(CashierCommodityModel.recoveryChargingRelationData(item.getSunId()))));
        }

        Map<String, CashierSettleOrderModel.CommodityDetail> temp = new LinkedHashMap<>();
        // Walks the caller's list rather than mergeList; at this point both hold the same items in
        // the same order.
        for (CashierSettleOrderModel.CommodityDetail item : commoditlyList) {
            String feature = item.getMergeMatchFeature();
            if (temp.containsKey(feature)) {
                CashierSettleOrderModel.CommodityDetail model = temp.get(feature);
                model.setMergeCount(model.getMergeCount() + 1);
            } else {
                item.setMergeCount(1);
                temp.put(feature, item);
            }
        }

        commoditlyList.clear();
        Iterator iterator = temp.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CashierSettleOrderModel.CommodityDetail> entry = (Map.Entry<String, CashierSettleOrderModel.CommodityDetail>) iterator.next();
            CashierSettleOrderModel.CommodityDetail value = entry.getValue();
            commoditlyList.add(value);
        }
    }

    /**
     * Same three-pass merge for order detail commodities, where isRefund again picks refund price
     * and count over price and count.
     */
    public static void mergeOrderCommodities(boolean isRefund, List<OrderDetailDto.OrderCommodity> commoditlyList) {
        if (CollectionUtil.isEmpty(commoditlyList)) {
            return;
        }
        List<OrderDetailDto.OrderCommodity> mergeList = new ArrayList<>();
        for (OrderDetailDto.OrderCommodity item : commoditlyList) {
            mergeList.add(item);
        }
        for (OrderDetailDto.OrderCommodity item : mergeList) {
            item.setMergeMatchFeature(buildMergeFeature(String.valueOf(item.getCommodityId()), FormatUtils.formatPrice(isRefund ? SafeUtil.toDouble(item.getRefundPrice()) : item.getPrice()),
                    FormatUtils.formatCount(isRefund ? SafeUtil.toDouble(Double.valueOf(item.getRefundCount())) : item.getCount()), item.getNote(), item.getTastes(), SafeUtil.toString(item.getSalesmanId()),
                    buildChargingKey(CashierCommodityModel.recoveryChargingRelationData(item.getSunId()))));
        }

        Map<String, OrderDetailDto.OrderCommodity> temp = new LinkedHashMap<>();
        for (OrderDetailDto.OrderCommodity item : commoditlyList) {
            String feature = item.getMergeMatchFeature();
            if (temp.containsKey(feature)) {
                OrderDetailDto.OrderCommodity model = temp.get(feature);
                model.setMergeCount(model.getMergeCount() + 1);
            } else {
                item.setMergeCount(1);
                temp.put(feature, item);
            }
        }

        commoditlyList.clear();
        Iterator iterator = temp.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, OrderDetailDto.OrderCommodity> entry = (Map.Entry<String, OrderDetailDto.OrderCommodity>) iterator.next();
            OrderDetailDto.OrderCommodity value = entry.getValue();
            commoditlyList.add(value);
        }
    }

    // 商品ID、营业单价、商品数量、备注、口味、营业员、关联商品和赠品。
    private static String buildMergeFeature(String commodityId, String salesPrice, String count, String remake, String taste, String salesmanId, String chargingKey) {
        // The seven parts are concatenated directly in this fixed order, so changing the order or
        // the formatting of any part changes every key.
        return SafeUtil.toString(commodityId) + SafeUtil.toString(salesPrice) + SafeUtil.toString(count) + SafeUtil.toString(remake) + SafeUtil.toString(taste) + SafeUtil.toString(salesmanId) + SafeUtil.toString(chargingKey);
    }

    private static String buildChargingKey(List<ChargingRelationItem> chargingRelationItems) {
        // An item with no charging relations yields null here, which buildMergeFeature passes
        // through SafeUtil.toString like every other part.
        if (CollectionUtil.isEmpty(chargingRelationItems)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (ChargingRelationItem item : chargingRelationItems) {
            // Each relation adds its commodity id and then its number, in list order, so the same
            // relations listed in a different order give a different key.
            builder.append(item.getCommodityId());
            builder.append(item.getCommodityNumber());
        }
        return builder.toString();
    }
}
