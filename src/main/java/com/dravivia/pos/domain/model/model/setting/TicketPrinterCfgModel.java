/*
 * Mutable settings bundle for one ticket printer. It records how the printer connects, as a
 * DevConnFeature from the printer driver library, which print kinds and per-kind counts it uses,
 * and flags for a linked money box and settlement printing. Every field has a plain getter and
 * setter with no checks, so any consistency between fields must be kept by callers, not here.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.printer.universal.driver.conn.DevConnFeature;

public class TicketPrinterCfgModel {
    /**
     * Connection descriptor from the printer driver package; it stays null until set.
     */
    private DevConnFeature devConnFeature;
    private int ticketPointType;
    /**
     * Nested per-kind counts. The setter stores the reference as given, so a change made through
     * either holder is seen by both.
     */
    private TicketPrintCountModel printCountModel;
    private long cfgId;
    private int cfgType;
    /**
     * Boolean flags default to false until their setters are called.
     */
    private boolean relationMoneyBox;
    /**
     * Status values are plain ints; this class defines no meaning for them and defaults them to 0.
     */
    private int openStatus;
    private int printCommodityType;
    private int ticketkitchenPrintType;
    private boolean relationSettlePrint;
    private int connectStatus;

    public DevConnFeature getDevConnFeature() {
        return devConnFeature;
    }

    public void setDevConnFeature(DevConnFeature devConnFeature) {
        this.devConnFeature = devConnFeature;
    }

    public int getTicketPointType() {
        return ticketPointType;
    }

    public void setTicketPointType(int ticketPointType) {
        this.ticketPointType = ticketPointType;
    }

    public TicketPrintCountModel getPrintCountModel() {
        return printCountModel;
    }

    public void setPrintCountModel(TicketPrintCountModel printCountModel) {
        this.printCountModel = printCountModel;
    }

    public long getCfgId() {
        return cfgId;
    }

    public void setCfgId(long cfgId) {
        this.cfgId = cfgId;
    }

    public int getCfgType() {
        return cfgType;
    }

    public void setCfgType(int cfgType) {
        this.cfgType = cfgType;
    }

    public boolean isRelationMoneyBox() {
        return relationMoneyBox;
    }

    public void setRelationMoneyBox(boolean relationMoneyBox) {
        this.relationMoneyBox = relationMoneyBox;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getPrintCommodityType() {
        return printCommodityType;
    }

    public void setPrintCommodityType(int printCommodityType) {
        this.printCommodityType = printCommodityType;
    }

    public int getTicketkitchenPrintType() {
        return ticketkitchenPrintType;
    }

    public void setTicketkitchenPrintType(int ticketkitchenPrintType) {
        this.ticketkitchenPrintType = ticketkitchenPrintType;
    }

    public boolean isRelationSettlePrint() {
        return relationSettlePrint;
    }

    public void setRelationSettlePrint(boolean relationSettlePrint) {
        this.relationSettlePrint = relationSettlePrint;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }
}
