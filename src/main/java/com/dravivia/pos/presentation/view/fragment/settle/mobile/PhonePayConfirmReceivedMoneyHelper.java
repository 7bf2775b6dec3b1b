/*
 * Sends an order-status update when the cashier marks a phone payment as received, and reports the
 * outcome through three abstract hooks. The constructor builds a CashierDeskPresenter with this
 * object as its view, so the presenter's reply arrives in updatePhonePayOrderStatusSuccess or
 * updatePhonePayOrderStatusFail. updateOrderStatus calls onUpdateStart just before the request,
 * and both reply handlers call onUpdateEnd first, so a subclass can pair showing and hiding a
 * loading indicator.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.content.Context;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.UpdatePhonePayOrderStatusParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

/**
 * 描述：手机支付，扫客显屏的付款码 点击已收款
 */

public abstract class PhonePayConfirmReceivedMoneyHelper implements CashierDeskPreseter.UpdatePhonePayOrderStatusView {


    private static final String TAG = "PhonePayConfirmReceievedMoneyHelper";

    private long orderId;

    private Context context;
    private CashierDeskPreseter presenter;

    public PhonePayConfirmReceivedMoneyHelper(Context context) {
        this.context = context;
        initPresenter();
    }

    private void initPresenter() {
        CashierDeskRepository repository = RepositoryManagerImpl
                .getInstance()
                .getCashierDeskRepository();
        // The presenter gets this object as its view, so its replies come back to the two handlers
        // below. It is built in the constructor, so updateOrderStatus works right after
        // construction.
        presenter = new CashierDeskPresenter(repository, this);
    }

    /**
     * 修改订单状态为已交易
     */
    public void updateOrderStatus(long orderId, long point) {
        // An id of zero is rejected with a toast and no request. onUpdateStart is not called on
        // this path, so no matching onUpdateEnd is expected.
        if (orderId == 0) {
            ToastCommom.ToastShow(context, context.getString(R.string.txt_tv_order_msg_get_fail));
            return;
        }
        UpdatePhonePayOrderStatusParam param = new UpdatePhonePayOrderStatusParam();
        param.setOrderId(orderId);
        param.setPoint(point);
        onUpdateStart();
        presenter.updatePhonePayOrderStatus(param);
    }

    /**
     * 更新订单状态 成功
     *
     * @param result
     */
    @Override
    public void updatePhonePayOrderStatusSuccess(BaseModel result) {
        onUpdateEnd();
        // A null reply is shown as a fixed commit-failure message, and onPaySuccess is not called.
        if (result == null) {
            ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_commoit_fail));
        } else {
            // Only code 0 counts as success. Any other code shows the server's message and skips
            // onPaySuccess.
            if (0 == result.getCode()) {
                onPaySuccess();
            } else {
                ToastCommom.ToastShow(context, result.getMessage());
            }
        }
    }

    /**
     * 更新订单状态 失败
     *
     * @param errCode
     * @param errMsg
     */
    @Override
    public void updatePhonePayOrderStatusFail(int errCode, String errMsg) {
        // Transport or presenter failure ends the loading state and toasts errMsg; onPaySuccess is
        // not called.
        onUpdateEnd();
        ToastCommom.ToastShow(context, errMsg);
    }

    /***
     * 回调开始
     */
    protected abstract void onUpdateStart();

    /***
     * 回调结束
     */
    protected abstract void onUpdateEnd();

    /***
     * 本次支付成功
     */
    protected abstract void onPaySuccess();

}
