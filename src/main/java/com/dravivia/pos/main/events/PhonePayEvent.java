/*
 * Offers both constructors; the eventId-only form leaves data null when there is no payload.
 */
package com.dravivia.pos.main.events;

/**
 * 移动支付事件
 */
public class PhonePayEvent extends BaseEvent {

    public PhonePayEvent(int eventId) {
        super(eventId);
    }

    public PhonePayEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
