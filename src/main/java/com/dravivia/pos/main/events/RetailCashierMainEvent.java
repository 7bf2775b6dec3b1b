/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 零售收银主页面事件
 */
public class RetailCashierMainEvent extends BaseEvent {

    public RetailCashierMainEvent(int eventId) {
        super(eventId);
    }
}
