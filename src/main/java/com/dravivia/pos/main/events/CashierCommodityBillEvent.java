/*
 * Offers both constructors; the eventId-only form leaves data null for payload-free events.
 */
package com.dravivia.pos.main.events;

/**
 * 收银账单事件
 */
public class CashierCommodityBillEvent extends BaseEvent {

    public CashierCommodityBillEvent(int eventId) {
        super(eventId);
    }

    public CashierCommodityBillEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
