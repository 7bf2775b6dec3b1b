/*
 * A LitePal row holding one pending order as JSON, filtered by cashier in HangOrderDao.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：挂单Entity（整张挂单以 JSON 保存，按收银员统计）
 */
public class HangOrderEntity extends DataSupport {

    private long cashierId;//收银员ID
    /**
     * Milliseconds since the epoch, set from System.currentTimeMillis() when saved.
     */
    private long createTime;
    private String orderJson;//HangOrderModel 的 JSON

    public long getCashierId() {
        return cashierId;
    }

    public void setCashierId(long cashierId) {
        this.cashierId = cashierId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }
}
