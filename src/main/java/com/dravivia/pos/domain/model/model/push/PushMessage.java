/*
 * Wraps a payload of type T with its PushMsgType; T is erased at runtime.
 */
package com.dravivia.pos.domain.model.model.push;

public class PushMessage<T> {
    private T data;
    private PushMsgType pushMsgType;

    public T getData() {
        return data;
    }

    public PushMsgType getPushMsgType() {
        return pushMsgType;
    }
}
