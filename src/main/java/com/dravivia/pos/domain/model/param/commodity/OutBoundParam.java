/*
 * Carries the data for one outbound stock record: header values such as shop, user, supplier and
 * totals, plus a list of InventoryRecordDetailModelParam line items. Callers fill it through
 * setters, and only count can be read back through a getter in this class.
 */
package com.dravivia.pos.domain.model.param.commodity;

import com.dravivia.pos.domain.model.param.commodity.archives.InventoryRecordDetailModelParam;

import java.util.List;

public class OutBoundParam {
    /**
     * count is a double, so fractional quantities are kept as given, and nothing here sums it from
     * the detail lines.
     */
    private double count;
    /**
     * The setter stores the caller's list reference itself, so changes made to that list
     * afterwards are visible through this object.
     */
    private List<InventoryRecordDetailModelParam> inventoryRecordDetailModelParams;
    private String orderNumber2;
    private long shopId;
    private String shopName;
    private int status;
    private String supplierId;
    /**
     * totalPrice is held as text, not as a number, and no arithmetic is done on it here.
     */
    private String totalPrice;
    private int type;
    private long userId;
    private String userName;

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public void setInventoryRecordDetailModelParams(List<InventoryRecordDetailModelParam> inventoryRecordDetailModelParams) {
        this.inventoryRecordDetailModelParams = inventoryRecordDetailModelParams;
    }

    public void setOrderNumber2(String orderNumber2) {
        this.orderNumber2 = orderNumber2;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
