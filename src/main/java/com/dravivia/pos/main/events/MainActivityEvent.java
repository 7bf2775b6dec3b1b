/*
 * Offers both constructors; the eventId-only form leaves data null.
 */
package com.dravivia.pos.main.events;

/**
 * 主页面事件
 */
public class MainActivityEvent extends BaseEvent {

    public MainActivityEvent(int eventId) {
        super(eventId);
    }

    public MainActivityEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
