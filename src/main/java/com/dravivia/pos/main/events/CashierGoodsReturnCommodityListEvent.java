/*
 * Only the two-argument constructor exists, so callers always pass data, which may be null.
 */
package com.dravivia.pos.main.events;

/**
 * 退货商品列表事件
 */
public class CashierGoodsReturnCommodityListEvent extends BaseEvent {

    public CashierGoodsReturnCommodityListEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
