/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 结算主页面事件
 */
public class SettleMainEvent extends BaseEvent {

    public SettleMainEvent(int eventId) {
        super(eventId);
    }
}
