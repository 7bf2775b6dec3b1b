/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 收银商品搜索事件
 */
public class CashierCommoditySearchEvent extends BaseEvent {

    public CashierCommoditySearchEvent(int eventId) {
        super(eventId);
    }
}
