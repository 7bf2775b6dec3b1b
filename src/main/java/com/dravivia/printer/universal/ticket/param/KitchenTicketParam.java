/*
 * Carries the data for one kitchen ticket: the ticket kind, table and order identifiers, order
 * type, remark, dinner type, take-meal number, the Commodity lines, refund reason, settle date and
 * target printer name. It adds these fields to BaseTicketParam through plain getters and setters
 * with no checks. Any value, null included, is stored and read back unchanged. toString renders
 * every field in declaration order.
 */
package com.dravivia.printer.universal.ticket.param;

import java.util.List;

/**
 * 后厨小票打印参数
 * type：1点单；2加单；3退单；4撤单；5转台；6结账单；7改单
 */
public class KitchenTicketParam extends BaseTicketParam {

    /**
     * A primitive int, so a ticket whose type was never set reads 0, which is none of the listed
     * codes.
     */
    private int type;
    private String deskNumber;
    private String orderNo;
    private String orderType;
    private String number;
    private String orderRemark;
    /**
     * Boxed Integer, unlike type, so it can be null when no dinner type was given; toString then
     * prints null.
     */
    private Integer dinnerType;
    private String takeMealsNumber;
    /**
     * Stored and returned as the same list reference, so changes made to the list passed in, or
     * through the getter, show up in this object.
     */
    private List<Commodity> commodities;
    private String refundReason;
    private String settleDate;
    private String printerName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeskNumber() {
        return deskNumber;
    }

    public void setDeskNumber(String deskNumber) {
        this.deskNumber = deskNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public Integer getDinnerType() {
        return dinnerType;
    }

    public void setDinnerType(Integer dinnerType) {
        this.dinnerType = dinnerType;
    }

    public String getTakeMealsNumber() {
        return takeMealsNumber;
    }

    public void setTakeMealsNumber(String takeMealsNumber) {
        this.takeMealsNumber = takeMealsNumber;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while type and dinnerType are not, commodities uses
        // the list's own toString, and null fields print as null.
        return "KitchenTicketParam{" +
                "type=" + type +
                ", deskNumber='" + deskNumber + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderType='" + orderType + '\'' +
                ", number='" + number + '\'' +
                ", orderRemark='" + orderRemark + '\'' +
                ", dinnerType=" + dinnerType +
                ", takeMealsNumber='" + takeMealsNumber + '\'' +
                ", commodities=" + commodities +
                ", refundReason='" + refundReason + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", printerName='" + printerName + '\'' +
                '}';
    }
}
