/*
 * Wraps confirming pickup of a takeout order. One presenter built in the constructor carries a
 * view callback, and confirmDelivery fires onDeliveryStart and then sends the order number. Each
 * reply runs onDeliveryFinish before onDeliverySuccess or onDeliveryFail. Subclasses override the
 * empty hooks to react.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.takeout.TakeOutOrderUserDeliveryParam;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;

/**
 * 外卖订单确认提货的封装
 */
public class UserDeliveryHandler {
    private static final String TAG = "UserDeliveryHandler";

    private final TakeOutOrderPresenter presenter;

    public UserDeliveryHandler() {
        ReportRepository reportRepository = RepositoryManagerImpl.getInstance().getReportRepository();
        presenter = new TakeOutOrderPresenterImpl(reportRepository, new TakeOutOrderPresenter.ConfirmDeliveryView() {
            @Override
            public void confirmDeliverySuccess(BaseModel result) {
                Logger.t(TAG).d("外卖订单确认提货 ... 成功 ... result = " + result);
                onDeliveryFinish();
                // The returned BaseModel is only logged; onDeliverySuccess takes no argument, so
                // subclasses learn that pickup succeeded but not the reply's content.
                onDeliverySuccess();
            }

            @Override
            public void confirmDeliveryFail(int errCode, String errMsg) {
                Logger.t(TAG).d("外卖订单确认提货 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
                onDeliveryFinish();
                onDeliveryFail(errCode, errMsg);
            }
        });

    }

    /**
     * 提货的接口
     * @param orderNo 订单号
     */
    public void confirmDelivery(String orderNo) {
        // The start hook runs before the request is sent, ahead of the finish hook that comes from
        // the callback.
        onDeliveryStart();

        TakeOutOrderUserDeliveryParam param = new TakeOutOrderUserDeliveryParam();
        param.setOrderNo(orderNo);

        presenter.confirmDelivery(param);
    }

    protected void onDeliveryStart() {
    }

    protected void onDeliveryFail(int errCode, String errMsg) {
    }

    protected void onDeliveryFinish() {
    }

    protected void onDeliverySuccess() {
    }
}
