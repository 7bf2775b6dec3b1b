/*
 * Holds the data for an online order ticket on top of BaseTicketParam: the order number and time,
 * payment description and amount, the goods lines, receivable and reduction amounts, and the
 * receiver's name, phone, address and note. Every money value is kept as a string exactly as set,
 * with no parsing or rounding here. Formatting is therefore left to whoever prints it. All fields
 * are read and written through plain accessors without checks.
 */
package com.dravivia.printer.universal.ticket.param;

import java.util.List;

/**
 * 线上订单小票打印参数
 */
public class OnLineOrderTicketParam extends BaseTicketParam {

    private String orderNo;
    private String orderTime;
    private String payTypeDesc;
    /**
     * Kept as text, so a value such as "12.5" stays "12.5"; no scale or rounding is applied.
     */
    private String payMoney;
    /**
     * Same Commodity type as the kitchen ticket's list; the setter keeps the caller's list
     * reference rather than its own list.
     */
    private List<Commodity> goodsInfo;
    private String shouldReceive;
    private String reduceMoney;
    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    private String markForReceiver;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public List<Commodity> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<Commodity> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getShouldReceive() {
        return shouldReceive;
    }

    public void setShouldReceive(String shouldReceive) {
        this.shouldReceive = shouldReceive;
    }

    public String getReduceMoney() {
        return reduceMoney;
    }

    public void setReduceMoney(String reduceMoney) {
        this.reduceMoney = reduceMoney;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getMarkForReceiver() {
        return markForReceiver;
    }

    public void setMarkForReceiver(String markForReceiver) {
        this.markForReceiver = markForReceiver;
    }

    @Override
    public String toString() {
        // goodsInfo is printed through the list's own toString, so each Commodity appears as its
        // toString renders it; null fields print as null.
        return "OnLineOrderTicketParam{" +
                "orderNo='" + orderNo + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", payTypeDesc='" + payTypeDesc + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", goodsInfo=" + goodsInfo +
                ", shouldReceive='" + shouldReceive + '\'' +
                ", reduceMoney='" + reduceMoney + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", receivePhone='" + receivePhone + '\'' +
                ", receiveAddress='" + receiveAddress + '\'' +
                ", markForReceiver='" + markForReceiver + '\'' +
                '}';
    }
}
