/*
 * Carries one row of cashier bill history as display strings, and can build a fixed list of sample
 * rows for demonstrations.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银历史订单项
 */
public class CashierBillModel {
    private String billNo; // 单号
    private String billTime; // 开单时间
    private String billPhone; // 手机号
    private String billMoneyAmount; // 金额

    public CashierBillModel() {
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillTime() {
        return billTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public String getBillPhone() {
        return billPhone;
    }

    public void setBillPhone(String billPhone) {
        this.billPhone = billPhone;
    }

    public String getBillMoneyAmount() {
        return billMoneyAmount;
    }

    public void setBillMoneyAmount(String billMoneyAmount) {
        this.billMoneyAmount = billMoneyAmount;
    }

    /**
     * 创建演示数据
     */
    public static List<CashierBillModel> newTestData() {
        // Builds a new list on every call, so callers may modify it freely.
        List<CashierBillModel> list = new ArrayList<>();
        // Adds ten separate objects that all carry the same number, time, phone and amount, so
        // rows cannot be told apart by content.
        for (int i = 0; i < 10; i++) {
            CashierBillModel model = new CashierBillModel();
            model.setBillNo("31415926535");
            model.setBillTime("18-01-06 08:00");
            model.setBillPhone("13000000000");
            model.setBillMoneyAmount("11160.00");
            list.add(model);
        }

        return list;
    }
}
