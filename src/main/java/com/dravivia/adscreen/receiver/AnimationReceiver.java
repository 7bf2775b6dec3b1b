/*
 * Forwards the integer status from the cashier's animation broadcast to one static callback that
 * the screen controller registers. With no callback registered, the broadcast is only logged.
 */
package com.dravivia.adscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravivia.adscreen.callback.AnimationMessageCallBack;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.orhanobut.logger.Logger;

/**
 * 收银端发来的语音动画/窗口状态（BroadcastPusher.pushAdViewShowStatus），交给副屏控制器
 */
public class AnimationReceiver extends BroadcastReceiver {
    private static final String TAG = "AnimationReceiver";

    /**
     * Static, so the last registered callback wins and stays reachable until it is replaced or
     * cleared with null.
     */
    private static AnimationMessageCallBack callBack;

    public static void setCallBack(AnimationMessageCallBack messageCallBack) {
        callBack = messageCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BroadcastPusher.EXTRA_STATUS, 0);
        Logger.t(TAG).d("onReceive status = " + status);
        if (callBack != null) {
            callBack.voiceSpeakAminatorStatus(status);
        }
    }
}
