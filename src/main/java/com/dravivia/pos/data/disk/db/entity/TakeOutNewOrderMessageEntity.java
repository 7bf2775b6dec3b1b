/*
 * A LitePal row recording whether a take-away new-order message for one shop and order number has
 * been read.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：外卖新订单消息查看记录Entity
 */
public class TakeOutNewOrderMessageEntity extends DataSupport {

    private long shopId;
    private String orderNo;
    /**
     * Any value other than the two listed is stored as given, with no checks.
     */
    private int readStatus;//1已读; 0未读
    private long createTime;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
