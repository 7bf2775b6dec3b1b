/*
 * Write-only message payload naming a take-out order by order number and shop id, with a receipt
 * type; it has setters but no getters.
 */
package com.dravivia.pos.domain.model.model.takeout;

public class TakeOutOrderMessageModel {
    private int receiptType;
    private String orderNo;
    private long shopId;

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
