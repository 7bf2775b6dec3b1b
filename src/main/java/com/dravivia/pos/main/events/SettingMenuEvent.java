/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 设置菜单事件
 */
public class SettingMenuEvent extends BaseEvent {

    public SettingMenuEvent(int eventId) {
        super(eventId);
    }
}
