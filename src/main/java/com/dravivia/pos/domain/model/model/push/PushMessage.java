package com.dravivia.pos.domain.model.model.push;

public class PushMessage<T> {
    private T data;
    private int pushMsgType;

    public T getData() {
        return data;
    }

    public int getPushMsgType() {
        return pushMsgType;
    }
}
