/*
 * Only the two-argument constructor exists, so data is always passed explicitly.
 */
package com.dravivia.pos.main.events;

/**
 * 门店地址设置事件
 */
public class SettingShopAdressEvent extends BaseEvent {

    public SettingShopAdressEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
