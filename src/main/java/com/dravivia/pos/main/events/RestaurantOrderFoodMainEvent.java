/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 餐饮点餐主页面事件
 */
public class RestaurantOrderFoodMainEvent extends BaseEvent {

    public RestaurantOrderFoodMainEvent(int eventId) {
        super(eventId);
    }
}
