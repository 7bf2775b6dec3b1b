/*
 * Holds one shift record: the cashier, sign-in and sign-out times kept as unparsed strings, and
 * the shift's order count and amount. Nothing here derives one value from another.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 交接班记录
 */
public class CashierHandoverModel {
    private String cashier;
    private String signInTime;
    private String signOutTime;
    private int orderCount;
    private double orderAmount;

    public String getCashier() {
        return cashier;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }
}
