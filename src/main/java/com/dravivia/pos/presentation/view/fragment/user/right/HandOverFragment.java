/*
 * Shift hand-over screen. On first lazy init it binds the views, builds the presenters, shows the
 * signed-in user and queries the shift totals, and it queries again each time it becomes visible.
 * A successful query fills mHandOverModel through HandOverInfoQuerier and renders it. The
 * hand-over button works only when the current bill is empty, and it asks the server to log the
 * shift out. After that, the account logout runs, and whether it succeeds or fails,
 * completeHandOver prints the ticket, clears sign-in, member and reserve-amount state, opens the
 * account screen and closes the main activity.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.HandOverModel;
import com.dravivia.pos.domain.model.model.cashier.QueryHandOverInfoModel;
import com.dravivia.pos.domain.model.param.cashier.HandOverLogOutParam;
import com.dravivia.pos.domain.model.param.cashier.QueryHandOverInfoParam;
import com.dravivia.pos.main.events.HandOverFragmentEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.handover.HandOverInfoQuerier;
import com.dravivia.pos.presentation.view.business.handover.HandOverTicketHandler;
import com.dravivia.pos.presentation.view.dialog.cashier.ReserveAmountDialog;
import com.dravivia.pos.presentation.view.fragment.account.AccountLogoutHandler;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;

import de.greenrobot.event.EventBus;

/**
 * Description: 交接班 Fragment
 */
public class HandOverFragment extends BaseMainFragment<HandOverFragmentEvent> implements CashierDeskPreseter.HandOverLogOutView, CashierDeskPreseter.QueryHandOverInfoView {
    private static final String TAG = "HandOverFragment";

    private TextView userNameView;                      // 当前用户名称
    private TextView userRoleView;                      // 当前用户所属角色
    private TextView loginTimeView;                     // 上班时间
    private TextView realAcceptDaySalesView;            // 班次应上缴金额
    private TextView reserveCashView;                   // 备用金金额

    private TextView saleShouldReceiveView;             // 销售订单段-应收总额
    private TextView saleOrderCountView;                // 销售订单段-订单数
    private TextView salePreferentialView;              // 销售订单段-优惠金额
    private TextView saleRealReceiveView;               // 销售订单段-实收金额

    private TextView rechargeShouldReceiveView;         // 充值订单段-应收总额
    private TextView rechargeOrderCountView;            // 充值订单段-订单数
    private TextView rechargePreferentialView;          // 充值订单段-优惠金额
    private TextView rechargeRealReceiveView;           // 充值订单段-充值金额（实收金额）
    private TextView rechargeGiveView;                  // 充值订单段-赠送金额

    private TextView cashPayView;                       // 现金支付
    private TextView mobilePayView;                     // 手机支付
    private TextView balancePayView;                    // 余额支付
    private TextView signBillPayView;                   // 签单支付

    private TextView mobileOfficialAmountView;          // 手机支付-官方
    private TextView mobileWechatPayView;               // 手机支付-微信
    private TextView mobileAliPayView;                  // 手机支付-支付宝
    private TextView mobilePayPersonalView;             // 手机支付-个人

    private TextView faceWechatPayView;                 // 刷脸支付-微信
    private TextView faceAliPayView;                    // 刷脸支付-支付宝

    private TextView cardPayView;                       // 刷卡支付
    private TextView takeOutPayView;                    // 外卖
    private TextView refundOrderCountView;              // 退货数量
    private TextView refundOrderAmountView;             // 退货金额

    private TextView timesCardBuyAmountView;             // 计次卡
    private TextView timesCardBuyCountView;              // 计次卡
    private TextView timesCardPreferentialView;          // 计次卡
    private TextView timesCardActualReceivedView;        // 计次卡

    /**
     * Both presenters wrap the same cashier-desk repository and report back to this fragment,
     * which implements both view callbacks. queryPresenter handles the totals query and
     * logOutPresenter the shift logout. Both stay null until onLazyInitView runs initPresenters.
     */
    private CashierDeskPreseter queryPresenter;
    private CashierDeskPreseter logOutPresenter;

    /**
     * Last non-null query result; it stays null until a query succeeds, and printHandOverTicket
     * relies on that null to skip printing.
     */
    private QueryHandOverInfoModel mQueryHandOverInfoModel;

    /**
     * Created once and reused; each successful query passes this same instance to
     * HandOverInfoQuerier, and the ticket is printed from it at hand-over.
     */
    private HandOverModel mHandOverModel = new HandOverModel();

    /**
     * 发送交接班事件
     */
    public static void postHandOverEvent() {
        // Event id 1 is the only id onEventMainThread acts on; it redraws the user name and role
        // from the session.
        EventBus.getDefault().post(new HandOverFragmentEvent(1));
    }

    /**
     * Description: 创建 Fragment 实例
     *
     * @return Fragment 实例
     */
    public static HandOverFragment newInstance() {
        return new HandOverFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_over;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onEventMainThread(HandOverFragmentEvent event) {
        // Only id 1 is handled, by refreshing name and role from SessionManager; any other id
        // falls to the default branch and does nothing.
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 1: // 发送交接班事件
                showUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Order matters here. bindViews must come before showUserInfo and before any query
        // callback, since those write into the view fields. initPresenters must come before
        // requestHandOverInfo, or that method's null check would skip the first query.
        super.onLazyInitView(savedInstanceState);
        bindViews();
        initPresenters();
        showUserInfo();
        // 请求交接班信息
        requestHandOverInfo();
    }

    @Override
    public void onSupportVisible() {
        // Re-queries the totals on every return to visibility so the figures stay current; if this
        // runs before the presenters exist, requestHandOverInfo returns at its null check.
        super.onSupportVisible();
        // 请求交接班信息
        requestHandOverInfo();
    }

    private void initPresenters() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        queryPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
        logOutPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    /**
     * Every lookup goes through findRootChildView, so this must run after the root layout exists;
     * the click listener registered at the end depends on the same root.
     */
    private void bindViews() {
        userNameView = (TextView) findRootChildView(R.id.tv_user_name);
        userRoleView = (TextView) findRootChildView(R.id.tv_user_role);
        loginTimeView = (TextView) findRootChildView(R.id.tv_user_login_in_time);
        realAcceptDaySalesView = (TextView) findRootChildView(R.id.tv_real_accept_day_sales);
        reserveCashView = (TextView) findRootChildView(R.id.tv_reserve_cash);
        saleShouldReceiveView = (TextView) findRootChildView(R.id.tv_handover_sale_should_receive);
        saleOrderCountView = (TextView) findRootChildView(R.id.tv_handover_sale_order_count);
        salePreferentialView = (TextView) findRootChildView(R.id.tv_handover_sale_preferential);
        saleRealReceiveView = (TextView) findRootChildView(R.id.tv_handover_sale_real_receive);
        rechargeShouldReceiveView = (TextView) findRootChildView(R.id.tv_handover_recharge_should_receive);
        rechargeOrderCountView = (TextView) findRootChildView(R.id.tv_handover_recharge_order_count);
        rechargePreferentialView = (TextView) findRootChildView(R.id.tv_handover_recharge_preferential);
        rechargeRealReceiveView = (TextView) findRootChildView(R.id.tv_handover_recharge_real_receive);
        rechargeGiveView = (TextView) findRootChildView(R.id.tv_handover_recharge_give);
        cashPayView = (TextView) findRootChildView(R.id.tv_handover_cash_pay);
        mobilePayView = (TextView) findRootChildView(R.id.tv_handover_mobile_pay);
        balancePayView = (TextView) findRootChildView(R.id.tv_handover_balance_pay);
        signBillPayView = (TextView) findRootChildView(R.id.tv_handover_sign_bill_pay);
        mobileOfficialAmountView = (TextView) findRootChildView(R.id.tv_handover_mobile_official_amount);
        mobileWechatPayView = (TextView) findRootChildView(R.id.tv_handover_mobile_wechat_pay_amount);
        mobileAliPayView = (TextView) findRootChildView(R.id.tv_handover_mobile_ali_pay_amount);
        mobilePayPersonalView = (TextView) findRootChildView(R.id.tv_handover_mobile_pay_personal);
        cardPayView = (TextView) findRootChildView(R.id.tv_handover_card_pay_amount);
        faceWechatPayView = (TextView) findRootChildView(R.id.tv_handover_face_wechat_pay_amount);
        faceAliPayView = (TextView) findRootChildView(R.id.tv_handover_face_ali_pay_amount);
        takeOutPayView = (TextView) findRootChildView(R.id.tv_handover_take_out_pay_amount);
        refundOrderCountView = (TextView) findRootChildView(R.id.tv_handover_refund_order_count);
        refundOrderAmountView = (TextView) findRootChildView(R.id.tv_handover_refund_order_amount);
        timesCardBuyAmountView = (TextView) findRootChildView(R.id.tv_handover_times_card_buy_amount);
        timesCardBuyCountView = (TextView) findRootChildView(R.id.tv_handover_times_card_buy_count);
        timesCardPreferentialView = (TextView) findRootChildView(R.id.tv_handover_times_card_preferential_amount);
        timesCardActualReceivedView = (TextView) findRootChildView(R.id.tv_handover_times_card_actual_received_amount);
        // The hand-over is refused with a toast while CommodityBillHelper reports any commodity in
        // the current bill, so a shift cannot be closed with items still in the cart.
        findRootChildView(R.id.tv_hand_over_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当有购物车时不能交接班
                if (CommodityBillHelper.getInstance().getCommodityCount() > 0) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_text_can_not_hand_over));
                    return;
                }
                requestHandOverLogOut();
            }
        });
    }

    /**
     * Description: 查询交接班信息
     */
    public void requestHandOverInfo() {
        // Returns silently if called before onLazyInitView has created the presenters, for example
        // from an early visibility callback.
        if (queryPresenter == null) {
            return;
        }
        // The shop id, user id and machine number from the current session identify which shift's
        // totals the server returns.
        QueryHandOverInfoParam param = new QueryHandOverInfoParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());
        param.setMacNo(SessionManager.getInstance().getMacNo());
        // The loading indicator shown here is hidden by whichever query callback runs, success or
        // failure.
        showDefaultLoading();
        queryPresenter.queryHandOverInfo(param);
    }

    @Override
    public void queryHandOverInfoSuccess(QueryHandOverInfoModel queryHandOverInfoModel) {
        hideLoading();
        // A null model in the success callback is handled like a failure: the values on screen are
        // left as they were and a toast is shown.
        if (queryHandOverInfoModel != null) {
            mQueryHandOverInfoModel = queryHandOverInfoModel;
            fillHandOverModel(mQueryHandOverInfoModel);
            showHandOverData();
            Logger.d("交接班数据 ### mQueryHandOverInfoModel = " + mQueryHandOverInfoModel);
        } else {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_query_hand_over_data_fail));
        }
    }

    @Override
    public void queryHandOverInfoFail(int errCode, String errMsg) {
        hideLoading();
        // The server's message is shown as is, and the previously displayed totals remain.
        ToastCommom.ToastShow(context, errMsg);
    }

    /**
     * Renders mHandOverModel into the views, reading the sign-in time from
     * mQueryHandOverInfoModel, which queryHandOverInfoSuccess sets just before calling this.
     * Amounts go through FormatUtils.formatAmount and counts through formatCount.
     */
    private void showHandOverData() {
        if (mHandOverModel == null) {
            return;
        }
        loginTimeView.setText(mQueryHandOverInfoModel.getSignInTime());
        realAcceptDaySalesView.setText(FormatUtils.formatAmount(mHandOverModel.getRealAcceptDaySales()));
        reserveCashView.setText(FormatUtils.formatAmount(mHandOverModel.getPettyCash()));

        saleShouldReceiveView.setText(FormatUtils.formatAmount(mHandOverModel.getSaleOrderTotalAmount()));
        saleOrderCountView.setText(FormatUtils.formatCount(mHandOverModel.getSaleOrderCount()));
        // The minus is prepended as text, not computed, so a preferential amount formatted as
        // "5.00" displays as "-5.00"; the recharge preferential and refund amount lines follow the
        // same rule.
        salePreferentialView.setText("-" + FormatUtils.formatAmount(mHandOverModel.getSaleOrderPreferentialAmount()));
        saleRealReceiveView.setText(FormatUtils.formatAmount(mHandOverModel.getSaleOrderPaidAmount()));

        rechargeShouldReceiveView.setText(FormatUtils.formatAmount(mHandOverModel.getRechargeOrderTotalAmount()));
        rechargeOrderCountView.setText(FormatUtils.formatCount(mHandOverModel.getRechargeOrderCount()));
        rechargePreferentialView.setText("-" + FormatUtils.formatAmount(mHandOverModel.getRechargeOrderPreferentialAmount()));
        rechargeRealReceiveView.setText(FormatUtils.formatAmount(mHandOverModel.getRechargeOrderPaidAmount()));
        rechargeGiveView.setText(FormatUtils.formatAmount(mHandOverModel.getRechargeGiveAmount()));

        cashPayView.setText(FormatUtils.formatAmount(mHandOverModel.getCashPayAmount()));
        mobilePayView.setText(FormatUtils.formatAmount(mHandOverModel.getMobilePayAmount()));
        balancePayView.setText(FormatUtils.formatAmount(mHandOverModel.getBalancePayAmount()));
        signBillPayView.setText(FormatUtils.formatAmount(mHandOverModel.getSignbillPayAmount()));
        cardPayView.setText(FormatUtils.formatAmount(mHandOverModel.getCardPayAmount()));

        mobileOfficialAmountView.setText(FormatUtils.formatAmount(mHandOverModel.getMobilePayOfficialAmount()));
        mobileWechatPayView.setText(FormatUtils.formatAmount(mHandOverModel.getPhoneWeChatPayAmount()));
        mobileAliPayView.setText(FormatUtils.formatAmount(mHandOverModel.getPhoneAliPayAmount()));
        mobilePayPersonalView.setText(FormatUtils.formatAmount(mHandOverModel.getMobilePayPersonalAmount()));

        faceWechatPayView.setText(FormatUtils.formatAmount(mHandOverModel.getFaceWeChatPayAmount()));
        faceAliPayView.setText(FormatUtils.formatAmount(mHandOverModel.getFaceAliPayAmount()));
        takeOutPayView.setText(FormatUtils.formatAmount(mHandOverModel.getTakeOutPaidAmount()));
        refundOrderCountView.setText(FormatUtils.formatCount(mHandOverModel.getRefundOrderCount()));
        refundOrderAmountView.setText("-" + FormatUtils.formatAmount(mHandOverModel.getRefundOrderAmount()));

        timesCardBuyAmountView.setText(FormatUtils.formatAmount(mHandOverModel.getTimesCardBuyAmount()));
        // The times-card count uses String.valueOf instead of formatCount, so it shows the raw
        // number.
        timesCardBuyCountView.setText(String.valueOf(mHandOverModel.getTimesCardNumber()));
        timesCardPreferentialView.setText(FormatUtils.formatAmount(mHandOverModel.getTimesCardPreferentialAmount()));
        timesCardActualReceivedView.setText(FormatUtils.formatAmount(mHandOverModel.getTimesCardPaidAmount()));

    }

    private void fillHandOverModel(QueryHandOverInfoModel queryHandOverInfoModel) {
        HandOverInfoQuerier.fillHandOverModel(mHandOverModel, queryHandOverInfoModel);
    }

    /**
     * Description: 交接班之 交接班退出
     */
    private void requestHandOverLogOut() {
        // Uses the same session identifiers as the totals query.
        HandOverLogOutParam param = new HandOverLogOutParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());
        param.setMacNo(SessionManager.getInstance().getMacNo());
        showDefaultLoading();
        // On success the loading indicator stays up until completeHandOver hides it; on failure
        // handOverLogOutFail hides it right away.
        logOutPresenter.handOverLogOut(param);
    }

    @Override
    public void handOverLogOutSuccess(BaseModel baseModel) {
        // Once the server has accepted the shift logout, the local account logout runs next.
        logoutAccount();
    }

    @Override
    public void handOverLogOutFail(int errCode, String errMsg) {
        hideLoading();
        ToastCommom.ToastShow(context, errMsg);
    }

    /**
     * 注销用户，交接班的业务逻辑,注销用户、打印小票、清空预留金数据
     * 然后清除用户数据，回到登录界面
     */
    private void logoutAccount() {

        AccountLogoutHandler logoutAccountHandler = new AccountLogoutHandler();
        // Both callbacks lead to completeHandOver, so a failed account logout does not stop the
        // hand-over from finishing locally.
        logoutAccountHandler.setCallBack(new AccountLogoutHandler.IRequestCallBack() {
            @Override
            public void onSuccess() {
                completeHandOver();
            }

            @Override
            public void onError() {
                completeHandOver();
            }
        });
        logoutAccountHandler.logout();
    }

    /**
     * 执行交接班结尾的操作
     */
    private void completeHandOver() {
        // The ticket is printed from mHandOverModel before any session state is cleared. Then the
        // sign-in flag, member cache and reserve-amount flag are reset, and navigation runs last.
        hideLoading();
        printHandOverTicket();
        SessionManager.getInstance().setSignedIn(false);
        MemberCache.getInstance().clearMember();
        ReserveAmountDialog.setReserveAmountRecorded(false);// 交接班结束后，清空预留金记录
        navigateToAccount();
    }

    /**
     * 接交班打印小票
     */
    private void printHandOverTicket() {
        // Without a successful query there are no totals to print, so the ticket is skipped and
        // the hand-over still continues.
        if (mQueryHandOverInfoModel == null) {
            Logger.d("交接班打印小票失败，### 查询交接班信息失败");
            return;
        }
        HandOverTicketHandler.printHandOverTicket(mHandOverModel);
    }

    /**
     * 交接班后跳转到账号页面
     */
    private void navigateToAccount() {
        // The account screen is started while context and session are still available; only then
        // is the session cleared and the main activity asked to close.
        context.startActivity(new Intent(context, AccountActivity.class));
        SessionManager.getInstance().clearSession();
        MainActivity.requestClose();
    }

    /**
     * Description: 显示用户信息
     */
    private void showUserInfo() {
        // The role name is wrapped in full-width parentheses, so a role "Cashier" displays as
        // "（Cashier）".
        userNameView.setText(SessionManager.getInstance().getUserName());
        userRoleView.setText("（" + SessionManager.getInstance().getRoleName() + "）");
    }
}
