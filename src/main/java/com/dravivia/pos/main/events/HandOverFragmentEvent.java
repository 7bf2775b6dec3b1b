/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 交接班页面事件
 */
public class HandOverFragmentEvent extends BaseEvent {

    public HandOverFragmentEvent(int eventId) {
        super(eventId);
    }
}
