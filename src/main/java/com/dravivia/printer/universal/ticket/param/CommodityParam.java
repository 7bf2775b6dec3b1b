/*
 * Holds the text for one price-tag job: name, barcode, prices, unit, specification, supplier and
 * related fields. Everything is a string except the numeric commodityType. No formatting or
 * validation happens here: getters return exactly what was set, and null for anything unset, so
 * the code that builds the tag must handle missing values itself.
 */
package com.dravivia.printer.universal.ticket.param;

/**
 * 价签打印的商品信息，commodityType 为 2 时为称重商品
 */
public class CommodityParam {

    private String commodityName;
    private String barcode;
    /**
     * Both prices are kept as text, so currency format and decimals stay exactly as supplied.
     */
    private String sellPrice;
    private String memberPrice;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int commodityType;
    private String unit;
    private String specification;
    private String supplier;
    private String numberCard;
    private String charging;
    private String remarks;
    /**
     * count and totalAmount are strings too; nothing here keeps totalAmount consistent with count
     * and price.
     */
    private String count;
    private String totalAmount;
    /**
     * Separate from BaseTicketParam's shopName, since this class does not extend it.
     */
    private String shopName;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getNumberCard() {
        return numberCard;
    }

    public void setNumberCard(String numberCard) {
        this.numberCard = numberCard;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public String toString() {
        // Lists every field, with unset strings shown as 'null' inside quotes.
        return "CommodityParam{" +
                "commodityName='" + commodityName + '\'' +
                ", barcode='" + barcode + '\'' +
                ", sellPrice='" + sellPrice + '\'' +
                ", memberPrice='" + memberPrice + '\'' +
                ", commodityType=" + commodityType +
                ", unit='" + unit + '\'' +
                ", specification='" + specification + '\'' +
                ", supplier='" + supplier + '\'' +
                ", numberCard='" + numberCard + '\'' +
                ", charging='" + charging + '\'' +
                ", remarks='" + remarks + '\'' +
                ", count='" + count + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", shopName='" + shopName + '\'' +
                '}';
    }
}
