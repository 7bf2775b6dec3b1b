/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 电子秤设置事件
 */
public class SettingElectronicBalanceEvent extends BaseEvent {

    public SettingElectronicBalanceEvent(int eventId) {
        super(eventId);
    }
}
