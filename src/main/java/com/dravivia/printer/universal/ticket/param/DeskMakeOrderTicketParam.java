/*
 * Carries a table-order ticket's order identity, table and card numbers, line items as a flat list
 * or grouped in a map, and three money totals, along with the copy, cut and drawer settings from
 * BaseTicketParam. convert derives a kitchen ticket by copying the order-level fields. The
 * caller's type code passes through unchanged, so both tickets carry the same operation code.
 */
package com.dravivia.printer.universal.ticket.param;

import java.util.List;
import java.util.Map;

/**
 * 桌台下单小票打印参数
 * type：1点单 2加单 3退单 4撤单 5转台 6结账单 7改单 8预结账
 */
public class DeskMakeOrderTicketParam extends BaseTicketParam {

    private String orderNo;
    private String settleDate;
    /**
     * A plain int that defaults to 0, which is none of the listed codes.
     */
    private int type;
    private String orderType;
    private String deskNumber;
    private String cardNumber;
    /**
     * Boxed so it can stay null when unset; convert passes it on as is, null included.
     */
    private Integer dinnerType;
    private String takeMealsNumber;
    private String orderRemark;
    private String refundReason;
    private List<Commodity> commodities;
    /**
     * Items grouped under string keys; convert does not copy this map, so only the flat
     * commodities list reaches the kitchen ticket.
     */
    private Map<String, List<Commodity>> commoditiesMap;
    /**
     * The money totals are kept as text exactly as set; nothing here checks that they add up.
     */
    private String shouldReceiveAmount;
    private String preferentialAmount;
    private String actualReceiveAmount;
    private boolean needPrint;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getDeskNumber() {
        return deskNumber;
    }

    public void setDeskNumber(String deskNumber) {
        this.deskNumber = deskNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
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

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public Map<String, List<Commodity>> getCommoditiesMap() {
        return commoditiesMap;
    }

    public void setCommoditiesMap(Map<String, List<Commodity>> commoditiesMap) {
        this.commoditiesMap = commoditiesMap;
    }

    public String getShouldReceiveAmount() {
        return shouldReceiveAmount;
    }

    public void setShouldReceiveAmount(String shouldReceiveAmount) {
        this.shouldReceiveAmount = shouldReceiveAmount;
    }

    public String getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(String preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getActualReceiveAmount() {
        return actualReceiveAmount;
    }

    public void setActualReceiveAmount(String actualReceiveAmount) {
        this.actualReceiveAmount = actualReceiveAmount;
    }

    public boolean isNeedPrint() {
        return needPrint;
    }

    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    /**
     * 转为后厨小票参数，号码牌作为后厨小票的号码
     */
    public static KitchenTicketParam convert(DeskMakeOrderTicketParam param) {
        // A null source yields null, not an empty kitchen param.
        if (param == null) {
            return null;
        }
        KitchenTicketParam kitchenParam = new KitchenTicketParam();
        kitchenParam.setType(param.getType());
        kitchenParam.setOrderNo(param.getOrderNo());
        kitchenParam.setSettleDate(param.getSettleDate());
        kitchenParam.setOrderType(param.getOrderType());
        kitchenParam.setDeskNumber(param.getDeskNumber());
        // cardNumber becomes the kitchen ticket's number.
        kitchenParam.setNumber(param.getCardNumber());
        kitchenParam.setDinnerType(param.getDinnerType());
        kitchenParam.setTakeMealsNumber(param.getTakeMealsNumber());
        kitchenParam.setOrderRemark(param.getOrderRemark());
        kitchenParam.setRefundReason(param.getRefundReason());
        // Passes the same list object, not a copy, to the kitchen param.
        kitchenParam.setCommodities(param.getCommodities());
        // The amounts, commoditiesMap, needPrint and this param's inherited print settings are not
        // carried over.
        return kitchenParam;
    }

    @Override
    public String toString() {
        // commodities and commoditiesMap are printed through each Commodity's toString, so the
        // text grows with the order size.
        return "DeskMakeOrderTicketParam{" +
                "orderNo='" + orderNo + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", type=" + type +
                ", orderType='" + orderType + '\'' +
                ", deskNumber='" + deskNumber + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", dinnerType=" + dinnerType +
                ", takeMealsNumber='" + takeMealsNumber + '\'' +
                ", orderRemark='" + orderRemark + '\'' +
                ", refundReason='" + refundReason + '\'' +
                ", commodities=" + commodities +
                ", commoditiesMap=" + commoditiesMap +
                ", shouldReceiveAmount='" + shouldReceiveAmount + '\'' +
                ", preferentialAmount='" + preferentialAmount + '\'' +
                ", actualReceiveAmount='" + actualReceiveAmount + '\'' +
                ", needPrint=" + needPrint +
                '}';
    }
}
