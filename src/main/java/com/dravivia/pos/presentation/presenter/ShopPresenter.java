/*
 * Declares two shop requests, both keyed by a raw shop id. Each request is answered through its
 * own nested view, with a Success result or a Fail code and message.
 */
package com.dravivia.pos.presentation.presenter;

import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 描述:门店业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface ShopPresenter {

    void getShopInfo(long shopId);

    void queryShopOperateStatus(long shopId);

    interface QueryShopOperateStatusView extends BaseView {
        void queryShopOperateStatusSuccess(ShopOperateStatusModel data);

        void queryShopOperateStatusFail(int code, String message);
    }

    /**
     * This ShopInfoModel is the model-package class, the same one SettingPresenter's
     * GetShopInfoView receives.
     */
    interface ShopInfoView extends BaseView {
        void getShopInfoSuccess(ShopInfoModel data);

        void getShopInfoFail(int code, String message);
    }
}
