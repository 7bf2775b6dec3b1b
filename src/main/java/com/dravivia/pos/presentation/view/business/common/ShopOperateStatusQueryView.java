/*
 * Adapts the presenter's operating-status view interface to IQueryCallback. A success carrying a
 * null model is treated as an error, and a non-null model is passed to the callback and then
 * logged by status code. A failure logs its code and message and calls onError without passing
 * them on.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.presentation.presenter.ShopPresenter;

class ShopOperateStatusQueryView implements ShopPresenter.QueryShopOperateStatusView {

    final ShopOperateStatusManager manager;
    final ShopOperateStatusManager.IQueryCallback callback;

    ShopOperateStatusQueryView(ShopOperateStatusManager manager, ShopOperateStatusManager.IQueryCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void queryShopOperateStatusSuccess(ShopOperateStatusModel opearteStatus) {
        // A null model counts as a failed query, so callers only ever receive non-null models
        // through onSuccess.
        if (opearteStatus == null) {
            Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 失败");
            if (callback != null) {
                callback.onError();
            }
        } else {
            Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 成功 data = " + opearteStatus);

            if (callback != null) {
                // The callback runs before the status is logged.
                callback.onSuccess(opearteStatus);
            }

            int status = opearteStatus.getOperateStatus();
            // Per the log text, codes 0, 1 and 2 mean trial, operating and expired; any other code
            // is passed on but not logged.
            switch (status) {
                case 0:
                    Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 成功，试用阶段");
                    break;
                case 1:
                    Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 成功，运营中");
                    break;
                case 2:
                    Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 成功，已过期");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void queryShopOperateStatusFail(int errCode, String errMsg) {
        Logger.t("ShopOperateStatus").d("查询店铺运营状态 : 失败" + " " +
                " errCode = " + errCode + " " +
                " errMsg = " + errMsg);
        // The error code and message go only to the log; onError carries no details.
        if (callback != null) {
            callback.onError();
        }
    }
}
