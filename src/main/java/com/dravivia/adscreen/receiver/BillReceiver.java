/*
 * Receives cashier bill and settlement broadcasts. It picks the model class by intent action,
 * parses the JSON extra with Gson, and hands the result to a single static callback registered by
 * the display side.
 */
package com.dravivia.adscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

/**
 * 收银端推送的账单和结算信息（BroadcastPusher.push，Gson JSON），交给副屏显示
 */
public class BillReceiver extends BroadcastReceiver {
    private static final String TAG = "BillReceiver";

    /**
     * Only one listener at a time; setOnCashierInfoCallback replaces it, and null disables
     * delivery.
     */
    private static ICashierInfoCallback cashierInfoCallback;

    public interface ICashierInfoCallback {
        void onRefreshBill(CashierOrderModel arg);

        void onRefreshSettle(CashierSettleModel arg);
    }

    public static void setOnCashierInfoCallback(ICashierInfoCallback callback) {
        cashierInfoCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(BroadcastPusher.EXTRA_DATA);
        Logger.t(TAG).d("onReceive action = " + intent.getAction() + " data = " + json);
        // Without a listener the JSON is not parsed at all, so broadcasts that arrive before
        // registration are dropped, not queued.
        if (cashierInfoCallback == null || json == null) {
            return;
        }
        try {
            if (BroadcastPusher.ACTION_CASHIER_BILL.equals(intent.getAction())) {
                cashierInfoCallback.onRefreshBill(new Gson().fromJson(json, CashierOrderModel.class));
            } else if (BroadcastPusher.ACTION_CASHIER_SETTLE.equals(intent.getAction())) {
                cashierInfoCallback.onRefreshSettle(new Gson().fromJson(json, CashierSettleModel.class));
            }
        } catch (JsonSyntaxException e) {
            Logger.t(TAG).e("bill json error: " + e.getMessage());
        }
    }
}
