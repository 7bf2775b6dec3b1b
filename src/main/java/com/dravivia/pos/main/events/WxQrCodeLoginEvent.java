/*
 * An event built from an event id, with or without a data payload, both forwarded to the BaseEvent
 * constructor.
 */
package com.dravivia.pos.main.events;

/**
 * 微信扫码登录事件
 */
public class WxQrCodeLoginEvent extends BaseEvent {

    public WxQrCodeLoginEvent(int eventId) {
        super(eventId);
    }

    public WxQrCodeLoginEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
