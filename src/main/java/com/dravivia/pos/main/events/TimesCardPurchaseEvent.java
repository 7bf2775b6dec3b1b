/*
 * An event built from an event id alone, passed unchanged to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 次卡购买事件
 */
public class TimesCardPurchaseEvent extends BaseEvent {

    public TimesCardPurchaseEvent(int eventId) {
        super(eventId);
    }
}
