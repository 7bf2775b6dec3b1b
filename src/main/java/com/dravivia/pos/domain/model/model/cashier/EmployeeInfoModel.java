/*
 * Read-only employee limits: a loginBoss flag held as an int, and two double maximums, maxDiscount
 * and maxDiscountPrice.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class EmployeeInfoModel {
    private int loginBoss;
    private double maxDiscount;
    private double maxDiscountPrice;

    public int getLoginBoss() {
        return loginBoss;
    }

    public double getMaxDiscount() {
        return maxDiscount;
    }

    public double getMaxDiscountPrice() {
        return maxDiscountPrice;
    }
}
