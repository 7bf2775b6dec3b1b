/*
 * Only the two-argument constructor exists, so callers always supply data, which may be null.
 */
package com.dravivia.pos.main.events;

/**
 * 银行卡支付页面事件
 */
public class CardPayEvent extends BaseEvent {

    public CardPayEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
