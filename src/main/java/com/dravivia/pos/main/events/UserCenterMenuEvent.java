/*
 * An event that always takes both an event id and a data payload, handed to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 用户中心菜单事件
 */
public class UserCenterMenuEvent extends BaseEvent {

    public UserCenterMenuEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
