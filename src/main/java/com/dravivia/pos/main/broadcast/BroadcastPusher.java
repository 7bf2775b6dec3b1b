/*
 * Serialises cashier bill and settlement models to JSON with Gson and sends them as broadcasts
 * restricted to this app's own package; it can also send an integer status or ready-made JSON.
 * Every push builds a fresh Intent with one extra and goes through send, which logs the action.
 * The singleton shares one Gson instance across all calls.
 */
package com.dravivia.pos.main.broadcast;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.pos.main.App;

/**
 * 向副屏（客显）发送广播：账单、结算信息、窗口/语音动画状态、广告屏开关
 * 接收方：adscreen 的 BillReceiver、AnimationReceiver 和广告屏开关接收器
 */
public class BroadcastPusher {
    private static final String TAG = "BroadcastPusher";

    // 账单（extra EXTRA_DATA：CashierOrderModel 的 JSON）
    public static final String ACTION_CASHIER_BILL = "com.dravivia.pos.action.CASHIER_BILL";
    // 结算（extra EXTRA_DATA：CashierSettleModel 的 JSON）
    public static final String ACTION_CASHIER_SETTLE = "com.dravivia.pos.action.CASHIER_SETTLE";
    // 语音动画/窗口状态（extra EXTRA_STATUS：1 显示语音动画，2 隐藏，3 显示窗口，4 隐藏窗口）
    public static final String ACTION_AD_VIEW_STATUS = "com.dravivia.pos.action.AD_VIEW_STATUS";
    // 广告屏开关（extra EXTRA_DATA：AdShowStatusBean 的 JSON）
    public static final String ACTION_AD_SHOW_SWITCH = "com.dravivia.pos.action.AD_SHOW_SWITCH";

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_STATUS = "status";

    private static final BroadcastPusher INSTANCE = new BroadcastPusher();

    private final Gson gson = new Gson();

    private BroadcastPusher() {
    }

    public static BroadcastPusher getInstance() {
        return INSTANCE;
    }

    public void push(CashierOrderModel orderModel) {
        send(new Intent(ACTION_CASHIER_BILL).putExtra(EXTRA_DATA, gson.toJson(orderModel)));
    }

    public void push(CashierSettleModel settleModel) {
        send(new Intent(ACTION_CASHIER_SETTLE).putExtra(EXTRA_DATA, gson.toJson(settleModel)));
    }

    public void pushAdViewShowStatus(int status) {
        send(new Intent(ACTION_AD_VIEW_STATUS).putExtra(EXTRA_STATUS, status));
    }

    /**
     * The json is sent as given, unlike the push overloads, which serialise a model here; a null
     * string becomes a null extra.
     */
    public void pushAdShowSwitch(String json) {
        send(new Intent(ACTION_AD_SHOW_SWITCH).putExtra(EXTRA_DATA, json));
    }

    private void send(Intent intent) {
        // App.getContext fails if App.onCreate has not run yet, so pushes must come after
        // application start.
        Context context = App.getContext();
        // Limits delivery to receivers inside this app's package, so other apps registered for the
        // same action never see it.
        intent.setPackage(context.getPackageName());
        Logger.t(TAG).d("push ### action = " + intent.getAction());
        context.sendBroadcast(intent);
    }
}
