package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CashierSettleOrderModel {
    private int point;
    private double shouldReceivedAmount;
    private double paidAmount;
    private long id;
    private String orderNo;
    private double totalPrice;
    private String createTime;
    private double discountAmount;
    private List<CommodityDetail> orderOfflineDetail;
    private String areaName;
    private String deskName;
    private int number;
    private String orderCreditDetail;
    private int orderType;
    private double refundAmount;
    private double changes;
    private double collection;
    private String otherField;
    private double zhaolingAmount;
    // TODO statics:  others: toString/0x9 ctors: 

    @Getter
    @Setter
    public static class CommodityDetail {
        private int count;
        private String name;
        private int refundCount;
        private double price;
        private double refundPrice;
        private int commodityType;
        private long sunId;
        private int mergeCount;
        private String note;
        private String tastes;
        private long addMaterialId;
        private long commodityId;
        private int type;
        private String mergeMatchFeature;
        private long salesmanId;
    }
}
