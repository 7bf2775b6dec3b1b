/*
 * Only the two-argument constructor exists, so data is always passed explicitly.
 */
package com.dravivia.pos.main.events;

/**
 * 订单详情事件
 */
public class OrderDetailEvent extends BaseEvent {

    public OrderDetailEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
