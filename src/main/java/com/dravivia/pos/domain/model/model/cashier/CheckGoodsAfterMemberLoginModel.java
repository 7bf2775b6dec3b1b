/*
 * Carries price data for one commodity, identified by commodity id and barcode, as checked after a
 * member logs in: selling price, member price and member discount.
 */
package com.dravivia.pos.domain.model.model.cashier;

/**
 * Description 检查会员登录后批量商品价格信息
 */
public class CheckGoodsAfterMemberLoginModel {
    /**
     * All three prices are boxed Double, so a missing value stays null, and unboxing a null into a
     * double throws NullPointerException.
     */
    private Double buyingPrice; // 售价 元
    private Double memberPrice; // 会员价 元
    /**
     * The commodity id is a String here, while other cashier models hold it as a long, so
     * comparisons need a conversion.
     */
    private String commodityId;
    private String barcode;
    private Double memberDiscount; // 会员折扣

    public Double getBuyingPrice() {
        return buyingPrice;
    }

    public void setBuyingPrice(Double buyingPrice) {
        this.buyingPrice = buyingPrice;
    }

    public Double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Double getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(Double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    @Override
    public String toString() {
        return "CheckGoodsAfterMemberLoginModel{" +
                "buyingPrice=" + buyingPrice +
                ", memberPrice=" + memberPrice +
                ", commodityId='" + commodityId + '\'' +
                ", barcode='" + barcode + '\'' +
                ", memberDiscount=" + memberDiscount +
                '}';
    }
}
