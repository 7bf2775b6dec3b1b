package com.dravivia.pos.main.events;

/**
 * 修改头像事件
 */
public class ModifyHeadPortraitEvent extends BaseEvent {

    public ModifyHeadPortraitEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
