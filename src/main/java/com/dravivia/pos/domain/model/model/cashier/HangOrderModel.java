/*
 * Holds a suspended order: its commodity list, member phone, number card, waiter id and name,
 * cashier id and creation time. Every field but createTime is settable, and cashierId can be set
 * but not read back in this class.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

public class HangOrderModel {
    /**
     * The list is stored and returned by reference, so edits through the list passed to the setter
     * or the one from the getter change this order.
     */
    private List<CashierCommodityModel> commodites;
    private String memberPhone;
    /**
     * createTime has no setter, so it stays 0 unless filled from outside these methods.
     */
    private long createTime;
    private String numberCard;
    private long waiterId;
    private String waiterName;
    private long cashierId;

    public List<CashierCommodityModel> getCommodites() {
        return commodites;
    }

    public void setCommodites(List<CashierCommodityModel> commodites) {
        this.commodites = commodites;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNumberCard() {
        return numberCard;
    }

    public void setNumberCard(String numberCard) {
        this.numberCard = numberCard;
    }

    public long getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(long waiterId) {
        this.waiterId = waiterId;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public void setCashierId(long cashierId) {
        this.cashierId = cashierId;
    }
}
