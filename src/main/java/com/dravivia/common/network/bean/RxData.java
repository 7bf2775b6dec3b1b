/*
 * Wraps one possibly null result so that it can travel as a non-null stream item.
 */
package com.dravivia.common.network.bean;

/**
 * Rx 流里携带结果的外壳：RxJava 不能发出 null，data 可以为 null
 */
public class RxData<T> {

    private final T data;

    /**
     * Private, so instances come only from build.
     */
    private RxData(T data) {
        this.data = data;
    }

    public static <T> RxData<T> build(T data) {
        return new RxData<>(data);
    }

    public T getData() {
        return data;
    }
}
