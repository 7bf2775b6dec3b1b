/*
 * Only the two-argument constructor exists, so every such event is built with an explicit data
 * value.
 */
package com.dravivia.pos.main.events;

/**
 * 用户中心右侧页面的账号信息事件
 */
public class BaseUserCenterInfoEvent extends BaseEvent {

    public BaseUserCenterInfoEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
