package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HandOverModel {
    private double balancePayAmount;
    private double cardPayAmount;
    private double cashPayAmount;
    private double mobilePayOfficialAmount;
    private double mobilePayPersonalAmount;
    private double pettyCash;
    private double rechargeGiveAmount;
    private int rechargeOrderCount;
    private double rechargeOrderPaidAmount;
    private double rechargeOrderPreferentialAmount;
    private double rechargeOrderTotalAmount;
    private double refundOrderAmount;
    private int refundOrderCount;
    private int saleOrderCount;
    private double saleOrderPaidAmount;
    private double saleOrderPreferentialAmount;
    private double saleOrderTotalAmount;
    private double signbillPayAmount;
    private double cashRechargeAmount;
    private double cashSaleAmount;
    private double faceAliPayAmount;
    private double faceWeChatPayAmount;
    private double mobilePayAmount;
    private double mobileRechargeAmount;
    private double mobileSaleAmount;
    private double phoneAliPayAmount;
    private double phoneWeChatPayAmount;
    private double realAcceptDaySales;
    private double takeOutPaidAmount;
    private double timesCardBuyAmount;
    private int timesCardNumber;
    private double timesCardPaidAmount;
    private double timesCardPreferentialAmount;
    private String signInTime;
}
