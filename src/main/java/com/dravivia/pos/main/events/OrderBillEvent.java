/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 订单列表事件
 */
public class OrderBillEvent extends BaseEvent {

    public OrderBillEvent(int eventId) {
        super(eventId);
    }
}
