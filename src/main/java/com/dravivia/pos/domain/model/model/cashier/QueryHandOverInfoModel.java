package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryHandOverInfoModel {
    private double rechargeAmount;
    private double cashPayAmount;
    private double mobilePayAmount;
    private double orderPaidAmount;
    private double rechargeCaseAmount;
    private double rechargePhoneAmount;
    private double rechargeTotalAmount;
    private String signInTime;
    private double balancePayAmount;
    private double cardPayAmount;
    private double creditPayAmount;
    private double givenBalance;
    private double officialAmount;
    private int orderCount;
    private double orderTotalAmount;
    private double personalAmount;
    private double pettyCash;
    private int rechargeCount;
    private double refundAmount;
    private int refundCount;
    private String salesPreferential;
    private double faceAliPayAmount;
    private double facePayAmount;
    private double phoneAliPayAmount;
    private double phoneWeChatPayAmount;
    private double saleTimesAmount;
    private int timesCardCount;
    private double timesPayAmount;
    private double timesPreAmount;
}
