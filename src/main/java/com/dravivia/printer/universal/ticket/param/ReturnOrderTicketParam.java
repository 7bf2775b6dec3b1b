/*
 * Carries the data for a return (refund) order receipt: the order number, settle date, the
 * returned commodities, the refunded amount, the delivery fee and a take-out flag. Each value is
 * stored and returned exactly as set. Ticket-wide fields come from BaseTicketParam.
 */
package com.dravivia.printer.universal.ticket.param;

import java.util.List;

/**
 * 退单打印参数
 */

public class ReturnOrderTicketParam extends BaseTicketParam {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 入账时间
     */
    private String settleDate;
    /**
     * 商品列表
     */
    private List<Commodity> commodities;
    /**
     * 实退金额
     */
    private String backAmount;
    /**
     * 配送费
     */
    private String sendAmount;
    /**
     * 是否外卖订单
     */
    private boolean isTakeOutOrder;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    /**
     * The setter stores the caller's list reference as is, with no copy, and the list may be null.
     */
    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    /**
     * Unlike getChangeAmount in OrderTicketParam, this amount is returned raw, with no formatting
     * applied.
     */
    public String getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(String backAmount) {
        this.backAmount = backAmount;
    }

    public String getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(String sendAmount) {
        this.sendAmount = sendAmount;
    }

    /**
     * The flag defaults to false, so a return is treated as a non-take-out order unless
     * setTakeOutOrder(true) is called.
     */
    public boolean isTakeOutOrder() {
        return isTakeOutOrder;
    }

    public void setTakeOutOrder(boolean takeOutOrder) {
        isTakeOutOrder = takeOutOrder;
    }

    @Override
    public String toString() {
        // Only this class's fields are printed; inherited ticket fields are left out.
        return "ReturnOrderTicketParam{" +
                "orderNo='" + orderNo + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", commodities=" + commodities +
                ", backAmount='" + backAmount + '\'' +
                ", sendAmount='" + sendAmount + '\'' +
                ", isTakeOutOrder=" + isTakeOutOrder +
                '}';
    }
}
