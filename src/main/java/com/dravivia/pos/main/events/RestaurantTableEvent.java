/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 餐饮桌台事件
 */
public class RestaurantTableEvent extends BaseEvent {

    public RestaurantTableEvent(int eventId) {
        super(eventId);
    }
}
