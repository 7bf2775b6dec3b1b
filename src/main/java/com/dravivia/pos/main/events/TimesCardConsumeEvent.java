/*
 * An event built from an event id alone, passed unchanged to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 次卡消费事件
 */
public class TimesCardConsumeEvent extends BaseEvent {

    public TimesCardConsumeEvent(int eventId) {
        super(eventId);
    }
}
