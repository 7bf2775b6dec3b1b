/*
 * Submits a payment made with the customer's payment code and settles its outcome, including a
 * follow-up status query when the first reply leaves the payment pending. startPay builds a
 * PhoneScanCodePaymentParam from the order and the session, calls onPayProcessing, and hands the
 * param to payPresenter, whose replies arrive in phoneScanCodePaySuccess or phoneScanCodePayFail.
 * A failure with code 1002 triggers queryPayStatus on a second presenter, whose replies arrive in
 * queryOrderPayStatusSuccess or queryOrderPayStatusFail. Subclasses supply the UI reactions
 * through hooks, and onPayFailed is the only hook with a default, empty body.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.param.cashier.PhoneScanCodePaymentParam;
import com.dravivia.pos.main.helper.cashier.MobilePayConfigManager;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

/**
 * 描述：手机支付帮助类
 */
public abstract class PhonePayHelper implements CashierDeskPreseter.PhoneScanCodePayView, CashierDeskPreseter.QueryOrderPayStatusView {

    private static final String TAG = PhonePayHelper.class.getSimpleName();


    /**
     * 扫用户付款码支付
     */
    public static final int SCAN_USER_CODE_MODE = 1;

    /**
     * 输入用户付款码支付
     */
    public static final int INPUT_USER_CODE_MODE = 2;


    private Context context;
    private CashierSettleOrderModel order;

    //支付模式
    private int payMode;

    //提交支付
    private CashierDeskPreseter payPresenter;

    //查询订单支付状态
    private CashierDeskPreseter queryPresenter;

    public PhonePayHelper(Context context, CashierSettleOrderModel order, int payMode) {
        this.context = context;
        this.order = order;
        // The mode selects which of two log lines the constructor writes. Any value other than the
        // two constants logs nothing.
        this.payMode = payMode;

        // 支付方式
        if (this.payMode == SCAN_USER_CODE_MODE) {

            Logger.t("\u624b\u673a\u652f\u4ed8\uff0c\u652f\u4ed8\u65b9\u5f0f ### \u626b\u7528\u6237\u4ed8\u6b3e\u7801\u652f\u4ed8");
        } else if (this.payMode == INPUT_USER_CODE_MODE) {
            Logger.t("\u624b\u673a\u652f\u4ed8\uff0c\u652f\u4ed8\u65b9\u5f0f ### \u8f93\u5165\u7528\u6237\u4ed8\u6b3e\u7801\u652f\u4ed8");
        }
        // Both presenters are built during construction, so startPay and queryPayStatus can be
        // called immediately.
        initPresenters();
    }

    private void initPresenters() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Two presenters share one repository and both use this object as their view. payPresenter
        // carries the pay request and queryPresenter carries the status query.
        payPresenter = new CashierDeskPresenter(repository, this);
        queryPresenter = new CashierDeskPresenter(repository, this);
    }


    /**
     * 开始支付
     *
     * @param authCode
     */
    public void startPay(String authCode) {
        // A null order shows a toast and returns before onPayProcessing, so no progress is shown
        // and no hook needs undoing.
        if (order == null) {
            ToastCommom.ToastShow(context, "\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u5931\u8d25");
            return;
        }
        //提交支付
        Logger.t("\u624b\u673a\u652f\u4ed8\uff0c\u63d0\u4ea4\u652f\u4ed8 ### \u652f\u4ed8\u7801 data = " + authCode);
        PhoneScanCodePaymentParam param = new PhoneScanCodePaymentParam();

        // The amount sent is the order's should-received amount after FormatUtils.formatAmount,
        // the same formatting the settle fragments display.
        param.setAmt(FormatUtils.formatAmount(order.getShouldReceivedAmount()));
        param.setAuthCode(authCode);
        param.setOperatorId(SafeUtil.toString(SessionManager.getInstance().getOperatorId()));
        param.setTrmNo(SessionManager.getInstance().getTerminalNo());
        // Numeric ids are sent as strings via SafeUtil.toString. The scene is fixed to "1" and
        // reform is always set to true.
        param.setOrdId(SafeUtil.toString(order.getId()));
        param.setOrdNo(order.getOrderNo());
        param.setScene("1");
        param.setStoreId(SafeUtil.toString(SessionManager.getInstance().getStoreId()));
        param.setHqId(SafeUtil.toString(SessionManager.getInstance().getHqId()));
        // The channel flag is read from MobilePayConfigManager on every startPay, so a
        // configuration change applies to the next payment.
        final boolean isOtherPayChannel = MobilePayConfigManager.getInstance().isOtherPayChannel();
        param.setOtherPayChannel(isOtherPayChannel);
        param.setReform(true);

        Logger.t("\u624b\u673a\u626b\u7801\u652f\u4ed8\uff0c\u63d0\u4ea4\u652f\u4ed8 ### \u63d0\u4ea4\u53c2\u6570 ### " + param.toString());
        // onPayProcessing runs before the request, so the hook always fires before any reply
        // handler.
        onPayProcessing();
        payPresenter.phoneScanCodePay(param);
    }

    /**
     * 支付成功
     */
    @Override
    public void phoneScanCodePaySuccess(BaseModel result) {
        // Progress and the pay dialog are closed before the code is checked, so this happens on
        // both outcomes.
        hideProgress();
        dismissPayDialog();
        // Only code 0 is success. Any other code toasts the server message, logs it, and calls
        // onPayFailed.
        if (result.getCode() == 0) {
            //支付成功
            Logger.d("\u624b\u673a\u652f\u4ed8 ### \u652f\u4ed8\u6210\u529f");
            onPaySucceed();
        } else {
            ToastCommom.ToastShow(result.getMessage());
            Logger.d("result = " + result);
            Logger.d("#\u624b\u673a\u652f\u4ed8\u5931\u8d25 errorCode = " + result.getCode() + " errorMsg = " + result.getMessage());
            onPayFailed();
        }
    }

    /**
     * 支付失败
     */
    @Override
    public void phoneScanCodePayFail(int errCode, String errMsg) {
        Logger.d("\u624b\u673a\u652f\u4ed8 ### \u652f\u4ed8\u5931\u8d25 errCode = " + errCode + " errMsg = " + errMsg);
        hideProgress();
        // Code 1002 is not treated as final. The dialog stays open, a status query starts, which
        // shows progress again through onPayProcessing, and the waiting voice plays. Every other
        // code closes the dialog, toasts errMsg, and calls onPayFailed.
        if (errCode == 1002) {
            Logger.d("\u624b\u673a\u652f\u4ed8 ### \u7b49\u5f85\u652f\u4ed8\uff0c\u53d1\u8d77\u67e5\u8be2\u8ba2\u5355\u652f\u4ed8\u72b6\u6001\u8bf7\u6c42");
            queryPayStatus();
            playWaitingVoice();
        } else {
            dismissPayDialog();
            ToastCommom.ToastShow(context, errMsg);
            onPayFailed();
        }
    }


    /**
     * 查询支付状态
     */
    public void queryPayStatus() {
        // Unlike startPay, this does not check order, so order must be non-null. The 1002 path
        // meets this because startPay has already passed its check.
        onPayProcessing();
        queryPresenter.queryOrderPayStatus(order.getOrderNo());
    }


    /**
     * 查询订单状态成功
     *
     * @param result
     */
    @Override
    public void queryOrderPayStatusSuccess(BaseModel result) {
        // The outcome is handled the same way as a pay reply: progress and dialog are closed
        // first, then code 0 succeeds and any other code fails.
        hideProgress();
        dismissPayDialog();
        if (result.getCode() == 0) {
            Logger.d("\u624b\u673a\u652f\u4ed8 \u300b\u300b\u300b\u67e5\u8be2\u8ba2\u5355\u652f\u4ed8\u72b6\u6001 \u300b\u300b\u300b\u652f\u4ed8\u6210\u529f");
            onPaySucceed();
        } else {
            ToastCommom.ToastShow(result.getMessage());
            Logger.d("result = " + result);
            Logger.d("\u624b\u673a\u652f\u4ed8 \u300b\u300b\u300b\u67e5\u8be2\u8ba2\u5355\u652f\u4ed8\u72b6\u6001 \u300b\u300b\u300b\u652f\u4ed8\u5931\u8d25 errorCode = " + result.getCode() + " errorMsg = " + result.getMessage());
            onPayFailed();
        }
    }

    /**
     * 查询订单状态失败
     *
     * @param errCode
     * @param errMsg
     */
    @Override
    public void queryOrderPayStatusFail(int errCode, String errMsg) {
        Logger.d("\u624b\u673a\u652f\u4ed8 \u300b\u300b\u300b\u67e5\u8be2\u8ba2\u5355\u652f\u4ed8\u72b6\u6001 \u300b\u300b\u300b\u652f\u4ed8\u5931\u8d25 errorCode = " + errCode + " errorMsg = " + errMsg);
        // A failed query is final. There is no retry, and the cashier sees errMsg followed by
        // onPayFailed.
        hideProgress();
        dismissPayDialog();
        ToastCommom.ToastShow(context, errMsg);
        onPayFailed();
    }

    /**
     * 支付中
     */
    protected abstract void onPayProcessing();

    /**
     * 进度消失
     */
    protected abstract void hideProgress();

    /**
     * 支付dialog消失
     */
    protected abstract void dismissPayDialog();

    /**
     * 支付成功
     */
    protected abstract void onPaySucceed();

    /**
     * 等待支付
     */
    protected abstract void playWaitingVoice();

    /**
     * 支付失败
     */
    protected void onPayFailed(){}

}
