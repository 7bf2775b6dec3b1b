/*
 * Only the two-argument constructor exists, so data is always passed explicitly.
 */
package com.dravivia.pos.main.events;

/**
 * 消息详情事件
 */
public class MessageDetailEvent extends BaseEvent {

    public MessageDetailEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
