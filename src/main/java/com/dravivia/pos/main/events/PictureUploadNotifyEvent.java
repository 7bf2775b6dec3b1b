/*
 * Only the two-argument constructor exists, so data is always passed explicitly.
 */
package com.dravivia.pos.main.events;

/**
 * 图片上传通知事件
 */
public class PictureUploadNotifyEvent extends BaseEvent {

    public PictureUploadNotifyEvent(int eventId, Object data) {
        super(eventId, data);
    }
}
