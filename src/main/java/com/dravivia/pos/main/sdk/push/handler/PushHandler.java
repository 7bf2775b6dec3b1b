/*
 * Starts the push channels once per process; a synchronized flag makes later init calls return at
 * once. It installs an Umeng message handler that passes each custom message's payload to a
 * PushMessageHandler. It then registers with Umeng, only logging the outcome, registers the
 * signalling callbacks and starts the SignalManager login.
 */
package com.dravivia.pos.main.sdk.push.handler;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.dravivia.pos.main.sdk.push.shengwang.PushSDKCallback;
import com.dravivia.pos.main.sdk.push.shengwang.SignalManager;

/**
 * 启动推送通道：友盟推送的自定义消息交给 PushMessageHandler，声网信令消息交给 PushSDKCallback
 */
public class PushHandler {
    private static final String TAG = "PushHandler";

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before setup runs, so if setup throws, later calls still return without
        // retrying.
        initialized = true;

        final PushMessageHandler messageHandler = new PushMessageHandler();
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                messageHandler.handleMessage(message.custom);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.t(TAG).d("友盟推送注册成功 ### deviceToken = " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.t(TAG).d("友盟推送注册失败 ### code = " + code + " message = " + message);
            }
        });

        new PushSDKCallback().registerCallbacks();
        SignalManager.getInstance().login();
    }
}
