/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 收银右侧根页面事件
 */
public class CashierRightRootFragmentEvent extends BaseEvent {

    public CashierRightRootFragmentEvent(int eventId) {
        super(eventId);
    }
}
