/*
 * Both constructors pass eventId and optional data straight to BaseEvent, and the one-argument
 * form leaves data null.
 */
package com.dravivia.pos.main.events;

/**
 * 后台管理页面事件
 */
public class BackStageEvent extends BaseEvent {

    public BackStageEvent(int eventId) {
        super(eventId);
    }

    public BackStageEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
