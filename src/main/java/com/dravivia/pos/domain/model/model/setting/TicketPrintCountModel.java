/*
 * Holds one integer count for each receipt kind, such as offline orders, returns, desk changes,
 * member recharges or handovers, plus a record id. Plain getters and setters expose each count.
 * The static reset helper zeroes all eleven counts in place but leaves id untouched, so the same
 * record keeps its identity after a reset.
 */
package com.dravivia.pos.domain.model.model.setting;

public class TicketPrintCountModel {
    /**
     * Each count is an int that defaults to 0 until set; there are no range checks, so negative
     * values are stored as given.
     */
    private int offlineOrderCount;
    private int returnOrderCount;
    private int changeDeskCount;
    private int modifyFoodCount;
    private int placeOrderCount;
    private int removeOrderCount;
    private int returnFoodCount;
    private int memberRechargeCount;
    private int networkOrderCount;
    private int handoverCount;
    private int prePaymentCount;
    /**
     * Record identifier, kept apart from the counts and never changed by the reset helper.
     */
    private long id;

    public int getOfflineOrderCount() {
        return offlineOrderCount;
    }

    public void setOfflineOrderCount(int offlineOrderCount) {
        this.offlineOrderCount = offlineOrderCount;
    }

    public int getReturnOrderCount() {
        return returnOrderCount;
    }

    public void setReturnOrderCount(int returnOrderCount) {
        this.returnOrderCount = returnOrderCount;
    }

    public int getChangeDeskCount() {
        return changeDeskCount;
    }

    public void setChangeDeskCount(int changeDeskCount) {
        this.changeDeskCount = changeDeskCount;
    }

    public int getModifyFoodCount() {
        return modifyFoodCount;
    }

    public void setModifyFoodCount(int modifyFoodCount) {
        this.modifyFoodCount = modifyFoodCount;
    }

    public int getPlaceOrderCount() {
        return placeOrderCount;
    }

    public void setPlaceOrderCount(int placeOrderCount) {
        this.placeOrderCount = placeOrderCount;
    }

    public int getRemoveOrderCount() {
        return removeOrderCount;
    }

    public void setRemoveOrderCount(int removeOrderCount) {
        this.removeOrderCount = removeOrderCount;
    }

    public int getReturnFoodCount() {
        return returnFoodCount;
    }

    public void setReturnFoodCount(int returnFoodCount) {
        this.returnFoodCount = returnFoodCount;
    }

    public int getMemberRechargeCount() {
        return memberRechargeCount;
    }

    public void setMemberRechargeCount(int memberRechargeCount) {
        this.memberRechargeCount = memberRechargeCount;
    }

    public int getNetworkOrderCount() {
        return networkOrderCount;
    }

    public void setNetworkOrderCount(int networkOrderCount) {
        this.networkOrderCount = networkOrderCount;
    }

    public int getHandoverCount() {
        return handoverCount;
    }

    public void setHandoverCount(int handoverCount) {
        this.handoverCount = handoverCount;
    }

    public int getPrePaymentCount() {
        return prePaymentCount;
    }

    public void setPrePaymentCount(int prePaymentCount) {
        this.prePaymentCount = prePaymentCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 各类小票打印份数清零
     */
    public static void setupClean(TicketPrintCountModel model) {
        // A null model is ignored rather than throwing, so callers may pass a possibly absent
        // model straight in.
        if (model == null) return;
        // Fields are written directly, not through the setters, so any logic placed in a setter is
        // bypassed during a reset.
        model.offlineOrderCount = 0;
        model.returnOrderCount = 0;
        model.changeDeskCount = 0;
        model.modifyFoodCount = 0;
        model.placeOrderCount = 0;
        model.removeOrderCount = 0;
        model.returnFoodCount = 0;
        model.memberRechargeCount = 0;
        model.networkOrderCount = 0;
        model.handoverCount = 0;
        // A newly added count field must also be zeroed here, because the reset list is written
        // out by hand.
        model.prePaymentCount = 0;
    }
}
