// Stand-in for the WeChat Pay face-payment SDK (wxfacepay) WxPayFace: there is no face-pay terminal
// here, so every call answers return_code "ERROR" (on a worker thread, like the SDK) and no payment is made.
package com.tencent.wxpayface;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WxPayFace {
    private static final WxPayFace INSTANCE = new WxPayFace();

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    public void initWxpayface(Context context, Map info, IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void getWxpayfaceCode(Map info, IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void updateWxpayfacePayResult(Map info, IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    /**
     * Does nothing here, whereas the SDK releases its link to the face-pay service.
     */
    public void releaseWxpayface(Context context) {
    }

    private static void answerNoDevice(final IWxPayfaceCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> info = new HashMap<>();
                info.put("return_code", "ERROR");
                info.put("return_msg", "没有微信刷脸支付设备");
                callback.response(info);
            }
        }, "wxpayface").start();
    }
}
