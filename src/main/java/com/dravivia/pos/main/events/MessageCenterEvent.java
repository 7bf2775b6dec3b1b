/*
 * Only the two-argument constructor exists, so data is always passed explicitly.
 */
package com.dravivia.pos.main.events;

/**
 * 消息中心事件
 */
public class MessageCenterEvent extends BaseEvent {

    public MessageCenterEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
