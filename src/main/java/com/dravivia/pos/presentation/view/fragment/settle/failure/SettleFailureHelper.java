/*
 * Shows a confirm-only dialog telling the user the order payment failed and to settle again.
 * Confirming finishes the given activity when isFinish is true. A null activity shows nothing.
 */
package com.dravivia.pos.presentation.view.fragment.settle.failure;

import android.app.Activity;

import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV4Dialog;

public class SettleFailureHelper {

    public static void showSettleFailure(Activity activity, boolean isFinish) {
        if (activity == null) {
            return;
        }
        // Cancel and close buttons are hidden, so confirming is the only way to dismiss the
        // dialog.
        new CommonConfirmV4Dialog.Builder()
                .setTitle("系统提示")
                .setContent("订单支付失败，请重新结算。")
                .setConfirmText("确定")
                .setCancelVisible(false)
                .setCloseVisible(false)
                .setCallback(params -> {
                    if (isFinish) {
                        activity.finish();
                    }
                })
                .build(activity)
                .show();
    }
}
