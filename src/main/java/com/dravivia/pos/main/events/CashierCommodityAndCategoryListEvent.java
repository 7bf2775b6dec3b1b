/*
 * Offers both constructors; the eventId-only form leaves data null, for events that carry no
 * payload.
 */
package com.dravivia.pos.main.events;

/**
 * 收银商品及分类列表事件
 */
public class CashierCommodityAndCategoryListEvent extends BaseEvent {

    public CashierCommodityAndCategoryListEvent(int eventId) {
        super(eventId);
    }

    public CashierCommodityAndCategoryListEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
