/*
 * Generic server response holding a numeric code, a message, a typed data payload and a
 * uniqueCode. The class checks nothing itself, so it is up to the caller to look at code before
 * reading data. uniqueCode has a setter but no getter, so outside this class it only appears in
 * toString output.
 */
package com.dravivia.pos.domain.model;

/**
 * 服务端统一响应：code 为 0 表示成功
 */
public class BaseModel<T> {
    private int code;
    private String message;
    private T data;
    private String uniqueCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", uniqueCode='" + uniqueCode + '\'' +
                '}';
    }
}
