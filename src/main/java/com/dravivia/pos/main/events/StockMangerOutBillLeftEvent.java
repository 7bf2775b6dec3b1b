/*
 * An event built from an event id alone, passed unchanged to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 出库单左侧列表事件
 */
public class StockMangerOutBillLeftEvent extends BaseEvent {

    public StockMangerOutBillLeftEvent(int eventId) {
        super(eventId);
    }
}
