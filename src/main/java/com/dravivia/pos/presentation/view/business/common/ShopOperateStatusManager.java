/*
 * Provides the shop operating-status lookup and the expired-shop dialog. The query builds a fixed
 * model synchronously (status 0 with 360 days) and returns it through onSuccess. The shopId is not
 * used, and nothing in this class calls onError.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.presentation.view.dialog.cashier.ShopExpiredDialog;

/**
 * 店铺运营状态管理类
 */
public class ShopOperateStatusManager {

    private static final String TAG = "ShopOperateStatus";

    private static final boolean DEBUG = false;

    /**
     * 查询店铺运营状态
     */
    public void queryOperateStatus(final IQueryCallback callback) {
        // Delegates with a shop id of 0.
        queryOperateStatus(0, callback);
    }

    /**
     * 查询店铺运营状态
     */
    public void queryOperateStatus(long shopId, final IQueryCallback callback) {
        // With no callback, nothing is built or logged.
        if (callback != null) {
            Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 该功能暂未启用，固定返回店铺为试用阶段，剩余天数360天");
            ShopOperateStatusModel operate = new ShopOperateStatusModel();
            // 0: 试用阶段
            operate.setOperateStatus(0);
            operate.setDate(360);
            callback.onSuccess(operate);
        }
    }

    /**
     * 显示店铺运营操作相关弹窗
     */
    public static void showOperateDialog(Context context) {
        // A new dialog is created on every call.
        ShopExpiredDialog dialog = new ShopExpiredDialog(context);
        dialog.show();
    }

    public interface IQueryCallback {
        void onError();

        void onSuccess(ShopOperateStatusModel status);
    }

}
