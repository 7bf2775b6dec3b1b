/*
 * Only the eventId constructor exists, so data is always null.
 */
package com.dravivia.pos.main.events;

/**
 * 会员弹窗事件
 */
public class MemberDialogEvent extends BaseEvent {

    public MemberDialogEvent(int eventId) {
        super(eventId);
    }
}
