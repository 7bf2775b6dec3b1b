/*
 * Carries a small sample receipt for test printing: an order number, settle date, commodity list
 * and order amount. make fills all four fields together with the inherited shop name and print
 * count.
 */
package com.dravivia.printer.universal.ticket.param;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试打印的参数
 */

public class TestTicketParam extends BaseTicketParam{

    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 入账时间
     */
    private String settleDate;

    /**
     * The commodity list is stored by reference, with no copy, and stays null unless set.
     */
    private List<Commodity> commodities;

    /**
     * The order amount is a free string and is not derived from the commodities.
     */
    private String orderAmount;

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


    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Commodity.make is called once per row, three times, unlike OrderTicketParam.make, which adds
     * one instance four times.
     */
    public static TestTicketParam make() {
        TestTicketParam param = new TestTicketParam();
        param.setShopName("小票打印测试");
        param.setOrderNo("NO.123456789");
        param.setSettleDate("2018-05-30 12:45");
        param.setPrintCount(1);

        List<Commodity> commodityList = new ArrayList<Commodity>();
        commodityList.add(Commodity.make());
        commodityList.add(Commodity.make());
        commodityList.add(Commodity.make());
        param.setCommodities(commodityList);
        // The amount is a fixed string and is not summed from the three sample commodities.
        param.setOrderAmount("9.00");
        return param;
    }
}
