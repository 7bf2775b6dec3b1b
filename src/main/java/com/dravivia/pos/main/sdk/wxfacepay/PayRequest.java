/*
 * Starts a face payment through the merchant backend. It uses a CashierDeskPresenter and turns its
 * view callbacks into IRequestCallback calls via ResultNotifier.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.WxFacePayParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

/**
 * 请求商户后台发起刷脸支付（/api/pay-server/facePay/pay）
 */
public class PayRequest {

    /**
     * A new presenter and view are created on every call. The numeric failure type becomes the
     * error code string, e.g. 2 becomes "2". The BaseModel returned on success is not passed on.
     */
    public void request(WxFacePayParam param, final IRequestCallback callback) {
        CashierDeskPreseter.RequestWxFacePayView view = new CashierDeskPreseter.RequestWxFacePayView() {
            @Override
            public void requestWxFacePaySuccess(BaseModel data) {
                ResultNotifier.notifySuccess(callback);
            }

            @Override
            public void requestWxFacePayFail(int type, String error) {
                ResultNotifier.notifyError(callback, String.valueOf(type), error);
            }
        };
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), view).requestWxFacePay(param);
    }
}
