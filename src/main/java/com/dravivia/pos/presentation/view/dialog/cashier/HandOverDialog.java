/*
 * Shows a cashier's shift hand-over summary and carries out the hand-over. Setup binds the views,
 * creates two presenters on the shared cashier-desk repository and, after a short delay, queries
 * the shift totals for the session's shop, user and machine. The result is copied into
 * handOverModel, along with a few derived amounts, and then displayed. Submitting sends the
 * hand-over request; on success the code may log the account out first and, whether that logout
 * succeeds or fails, prints the ticket, clears duty and member state and notifies listeners. Flags
 * set before use turn on embedded mode and automatic hand-over after the query.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.HandOverModel;
import com.dravivia.pos.domain.model.model.cashier.QueryHandOverInfoModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.param.cashier.HandOverLogOutParam;
import com.dravivia.pos.domain.model.param.cashier.QueryHandOverInfoParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.account.AccountLogoutHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.HandOverTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

@Deprecated
public class HandOverDialog extends BaseDialog
        implements CashierDeskPreseter.HandOverLogOutView, CashierDeskPreseter.QueryHandOverInfoView
{
    /**
     * Bound to the main looper, so the delayed query runnable runs on the UI thread where
     * showProgress and the presenter call are made.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView saleShouldReceiveView;//应收
    private TextView saleOrderCountView;//订单数量
    private TextView salePreferentialView;//优惠
    private TextView saleRealReceiveView;//实收
    private TextView rechargeShouldReceiveView;//应收
    private TextView rechargeOrderCountView;//订单数量
    private TextView rechargePreferentialView;//优惠
    private TextView rechargeRealReceiveView;//实收
    private TextView rechargeGiveView;//充值赠送
    private TextView cashPayView;//现金
    private TextView mobilePayView;//移动支付
    private TextView balancePayView;//储值支付
    private TextView signBillPayView;//签单支付
    private TextView mobilePayOfficialView;//官方
    private TextView mobilePayPersonalView;//个人
    private TextView cardPayAmountView;//刷卡支付
    private TextView reserveCashView;//备用金
    private TextView refundOrderCountView;//退货条数
    private TextView refundOrderAmountView;//退货金额
    private TextView realAcceptDaySalesView;//当班实收金额

    /**
     * Both presenters are built from the same repository with this dialog as their view, so the
     * results of either call come back through this class's callbacks.
     */
    private CashierDeskPreseter queryPresenter;//查询交接班得presenter
    private CashierDeskPreseter logOutPresenter;//交接班presenter

    /**
     * Stays null until a query succeeds with a non-null model; printHandOverTicket skips printing
     * while it is null and reads the sign-in time from it.
     */
    private QueryHandOverInfoModel queryInfo;
    /**
     * One instance is reused for the dialog's life; each successful query overwrites its fields,
     * and display and printing both read from it rather than from queryInfo.
     */
    private HandOverModel handOverModel = new HandOverModel();

    /**
     * 请求结果回调
     */
    private IRequestCallback requestCallback;
    /**
     * Called from finishHandOver before the dialog is dismissed and before
     * requestCallback.handOverSuccess.
     */
    private OnHandoverSuccess successListener;

    /**
     * When true, the progress calls guarded by this flag are skipped, along with showing the data
     * and dismissing, so the host screen owns that UI.
     */
    private boolean isEmbedded = false; // 是否在其它界面里作为子View嵌入，默认false
    /**
     * Read only when a query returns through queryHandOverInfoSuccess, whether its model is null
     * or not; queryHandOverInfoFail never starts the automatic submit.
     */
    private boolean autoHandOver = false; // 是否需要立马自动交接班，默认false
    /**
     * Chooses in handOverLogOutSuccess between logging out first and going straight to
     * finishHandOver; both paths end in finishHandOver.
     */
    private boolean logoutAfterHandOver = true; // 是否需要立马交接班后立即退出登录，默认true

    public HandOverDialog(Context context)
    {
        super(context);
    }

    public static interface OnHandoverSuccess
    {
        void onHandOverSuccess();
    }

    public void setOnHandoverSuccessListener(OnHandoverSuccess listener)
    {
        this.successListener = listener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_hand_over;
    }

    /**
     * Order matters: views must be bound before a result can reach showHandOverData, and
     * presenters must exist before the delayed query fires 200 ms later.
     */
    @Override
    protected void setupDialog()
    {
        setCloseView(R.id.rl_dialog_close);

        bindViews();
        initPresenters();
        requestHandOverInfo();
    }

    /**
     * Called from setupDialog and again from enableEmbeddedMode; each call replaces both
     * presenters with new ones tied to this dialog.
     */
    private void initPresenters()
    {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        queryPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
        logOutPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    private void bindViews()
    {
        realAcceptDaySalesView = (TextView) findViewById(R.id.tv_real_accept_day_sales);
        reserveCashView = (TextView) findViewById(R.id.tv_reserve_cash);
        saleShouldReceiveView = (TextView) findViewById(R.id.tv_handover_sale_should_receive);
        saleOrderCountView = (TextView) findViewById(R.id.tv_handover_sale_order_count);
        salePreferentialView = (TextView) findViewById(R.id.tv_handover_sale_preferential);
        saleRealReceiveView = (TextView) findViewById(R.id.tv_handover_sale_real_receive);
        rechargeShouldReceiveView = (TextView) findViewById(R.id.tv_handover_recharge_should_receive);
        rechargeOrderCountView = (TextView) findViewById(R.id.tv_handover_recharge_order_count);
        rechargePreferentialView = (TextView) findViewById(R.id.tv_handover_recharge_preferential);
        rechargeRealReceiveView = (TextView) findViewById(R.id.tv_handover_recharge_real_receive);
        rechargeGiveView = (TextView) findViewById(R.id.tv_handover_recharge_give);
        cashPayView = (TextView) findViewById(R.id.tv_handover_cash_pay);
        mobilePayView = (TextView) findViewById(R.id.tv_handover_mobile_pay);
        balancePayView = (TextView) findViewById(R.id.tv_handover_balance_pay);
        signBillPayView = (TextView) findViewById(R.id.tv_handover_sign_bill_pay);
        mobilePayOfficialView = (TextView) findViewById(R.id.tv_handover_mobile_pay_official);
        mobilePayPersonalView = (TextView) findViewById(R.id.tv_handover_mobile_pay_personal);
        cardPayAmountView = (TextView) findViewById(R.id.tv_handover_card_pay_amount);
        refundOrderCountView = (TextView) findViewById(R.id.tv_handover_refund_order_count);
        refundOrderAmountView = (TextView) findViewById(R.id.tv_handover_refund_order_amount);

        // The button runs the same submit path that automatic hand-over uses, so it can be pressed
        // again after a failed attempt.
        findViewById(R.id.tv_hand_over_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitHandOver();
            }
        });
    }

    /**
     * 查询交接班信息
     */
    public void requestHandOverInfo() {
        // The query is posted to run 200 ms later on the main thread; session values are read when
        // the runnable fires, not when this method is called.
        mainHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                QueryHandOverInfoParam param = new QueryHandOverInfoParam();
                param.setShopId(SessionManager.getInstance().getShopId());
                param.setUserId(SessionManager.getInstance().getUserId());
                param.setMacNo(SessionManager.getInstance().getMacNo());

                if (! isEmbedded) {
                    showProgress();
                }
                queryPresenter.queryHandOverInfo(param);
            }
        }, 200);
    }

    /**
     * A null model is handled as a failure with a toast and queryHandOverInfoFial, and any earlier
     * data is kept. In both cases the automatic hand-over step below still runs.
     */
    @Override
    public void queryHandOverInfoSuccess(QueryHandOverInfoModel handOverInfoModel)
    {
        if (! isEmbedded) {
            hideProgress();
        }

        if (handOverInfoModel != null) {
            queryInfo = handOverInfoModel;
            // The model is filled before display so showHandOverData reads the new totals; in
            // embedded mode the data is filled but not shown here.
            fillHandOverModel(queryInfo);

            if (! isEmbedded) {
                showHandOverData();
            }

            Logger.d("交接班数据 ### mQueryHandOverInfoModel = " + queryInfo);

            if (requestCallback != null) {
                requestCallback.queryHandOverInfoSuccess();
            }
        } else {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_query_hand_over_data_fail));

            if (requestCallback != null) {
                requestCallback.queryHandOverInfoFial();
            }
        }

        // Runs after both branches, so an automatic submit happens even when the model was null;
        // printHandOverTicket then prints only if queryInfo was set by an earlier query.
        if (autoHandOver) {
            // Called even in embedded mode, unlike the guarded progress calls elsewhere.
            hideProgress();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 200 ms on a background thread until ticket template attributes
                    // are cached, because printHandOverTicket builds the ticket layout from that
                    // cache. There is no time limit, and an interrupt is only logged before the
                    // loop continues.
                    while (CollectionUtil.isEmpty(TicketTemplateCache.getInstance().getAttrs())) {
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Logger.d("自动交接班 ### 等待小票配置查询...");
                    }

                    Logger.d("自动交接班 ### 小票配置查询完成，开始交接班操作...");
                    // Moves back to the main thread and waits one more second before submitting,
                    // so the presenter call and the later UI work run on the main thread.
                    MainThreadHelper.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitHandOver();
                        }
                    }, 1000);
                }
            }).start();
        }
    }

    /**
     * The server message is shown as a toast, the progress is hidden unless embedded, and no
     * automatic submit is started, unlike a null success result.
     */
    @Override
    public void queryHandOverInfoFail(int code, String msg)
    {
        ToastCommom.ToastShow(context, msg);
        if (! isEmbedded) {
            hideProgress();
        }

        if (requestCallback != null) {
            requestCallback.queryHandOverInfoFial();
        }
    }

    /**
     * Builds the request from the current session's shop, user and machine; the outcome arrives
     * through handOverLogOutSuccess or handOverLogOutFail.
     */
    public void submitHandOver()
    {
        HandOverLogOutParam param = new HandOverLogOutParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());
        param.setMacNo(SessionManager.getInstance().getMacNo());

        if (! isEmbedded) {
            showProgress();
        }
        logOutPresenter.handOverLogOut(param);
    }

    /**
     * The progress stays visible here; finishHandOver hides it once any logout has completed.
     */
    @Override
    public void handOverLogOutSuccess(BaseModel baseModel)
    {
        if (logoutAfterHandOver) {
            logoutAccount();
        } else {
            finishHandOver();
        }
    }

    /**
     * Nothing is printed and duty state is left unchanged; the dialog is not dismissed, so the
     * hand-over button can be pressed again.
     */
    @Override
    public void handOverLogOutFail(int code, String msg)
    {
        if (! isEmbedded) {
            hideProgress();
        }
        ToastCommom.ToastShow(context, msg);

        if (requestCallback != null) {
            requestCallback.handOverFail();
        }
    }

    /**
     * 退出登录
     */
    private void logoutAccount()
    {
        // Both logout outcomes call finishHandOver, so a failed logout still completes the
        // hand-over locally.
        AccountLogoutHandler accountLogoutHandler = new AccountLogoutHandler();
        accountLogoutHandler.setCallBack(new AccountLogoutHandler.IRequestCallBack()
        {
            @Override
            public void onSuccess()
            {
                finishHandOver();
            }

            @Override
            public void onError()
            {
                finishHandOver();
            }
        });
        accountLogoutHandler.logout();
    }

    /**
     * The steps run in a fixed order: print from the stored totals, mark the session off duty,
     * clear the cached member, notify the success listener, dismiss unless embedded, notify
     * requestCallback, then reset the reserve-amount recorded flag so it counts as not recorded
     * again.
     */
    private void finishHandOver()
    {
        if (! isEmbedded) {
            hideProgress();
        }

        printHandOverTicket();
        SessionManager.getInstance().setOnDuty(false); //已交接班
        MemberCache.getInstance().clearMember(); //交接班后清空当前会员

        if (successListener != null) {
            successListener.onHandOverSuccess();
        }

        if (! isEmbedded) {
            dismiss();
        }

        if (requestCallback != null) {
            requestCallback.handOverSuccess();
        }

        // 重置备用金是否记录状态
        ReserveAmountDialog.setReserveAmountRecorded(false);
    }

    /**
     * 展示交接班数据
     */
    private void showHandOverData()
    {
        if (handOverModel == null) {
            return;
        }

        realAcceptDaySalesView.setText(FormatUtils.formatAmount(handOverModel.getRealAcceptDaySales()));
        reserveCashView.setText(FormatUtils.formatAmount(handOverModel.getPettyCash()));
        saleShouldReceiveView.setText(FormatUtils.formatAmount(handOverModel.getSaleOrderTotalAmount()));
        saleOrderCountView.setText(FormatUtils.formatCount(handOverModel.getSaleOrderCount()));
        // A minus sign is added as text in front of the formatted discount; the recharge discount
        // and the refund amount below are shown the same way.
        salePreferentialView.setText("-" + FormatUtils.formatAmount(handOverModel.getSaleOrderPreferentialAmount()));
        saleRealReceiveView.setText(FormatUtils.formatAmount(handOverModel.getSaleOrderPaidAmount()));
        rechargeShouldReceiveView.setText(FormatUtils.formatAmount(handOverModel.getRechargeOrderTotalAmount()));
        rechargeOrderCountView.setText(FormatUtils.formatCount(handOverModel.getRechargeOrderCount()));
        rechargePreferentialView.setText("-" + FormatUtils.formatAmount(handOverModel.getRechargeOrderPreferentialAmount()));
        rechargeRealReceiveView.setText(FormatUtils.formatAmount(handOverModel.getRechargeOrderPaidAmount()));
        rechargeGiveView.setText(FormatUtils.formatAmount(handOverModel.getRechargeGiveAmount()));
        cashPayView.setText(FormatUtils.formatAmount(handOverModel.getCashPayAmount()));
        mobilePayView.setText(FormatUtils.formatAmount(handOverModel.getMobilePayAmount()));
        balancePayView.setText(FormatUtils.formatAmount(handOverModel.getBalancePayAmount()));
        signBillPayView.setText(FormatUtils.formatAmount(handOverModel.getSignbillPayAmount()));
        mobilePayOfficialView.setText(FormatUtils.formatAmount(handOverModel.getMobilePayOfficialAmount()));
        mobilePayPersonalView.setText(FormatUtils.formatAmount(handOverModel.getMobilePayPersonalAmount()));
        cardPayAmountView.setText(FormatUtils.formatAmount(handOverModel.getCardPayAmount()));
        refundOrderCountView.setText(FormatUtils.formatCount(handOverModel.getRefundOrderCount()));
        refundOrderAmountView.setText("-" + FormatUtils.formatAmount(handOverModel.getRefundOrderAmount()));
    }

    /**
     * 打印交接班小票
     */
    private void printHandOverTicket()
    {
        // queryInfo is null when no query has succeeded, for example on an automatic submit after
        // a null result; printing is skipped in that case.
        if(queryInfo == null)
        {
            Logger.d("交接班打印小票失败，### 查询交接班信息失败");
            return;
        }

        HandOverTicketParam param = new HandOverTicketParam();
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());

        // The return and sale order counts are printed with String.valueOf, while the recharge
        // count further down goes through formatCount.
        param.setReturnOrderNumber(String.valueOf(handOverModel.getRefundOrderCount()));
        param.setReturnOrderTotalAmount(FormatUtils.formatAmount(handOverModel.getRefundOrderAmount()));
        param.setOrderNumber(String.valueOf(handOverModel.getSaleOrderCount()));
        param.setOrderTotalAmount(FormatUtils.formatAmount(handOverModel.getSaleOrderTotalAmount()));
        param.setRealReceiveAmount(FormatUtils.formatAmount(handOverModel.getSaleOrderPaidAmount()));
        param.setPreferentialAmount(FormatUtils.formatAmount(handOverModel.getSaleOrderPreferentialAmount()));
        param.setCashPayAmount(FormatUtils.formatAmount(handOverModel.getCashPayAmount()));
        param.setCashSaleAmount(FormatUtils.formatAmount(handOverModel.getCashSaleAmount()));
        param.setRechargeCaseAmount(FormatUtils.formatAmount(handOverModel.getCashRechargeAmount()));
        param.setMobilePayAmount(FormatUtils.formatAmount(handOverModel.getMobilePayAmount()));
        param.setMobileSaleAmount(FormatUtils.formatAmount(handOverModel.getMobileSaleAmount()));
        param.setRechargePhoneAmount(FormatUtils.formatAmount(handOverModel.getMobileRechargeAmount()));
        param.setMobilePayOfficialAmount(FormatUtils.formatAmount(handOverModel.getMobilePayOfficialAmount()));
        param.setMobilePayPersonalAmount(FormatUtils.formatAmount(handOverModel.getMobilePayPersonalAmount()));
        param.setCardPayAmount(FormatUtils.formatAmount(handOverModel.getCardPayAmount()));
        param.setSignBillPayAmount(FormatUtils.formatAmount(handOverModel.getSignbillPayAmount()));
        param.setStoredValuePayAmount(FormatUtils.formatAmount(handOverModel.getBalancePayAmount()));
        param.setRechargeCount(FormatUtils.formatCount(handOverModel.getRechargeOrderCount()));
        param.setRechargeTotalAmount(FormatUtils.formatAmount(handOverModel.getRechargeOrderTotalAmount()));
        param.setRechargeAmount(FormatUtils.formatAmount(handOverModel.getRechargeOrderPaidAmount()));
        param.setRechargePreferentialAmount(FormatUtils.formatAmount(handOverModel.getRechargeOrderPreferentialAmount()));
        param.setRechargeGiveAmount(FormatUtils.formatAmount(handOverModel.getRechargeGiveAmount()));

        // The sign-in time comes from the query result; the hand-over time is the device clock at
        // print time, turned into a string by TimeUtils and then passed through formatTime.
        param.setGoToWorkTime(FormatUtils.formatTime(queryInfo.getSignInTime()));
        param.setHandOverTime(FormatUtils.formatTime(TimeUtils.millis2String(System.currentTimeMillis())));
        param.setReserveAmount(FormatUtils.formatAmount(handOverModel.getPettyCash()));

        Logger.d("退货小票打印参数 ### HandOverTicketParam = " + param);

        TicketConfigureParm configureParm = new TicketConfigureParm();
        // Ticket layout items come from the template cache; in automatic mode the background wait
        // ensured the cache was non-empty before submitting.
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // The hand-over ticket is sent to the default serial printer handler with the HAND_OVER
        // ticket type.
        SerialPrinterHandler.createDefault().printTicketSettle(TicketType.HAND_OVER, param, true);
    }

    /**
     * Copies the query totals into handOverModel and derives four amounts. Example: a recharge
     * total of 100 with 90 paid gives a recharge discount of 10; order paid 300 plus recharge paid
     * 90 gives a shift take of 390; cash paid 250 minus recharge cash 50 gives cash sales of 200;
     * mobile paid 120 minus recharge mobile 20 gives mobile sales of 100.
     */
    private void fillHandOverModel(QueryHandOverInfoModel handOverInfoModel)
    {
        handOverModel.setRechargeOrderCount(handOverInfoModel.getRechargeCount());//充值数量
        handOverModel.setRechargeOrderTotalAmount(handOverInfoModel.getRechargeTotalAmount());//充值总金额
        handOverModel.setRechargeOrderPaidAmount(handOverInfoModel.getRechargeAmount());//充值实收
        handOverModel.setRechargeOrderPreferentialAmount(MoneyCalculator.subtract(handOverInfoModel.getRechargeTotalAmount(), handOverInfoModel.getRechargeAmount()));//充值优惠金额
        handOverModel.setRechargeGiveAmount(handOverInfoModel.getGivenBalance());//充值赠送金额
        handOverModel.setSaleOrderCount(handOverInfoModel.getOrderCount());//销售数量
        handOverModel.setSaleOrderTotalAmount(handOverInfoModel.getOrderTotalAmount());//销售金额
        handOverModel.setSaleOrderPreferentialAmount(handOverInfoModel.getSalesPreferential());//销售优惠金额
        handOverModel.setSaleOrderPaidAmount(handOverInfoModel.getOrderPaidAmount());//销售实收金额
        handOverModel.setRealAcceptDaySales(MoneyCalculator.add(handOverInfoModel.getOrderPaidAmount(), handOverInfoModel.getRechargeAmount()));//当班实收
        handOverModel.setCashPayAmount(handOverInfoModel.getCashPayAmount());//现金支付
        handOverModel.setCashSaleAmount(MoneyCalculator.subtract(handOverInfoModel.getCashPayAmount(), handOverInfoModel.getRechargeCaseAmount()));//销售现金
        handOverModel.setCashRechargeAmount(handOverInfoModel.getRechargeCaseAmount());//充值现金
        handOverModel.setMobilePayAmount(handOverInfoModel.getMobilePayAmount());//移动支付金额
        handOverModel.setMobileSaleAmount(MoneyCalculator.subtract(handOverInfoModel.getMobilePayAmount(), handOverInfoModel.getRechargePhoneAmount()));//销售移动支付
        handOverModel.setMobileRechargeAmount(handOverInfoModel.getRechargePhoneAmount());//充值移动支付
        handOverModel.setMobilePayOfficialAmount(handOverInfoModel.getOfficialAmount());//移动支付官方
        handOverModel.setMobilePayPersonalAmount(handOverInfoModel.getPersonalAmount());//移动支付个人
        handOverModel.setCardPayAmount(handOverInfoModel.getCardPayAmount());//刷卡支付
        handOverModel.setBalancePayAmount(handOverInfoModel.getBalancePayAmount());//储值支付
        // The query's credit pay amount fills the sign-bill field, which is shown in
        // signBillPayView and printed as the sign-bill payment.
        handOverModel.setSignbillPayAmount(handOverInfoModel.getCreditPayAmount());//赊销账本还款
        handOverModel.setRefundOrderCount(handOverInfoModel.getRefundCount());//退货数量
        handOverModel.setRefundOrderAmount(handOverInfoModel.getRefundAmount());//退货金额
        handOverModel.setPettyCash(handOverInfoModel.getPettyCash());//备用金

        Logger.d("交接班数据 ### mHandOverModel = " + handOverModel);
    }

    /**
     * Lets a host screen follow the query and hand-over outcomes; each method is called only when
     * a callback has been set.
     */
    public interface IRequestCallback
    {
        void queryHandOverInfoSuccess();

        void queryHandOverInfoFial();

        void handOverSuccess();

        void handOverFail();
    }

    public void setRequestCallback(IRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    /**
     * Must be called before results arrive for it to affect progress, display and dismiss; it also
     * rebuilds both presenters through initPresenters.
     */
    public void enableEmbeddedMode() {
        isEmbedded = true;
        initPresenters();
    }

    /**
     * Read only in queryHandOverInfoSuccess, so it must be enabled before the query result
     * arrives.
     */
    public void enableAutoHandOver() {
        autoHandOver = true;
    }

    /**
     * Passing false skips AccountLogoutHandler, so finishHandOver runs as soon as the server
     * confirms the hand-over.
     */
    public void setLogoutAfterHandOver(boolean logoutAfterHandOver) {
        this.logoutAfterHandOver = logoutAfterHandOver;
    }
}
