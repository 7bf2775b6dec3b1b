/*
 * An event that always takes both an event id and a data payload, handed to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 小票设置事件
 */
public class SmallTicketSetEvent extends BaseEvent {

    public SmallTicketSetEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
