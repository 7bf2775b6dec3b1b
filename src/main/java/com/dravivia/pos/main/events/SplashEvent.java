/*
 * An event built from an event id alone, passed unchanged to BaseEvent.
 */
package com.dravivia.pos.main.events;

/**
 * 启动页事件
 */
public class SplashEvent extends BaseEvent {

    public SplashEvent(int eventId) {
        super(eventId);
    }
}
