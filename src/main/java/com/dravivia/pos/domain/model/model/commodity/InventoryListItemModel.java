/*
 * Read-only summary row for the stock order list, holding the order number, kind, source type,
 * status, total price and creation time.
 */
package com.dravivia.pos.domain.model.model.commodity;

/**
 * 出入库单列表的一行：inventoryType 1 入库 / 2 出库，type 单据来源，status 2 待确认 / 1 已确认
 */
public class InventoryListItemModel {
    private String orderNumber;
    private int inventoryType;
    private int type;
    private int status;
    /**
     * The total price and the time are both Strings, so they are shown as received without number
     * or date parsing.
     */
    private String totalPrice;
    private String createTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }
}
