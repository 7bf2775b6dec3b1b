/*
 * An event type built from an event id, with or without a data payload, passed straight to the
 * BaseEvent constructor.
 */
package com.dravivia.pos.main.events;

/**
 * 价签设置事件
 */
public class SettlePriceLabelMainEvent extends BaseEvent {

    public SettlePriceLabelMainEvent(int eventId) {
        super(eventId);
    }

    public SettlePriceLabelMainEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
