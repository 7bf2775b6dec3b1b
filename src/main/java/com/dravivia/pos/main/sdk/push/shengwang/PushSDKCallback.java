/*
 * Connects the Agora signaling SDK to the push pipeline. registerCallbacks installs one callback
 * on the SDK object held by SignalManager and forwards instant and channel messages to a
 * PushMessageHandler this class owns. Login failures, logouts and a fixed set of error codes call
 * SignalManager.login again; for those error codes the login state is reset first. SDK log lines
 * are scanned for ping and pong markers to log a heartbeat trace. registerCallbacks must run after
 * SignalManager holds the SDK object, because it returns without registering when that object is
 * null.
 */
package com.dravivia.pos.main.sdk.push.shengwang;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

/**
 * 声网信令SDK的事件回调类
 */
@Deprecated
public class PushSDKCallback {

    private static final String TAG = "PushSDKCallback";
    private PushMessageHandler messageHandler;
    /**
     * Touched only in onLog. A ping line sets it to "ping", and a pong line appends to it and logs
     * it, so a ping followed by a pong logs "ping -----> pong".
     */
    private String heartbeatStatus = null;

    public PushSDKCallback() {
        messageHandler = new PushMessageHandler();
    }

    public void registerCallbacks() {

        AgoraAPIOnlySignal mAgoraSDK = SignalManager.getInstance().getAgoraSignal();
        if (mAgoraSDK == null) {
            Logger.t(TAG).d("声网信令SDK注册回调接口失败 ### 初始化操作失败 mAgoraSDK = null");
            return;
        }

        mAgoraSDK.callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onLoginSuccess(int uid, int fd) {
                Logger.t(TAG).d("onLoginSuccess ### 声网信令SDK登录成功 ### " + uid + "  " + fd);
                SignalManager.getInstance().onLoginSuccess();
            }

            @Override
            public void onLoginFailed(int ecode) {
                Logger.t(TAG).d("onLoginFailed ### 声网信令SDK登录失败 ### 尝试重新登录..." + ecode);
                // Every login failure calls login again at once, with no delay or retry limit in
                // this class.
                reconnect();
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
            }

            @Override
            public void onLogout(int ecode) {
                Logger.t(TAG).d("onLogout  ### 声网信令SDK异常登出 ### i = " + ecode + "  ### 尝试重新登录...");
                // Logout follows the same immediate re-login path as a failed login.
                reconnect();
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                Logger.t(TAG).d("onMessageInstantReceive ### 声网信令SDK接收到点对点消息 ### account = " + account + " uid = " + uid + " msg = " + msg);
                messageHandler.dispatchMessage(MessageType.TYPE_INSTANT, msg);
            }

            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                Logger.t(TAG).d("onMessageChannelReceive  ### 声网信令SDK接收到频道消息 ### account = " + account + " uid = " + uid + " msg = " + msg);
                messageHandler.dispatchMessage(MessageType.TYPE_CHANNEL, msg);
            }

            @Override
            public void onError(String name, int ecode, String desc) {
                Logger.t(TAG).d("onError  name = " + name + " ecode = " + ecode + " desc = " + desc);
                // shouldReconnect also resets SignalManager's login state when it returns true, so
                // the reset always comes before the login call here.
                if (shouldReconnect(ecode)) {
                    reconnect();
                }
            }

            @Override
            public void onLog(String txt) {
                super.onLog(txt);
                // Ping and pong are checked independently, so a single line containing both
                // markers sets "ping" and then logs "ping -----> pong".
                if (!TextUtils.isEmpty(txt) && txt.contains("line_ping")) {
                    heartbeatStatus = "ping";
                }
                if (!TextUtils.isEmpty(txt) && txt.contains("line_pong")) {
                    heartbeatStatus += " -----> pong";
                    Logger.t(TAG).d("onLog ### PuskSDK HeartBeat " + heartbeatStatus);
                }
            }

            @Override
            public void onReconnecting(int nretry) {
                // Only logged. The SDK's own reconnect attempts are left to run without calling
                // login from here.
                super.onReconnecting(nretry);
                Logger.t(TAG).d("onReconnecting  nretry = " + nretry);
            }

            @Override
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                Logger.t(TAG).d("onReconnected  fd = " + fd);
            }
        });

    }

    /**
     * 尝试重连
     */
    private void reconnect() {
        SignalManager.getInstance().login();
    }

    /**
     * 判断当前的错误码是否需要触发重新连接，需要时先重置登录状态
     *
     * @param ecode 错误码
     * @return 是否需要重新连接
     */
    private boolean shouldReconnect(int ecode) {

        boolean shouldReconnect;
        // Only codes 105, 204, 206 and 207 lead to a reconnect. Every other code is just logged by
        // onError.
        switch (ecode) {
            case 105:
            case 204:
            case 206:
            case 207:
                shouldReconnect = true;
                break;
            default:
                shouldReconnect = false;
                break;
        }

        if (shouldReconnect) {
            SignalManager.getInstance().resetLoginState();
        }

        return shouldReconnect;
    }

}
