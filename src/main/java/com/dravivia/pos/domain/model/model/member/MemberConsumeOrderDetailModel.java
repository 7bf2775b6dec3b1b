package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberConsumeOrderDetailModel {
    private double paidAmount;
    private double totalPrice;
    private String createTime;
    private double memberDiscount;
    private String orderNo;
    private String orderOfflineDetail;
    private String payWay;
    private double pointDeductionAmount;
    private double priceReduce;
    private long userId;
    private double wipeZero;
    // TODO statics: convert/1->List<CashierCommodityModel> others:  ctors: 
}
