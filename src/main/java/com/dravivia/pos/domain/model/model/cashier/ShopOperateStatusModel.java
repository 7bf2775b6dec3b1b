/*
 * Holds a shop's operate status and a date, both as plain ints, with a getter and setter for each;
 * the class gives neither value a meaning.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class ShopOperateStatusModel {
    private int operateStatus;
    private int date;

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
