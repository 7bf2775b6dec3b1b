/*
 * Refuses a take-out order through TakeOutOrderPresenter, optionally after a confirmation dialog.
 * The presenter is built once in the constructor with an anonymous view. That view logs the
 * result, calls hideLoading and then one of the outcome hooks. showLoading, hideLoading,
 * onRefuseSuccess and onRefuseFail are empty and protected, so a subclass can override them to
 * react.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.takeout.RefuseTakeOutOrderParam;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;

/**
 * 拒绝接单操作
 */
public class RefuseOrderHandler {
    private static final String TAG = "RefuseOrderHandler";

    /**
     * 拒单的操作状态（接单为1）
     */
    private static final String OPT_STATE_REFUSE = "2";

    private final TakeOutOrderPresenter presenter;

    public RefuseOrderHandler() {
        ReportRepository repository = RepositoryManagerImpl.getInstance().getReportRepository();
        // Both callbacks hide loading before calling the outcome hook, so the hook runs after the
        // indicator is gone.
        presenter = new TakeOutOrderPresenterImpl(repository, new TakeOutOrderPresenter.RefuseOrderView() {
            @Override
            public void refuseOrderSuccess(BaseModel result) {
                Logger.t(TAG).d("外卖拒单操作 ... 成功 ... result = " + result);
                hideLoading();
                onRefuseSuccess();
            }

            @Override
            public void refuseOrderFail(int errCode, String errMsg) {
                Logger.t(TAG).d("外卖拒单操作 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
                hideLoading();
                onRefuseFail(errCode, errMsg);
            }
        });
    }

    /**
     * 确认后才拒单
     */
    public void showRefuseConfirmDialog(Context context, final String orderNo) {
        // The order number is shown in the prompt, and refuseOrder runs from the dialog callback,
        // not when the dialog is shown.
        new CommonConfirmV5Dialog.Builder()
                .setTitle(context.getString(R.string.cashier_text_common_dialog_title))
                .setContent(context.getString(R.string.cashier_text_take_order_refuse_confirm_hint, orderNo))
                .setCancelText(context.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(context.getString(R.string.cashier_text_common_dialog_ok))
                .setCallback(data -> refuseOrder(orderNo))
                .build(context)
                .show();
    }

    public void refuseOrder(String orderNo) {
        // Can also be called directly to skip the confirmation. showLoading runs before the
        // request, and each presenter callback then ends with the matching hideLoading.
        showLoading();

        RefuseTakeOutOrderParam param = new RefuseTakeOutOrderParam();
        param.setOrderNo(orderNo);
        param.setOptState(OPT_STATE_REFUSE);

        presenter.refuseOrder(param);
    }

    protected void showLoading() {
    }

    protected void hideLoading() {
    }

    protected void onRefuseSuccess() {
    }

    protected void onRefuseFail(int errCode, String errMsg) {
    }
}
