/*
 * Only the two-argument constructor exists, so data is always passed explicitly.
 */
package com.dravivia.pos.main.events;

/**
 * 会员注册/充值弹窗事件
 */
public class MemberRegisterDialogEvent extends BaseEvent {

    public MemberRegisterDialogEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
