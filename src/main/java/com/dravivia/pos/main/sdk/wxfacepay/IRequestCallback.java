/*
 * Outcome of a single face-pay request, delivered through ResultNotifier.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

/**
 * 刷脸支付请求结果
 */
public interface IRequestCallback {
    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
