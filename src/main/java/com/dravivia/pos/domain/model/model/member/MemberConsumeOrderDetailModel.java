/*
 * Holds a member's past consumption order: paid and total amounts, discount, point deduction,
 * price reduction, wipe-zero amount, pay way, user id, time, and the line items as
 * CashierSettleOrderModel.CommodityDetail. A static converter turns those line items into
 * CashierCommodityModel objects, so the order can be shown with the same cashier item model used
 * elsewhere. Nothing here recomputes paidAmount from the other amounts; each value is kept as
 * received.
 */
package com.dravivia.pos.domain.model.model.member;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel.CommodityDetail;

import java.util.ArrayList;
import java.util.List;

public class MemberConsumeOrderDetailModel {
    private double paidAmount;
    private double totalPrice;
    private String createTime;
    private double memberDiscount;
    private String orderNo;
    /**
     * Can be null; convert handles that by returning an empty list.
     */
    private List<CashierSettleOrderModel.CommodityDetail> orderOfflineDetail;
    private int payWay;
    private double pointDeductionAmount;
    private double priceReduce;
    private long userId;
    private double wipeZero;

    public double getPaidAmount() {
        return paidAmount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getMemberDiscount() {
        return memberDiscount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<CashierSettleOrderModel.CommodityDetail> getOrderOfflineDetail() {
        return orderOfflineDetail;
    }

    public int getPayWay() {
        return payWay;
    }

    public double getPointDeductionAmount() {
        return pointDeductionAmount;
    }

    public double getPriceReduce() {
        return priceReduce;
    }

    public long getUserId() {
        return userId;
    }

    public double getWipeZero() {
        return wipeZero;
    }

    /**
     * 消费订单商品转为收银商品（用于显示）
     */
    public static List<CashierCommodityModel> convert(List<CashierSettleOrderModel.CommodityDetail> details) {
        List<CashierCommodityModel> result = new ArrayList<>();
        if (details == null) return result;
        for (CashierSettleOrderModel.CommodityDetail detail : details) {
            CashierCommodityModel model = new CashierCommodityModel();
            // The numeric commodity id becomes a String, so an id of 42 becomes "42".
            model.setCommodityId(String.valueOf(detail.getCommodityId()));
            model.setCommodityName(detail.getName());
            model.setCommodityNumber(detail.getCount());
            // The sale price and the original price both get detail.getPrice(), so a converted
            // item shows no price difference even if the order had a discount.
            model.setCommoditySalesPrice(detail.getPrice());
            model.setCommodityOrignalSalesPrice(detail.getPrice());
            // getCommodityType feeds commodityType while getType feeds commodityExtraType, two
            // separate fields.
            model.setCommodityType(detail.getCommodityType());
            model.setCommodityExtraType(detail.getType());
            model.setReMark(detail.getNote());
            model.setAddMaterialId(detail.getAddMaterialId());
            // getSunId is copied into chargingRaltionInfo; with addMaterialId and mergeCount, it
            // carries the add-on and merge links over unchanged.
            model.setChargingRaltionInfo(detail.getSunId());
            model.setMergeCount(detail.getMergeCount());
            result.add(model);
        }
        return result;
    }
}
