/*
 * Holds one order line as display-ready text. BaseTicketPrinter prints name, spec, price, count
 * and totalPrice straight into columns, puts taste and add-ons on the lines after, and uses
 * modityStatus to mark edited lines. Amounts and counts are strings, so nothing is calculated or
 * rounded here: the text as set is what prints.
 */
package com.dravivia.printer.universal.ticket.param;

/**
 * 小票上的一行商品
 * charging：后厨小票的加料说明；chargingData：加料汇总行（名称与小计）
 * modityStatus：改单时 1 为改前，2 为改后
 */
public class Commodity implements Cloneable {

    private long commodityId;
    private long categoryId;
    /**
     * Printed as "N." before the name on kitchen tickets, and only when non-empty.
     */
    private String serialNumber;
    private String name;
    /**
     * Printed as given, right-aligned in the receipt's numeric columns.
     */
    private String count;
    private String price;
    private String totalPrice;
    private String spec;
    private String taste;
    /**
     * Free text printed indented on kitchen tickets only.
     */
    private String charging;
    /**
     * Printed as its own indented row on receipts; only its name, price, count and totalPrice are
     * read there.
     */
    private Commodity chargingData;
    private int commodityType;
    /**
     * The default of 0 gives no mark even in modify mode.
     */
    private int modityStatus;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    public Commodity getChargingData() {
        return chargingData;
    }

    public void setChargingData(Commodity chargingData) {
        this.chargingData = chargingData;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public int getModityStatus() {
        return modityStatus;
    }

    public void setModityStatus(int modityStatus) {
        this.modityStatus = modityStatus;
    }

    /**
     * 浅拷贝：加料行与原商品共用
     */
    @Override
    public Commodity clone() {
        try {
            // Cloneable is implemented, so super.clone does not throw here; the AssertionError
            // only satisfies the checked exception, and strings stay shared alongside primitives
            // copied by value.
            return (Commodity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 测试打印用的示例商品
     */
    public static Commodity make() {
        // All other fields keep their defaults, with no spec, taste or add-on and status 0, so it
        // prints as one plain row.
        Commodity commodity = new Commodity();
        commodity.setName("矿泉水");
        commodity.setCount("1");
        commodity.setPrice("3.00");
        commodity.setTotalPrice("3.00");
        return commodity;
    }

    @Override
    public String toString() {
        // Includes chargingData through its own toString, so a nested add-on appears inline.
        return "Commodity{" +
                "commodityId=" + commodityId +
                ", categoryId=" + categoryId +
                ", serialNumber='" + serialNumber + '\'' +
                ", name='" + name + '\'' +
                ", count='" + count + '\'' +
                ", price='" + price + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", spec='" + spec + '\'' +
                ", taste='" + taste + '\'' +
                ", charging='" + charging + '\'' +
                ", chargingData=" + chargingData +
                ", commodityType=" + commodityType +
                ", modityStatus=" + modityStatus +
                '}';
    }
}
