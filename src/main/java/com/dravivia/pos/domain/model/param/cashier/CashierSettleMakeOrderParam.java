package com.dravivia.pos.domain.model.param.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CashierSettleMakeOrderParam {
    private int number;
    private long memberId;
    private String customerPhone;
    private int orderType;
    private String pointDeduction;
    private double pointDeductionAmount;
    private double discount;
    private double paidAmount;
    private double totalPrice;
    private String payWay;
    private List<DetailsEntity> details;
    private double priceReduce;
    private double wipeZero;
    private long areaId;
    private String areaName;
    private String balanceDeduction;
    private String bankName;
    private long bargainerId;
    private String bargainerName;
    private double changes;
    private double collection;
    private String createTime;
    private long creditId;
    private String deskIds;
    private String deskName;
    private int deskType;
    private double givenBalance;
    private long hqId;
    private String macNo;
    private double memberDiscount;
    private long preOrderId;
    private String salesman;
    private long salesmanId;
    private long shopId;
    private long tableId;
    private long userId;
    private String userName;
    // TODO statics:  others: toString/0x6 ctors: new(0)

    @Getter
    @Setter
    public static class DetailsEntity {
        private double price;
        private int count;
        private double sumPrice;
        private double averagePrice;
        // TODO statics: convert/1 others:  ctors: 
    }
}
