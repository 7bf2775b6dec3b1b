/*
 * Receives either the converted data or an error code and message for one request.
 */
package com.dravivia.common.network;

/**
 * 请求结果回调，总在主线程调用
 */
public interface IRequestCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
