/*
 * An event built from an event id alone, passed unchanged to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 入库单左侧列表事件
 */
public class StockMangerInBillLeftEvent extends BaseEvent {

    public StockMangerInBillLeftEvent(int eventId) {
        super(eventId);
    }
}
