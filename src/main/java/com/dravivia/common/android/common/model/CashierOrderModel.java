/*
 * Current order pushed from the cashier to the customer display. BillReceiver fills it from JSON
 * with Gson, so field names must match the sender's JSON keys.
 */
package com.dravivia.common.android.common.model;

import java.util.List;

/**
 * 推送到客显屏的当前账单
 */
public class CashierOrderModel {

    /**
     * Keys missing from the JSON leave strings null and numbers 0.
     */
    private String memberPhone;
    private double point;
    private String cardNumber;
    private String deskNumber;
    private String waiterName;
    /**
     * May be null when the JSON lacks this key, so readers should check before iterating.
     */
    private List<Commodity> commodities;
    /**
     * Taken from the sender as is; nothing here checks it against the commodity rows.
     */
    private double totalAmount;

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getDeskNumber() {
        return deskNumber;
    }

    public void setDeskNumber(String deskNumber) {
        this.deskNumber = deskNumber;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
