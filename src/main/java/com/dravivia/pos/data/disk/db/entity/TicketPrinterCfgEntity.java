/*
 * Holds one ticket printer's settings as a LitePal model: the flags and int codes sit in its own
 * columns, while the connection settings and the print counts are separate objects held by
 * reference. Callers build or edit one through the setters and then save it. The getters return
 * the held objects themselves, so changes made to them show through here.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：小票打印设备设置Entity
 */
public class TicketPrinterCfgEntity extends DataSupport {

    private long cfgId;
    //通讯方式配置
    private DevConnFeatureEntity devConnFeature;
    //小票打印次数
    private TicketPrintCountEntity printCountModel;
    /**
     * Both relation flags default to false until set.
     */
    private boolean isRelationMoneyBox;
    private boolean isRelationSettlePrint;
    /**
     * The int codes from ticketPointType to ticketkitchenPrintType accept any value; this class
     * does not check or interpret them.
     */
    private int ticketPointType;
    private int printCommodityType;   //小票打印商品类型
    private int cfgType;
    private int openStatus;
    private int ticketkitchenPrintType; //厨打

    public long getCfgId() {
        return cfgId;
    }

    public void setCfgId(long cfgId) {
        this.cfgId = cfgId;
    }

    public DevConnFeatureEntity getDevConnFeature() {
        return devConnFeature;
    }

    public void setDevConnFeature(DevConnFeatureEntity devConnFeature) {
        this.devConnFeature = devConnFeature;
    }

    public TicketPrintCountEntity getPrintCountModel() {
        return printCountModel;
    }

    public void setPrintCountModel(TicketPrintCountEntity printCountModel) {
        this.printCountModel = printCountModel;
    }

    public boolean isRelationMoneyBox() {
        return isRelationMoneyBox;
    }

    public void setRelationMoneyBox(boolean relationMoneyBox) {
        isRelationMoneyBox = relationMoneyBox;
    }

    public boolean isRelationSettlePrint() {
        return isRelationSettlePrint;
    }

    public void setRelationSettlePrint(boolean relationSettlePrint) {
        isRelationSettlePrint = relationSettlePrint;
    }

    public int getTicketPointType() {
        return ticketPointType;
    }

    public void setTicketPointType(int ticketPointType) {
        this.ticketPointType = ticketPointType;
    }

    public int getPrintCommodityType() {
        return printCommodityType;
    }

    public void setPrintCommodityType(int printCommodityType) {
        this.printCommodityType = printCommodityType;
    }

    public int getCfgType() {
        return cfgType;
    }

    public void setCfgType(int cfgType) {
        this.cfgType = cfgType;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getTicketkitchenPrintType() {
        return ticketkitchenPrintType;
    }

    public void setTicketkitchenPrintType(int ticketkitchenPrintType) {
        this.ticketkitchenPrintType = ticketkitchenPrintType;
    }

    @Override
    public String toString() {
        // Delegates to the nested objects' toString, so printCountModel appears in full as
        // TicketPrintCountEntity's text. ticketkitchenPrintType is printed before
        // printCommodityType, out of declaration order.
        return "TicketPrinterCfgEntity{" +
                "cfgId=" + cfgId +
                ", devConnFeature=" + devConnFeature +
                ", printCountModel=" + printCountModel +
                ", isRelationMoneyBox=" + isRelationMoneyBox +
                ", isRelationSettlePrint=" + isRelationSettlePrint +
                ", ticketPointType=" + ticketPointType +
                ", ticketkitchenPrintType=" + ticketkitchenPrintType +
                ", printCommodityType=" + printCommodityType +
                ", cfgType=" + cfgType +
                ", openStatus=" + openStatus +
                '}';
    }
}
