/*
 * Pay outcome plus the outcome of reporting it back to the face SDK. ResultNotifier calls only the
 * update-result pair.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

/**
 * 刷脸支付结果，以及支付结果反馈给刷脸SDK的结果
 */
public interface IWxFacePayRequestCallback {
    void onPaySuccess();

    void onPayError(String errorCode, String errorMessage);

    void onUpdateResultSuccess();

    void onUpdateResultError(String errorCode, String errorMessage);
}
