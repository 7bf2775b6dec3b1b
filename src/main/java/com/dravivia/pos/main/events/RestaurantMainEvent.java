/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 餐饮收银主页面事件
 */
public class RestaurantMainEvent extends BaseEvent {

    public RestaurantMainEvent(int eventId) {
        super(eventId);
    }
}
