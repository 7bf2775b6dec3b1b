/*
 * Read-only record of one stock change: the order and item, the quantity before, the change and
 * the quantity after, and when it happened.
 */
package com.dravivia.pos.domain.model.model.commodity;

/**
 * 库存变更记录：一件商品在一张单据上的库存变化
 */
public class ChangeDeatilltemModel {
    private String orderNumber;
    private String commodityName;
    private String barcode;
    /**
     * The three quantities are doubles, so fractional stock fits; the class does not work out
     * afterNum from the other two, it keeps whatever it was given.
     */
    private double beforeNum;
    private double changeNum;
    private double afterNum;
    private String createTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getBarcode() {
        return barcode;
    }

    public double getBeforeNum() {
        return beforeNum;
    }

    public double getChangeNum() {
        return changeNum;
    }

    public double getAfterNum() {
        return afterNum;
    }

    public String getCreateTime() {
        return createTime;
    }
}
