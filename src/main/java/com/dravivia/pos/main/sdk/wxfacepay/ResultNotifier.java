/*
 * Hands each callback invocation to MainThreadHelper.runOnMainThread and ignores null callbacks.
 * There are overloads for both callback interfaces.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

import com.dravivia.pos.main.MainThreadHelper;

/**
 * 在主线程回调结果（回调为空时忽略）
 */
public class ResultNotifier {

    public static void notifySuccess(final IRequestCallback callback) {
        if (callback != null) {
            MainThreadHelper.runOnMainThread(callback::onSuccess);
        }
    }

    public static void notifyError(final IRequestCallback callback, final String code, final String message) {
        if (callback != null) {
            MainThreadHelper.runOnMainThread(() -> callback.onError(code, message));
        }
    }

    /**
     * 支付结果反馈成功
     */
    public static void notifySuccess(final IWxFacePayRequestCallback callback) {
        if (callback != null) {
            MainThreadHelper.runOnMainThread(callback::onUpdateResultSuccess);
        }
    }

    public static void notifyError(final IWxFacePayRequestCallback callback, final String code, final String message) {
        if (callback != null) {
            MainThreadHelper.runOnMainThread(() -> callback.onUpdateResultError(code, message));
        }
    }
}
