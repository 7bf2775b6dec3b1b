/*
 * Every event type extends this class. eventId and data are fixed at construction and only
 * readable, and the one-argument constructor sets data to null.
 */
package com.dravivia.pos.main.events;

/**
 * EventBus 事件基类：eventId 区分事件类型，data 携带附带的数据（可为空）
 */
public class BaseEvent {

    private int eventId;

    private Object data;

    public BaseEvent(int eventId) {
        this(eventId, null);
    }

    public BaseEvent(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getData() {
        return data;
    }
}
