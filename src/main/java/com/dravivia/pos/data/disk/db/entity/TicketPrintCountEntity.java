/*
 * Keeps a set of per-kind print counts for one printer configuration as a LitePal model; each int
 * field is a column, and each accessor copies it straight through. TicketPrinterCfgEntity holds
 * one of these in its printCountModel field. cfgId carries the same-named id as that
 * configuration, set by callers rather than filled in here. Every count starts at 0 until set.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：小票打印次数Entity
 */
public class TicketPrintCountEntity extends DataSupport {

    /**
     * A plain long copied in by the caller; nothing in this class checks that it matches the
     * holding configuration's cfgId.
     */
    private long cfgId;
    /**
     * Every count is an unbounded int, and a setter accepts 0 or a negative value unchanged, so
     * any limit on a count must be applied before the call.
     */
    private int offlineOrderCount;//线下订单打印次数
    private int networkOrderCount;//线上订单打印次数
    private int returnOrderCount; //退单打印次数
    private int handoverCount;    //交接班打印次数
    private int memberRechargeCount; //会员充值打印次数
    private int changeDeskCount; //换桌打印次数
    /**
     * The counts from placeOrderCount to prePaymentCount work like those above and also read 0 on
     * a fresh instance.
     */
    private int placeOrderCount;
    private int returnFoodCount;
    private int removeOrderCount;
    private int modifyOrderCount;
    private int prePaymentCount;

    public long getCfgId() {
        return cfgId;
    }

    public void setCfgId(long cfgId) {
        this.cfgId = cfgId;
    }

    public int getOfflineOrderCount() {
        return offlineOrderCount;
    }

    public void setOfflineOrderCount(int offlineOrderCount) {
        this.offlineOrderCount = offlineOrderCount;
    }

    public int getNetworkOrderCount() {
        return networkOrderCount;
    }

    public void setNetworkOrderCount(int networkOrderCount) {
        this.networkOrderCount = networkOrderCount;
    }

    public int getReturnOrderCount() {
        return returnOrderCount;
    }

    public void setReturnOrderCount(int returnOrderCount) {
        this.returnOrderCount = returnOrderCount;
    }

    public int getHandoverCount() {
        return handoverCount;
    }

    public void setHandoverCount(int handoverCount) {
        this.handoverCount = handoverCount;
    }

    public int getMemberRechargeCount() {
        return memberRechargeCount;
    }

    public void setMemberRechargeCount(int memberRechargeCount) {
        this.memberRechargeCount = memberRechargeCount;
    }

    public int getChangeDeskCount() {
        return changeDeskCount;
    }

    public void setChangeDeskCount(int changeDeskCount) {
        this.changeDeskCount = changeDeskCount;
    }

    public int getPlaceOrderCount() {
        return placeOrderCount;
    }

    public void setPlaceOrderCount(int placeOrderCount) {
        this.placeOrderCount = placeOrderCount;
    }

    public int getReturnFoodCount() {
        return returnFoodCount;
    }

    public void setReturnFoodCount(int returnFoodCount) {
        this.returnFoodCount = returnFoodCount;
    }

    public int getRemoveOrderCount() {
        return removeOrderCount;
    }

    public void setRemoveOrderCount(int removeOrderCount) {
        this.removeOrderCount = removeOrderCount;
    }

    public int getModifyOrderCount() {
        return modifyOrderCount;
    }

    public void setModifyOrderCount(int modifyOrderCount) {
        this.modifyOrderCount = modifyOrderCount;
    }

    public int getPrePaymentCount() {
        return prePaymentCount;
    }

    /**
     * There is no increment method. To add one print, read getPrePaymentCount(), add 1 and set the
     * result back, so 2 becomes 3.
     */
    public void setPrePaymentCount(int prePaymentCount) {
        this.prePaymentCount = prePaymentCount;
    }

    @Override
    public String toString() {
        // Prints every count by name. The configuration's toString shows this text nested inside
        // its printCountModel entry.
        return "TicketPrintCountEntity{" +
                "cfgId=" + cfgId +
                ", offlineOrderCount=" + offlineOrderCount +
                ", networkOrderCount=" + networkOrderCount +
                ", returnOrderCount=" + returnOrderCount +
                ", handoverCount=" + handoverCount +
                ", memberRechargeCount=" + memberRechargeCount +
                ", changeDeskCount=" + changeDeskCount +
                ", placeOrderCount=" + placeOrderCount +
                ", returnFoodCount=" + returnFoodCount +
                ", removeOrderCount=" + removeOrderCount +
                ", modifyOrderCount=" + modifyOrderCount +
                ", prePaymentCount=" + prePaymentCount +
                '}';
    }
}
