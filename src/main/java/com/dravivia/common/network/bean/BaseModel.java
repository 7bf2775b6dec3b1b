/*
 * Generic envelope for a server reply, carrying a status code, a message, a typed payload and a
 * uniqueCode.
 */
package com.dravivia.common.network.bean;

/**
 * 服务端统一响应：code 为 0 表示成功
 */
public class BaseModel<T> {

    /**
     * There are no setters, so the fields are filled by deserialization, such as Gson writing
     * private fields directly.
     */
    private int code;
    private String message;
    private T data;
    private String uniqueCode;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    /**
     * data is printed through its own toString.
     */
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
