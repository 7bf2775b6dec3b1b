/*
 * A BaseUserCenterInfoEvent subtype that passes eventId and data through unchanged.
 */
package com.dravivia.pos.main.events;

/**
 * 修改头像事件（用户中心右侧页面）
 */
public class ModifyHeadPortraitEvent extends BaseUserCenterInfoEvent {

    public ModifyHeadPortraitEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
