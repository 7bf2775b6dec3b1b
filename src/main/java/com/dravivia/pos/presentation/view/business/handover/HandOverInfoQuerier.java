/*
 * Fetches the current shift's hand-over figures from the server and turns them into a
 * HandOverModel. The constructor binds a CashierDeskPresenter with this querier as its view.
 * queryHandOverInfo2 sends the shop, user and machine numbers from SessionManager, and the
 * presenter's success or failure callback comes back here. On success the raw
 * QueryHandOverInfoModel is copied into a new HandOverModel before the abstract onQuerySuccess
 * runs, so subclasses read it through getHandOverModel. Both failure paths end in onQueryFail.
 */
package com.dravivia.pos.presentation.view.business.handover;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.HandOverModel;
import com.dravivia.pos.domain.model.model.cashier.QueryHandOverInfoModel;
import com.dravivia.pos.domain.model.param.cashier.QueryHandOverInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class HandOverInfoQuerier implements CashierDeskPreseter.QueryHandOverInfoView {
    private static final String TAG = "HandOverInfoQuerier";

    private Context context;
    private CashierDeskPreseter presenter;

    /**
     * Null until a query succeeds. A failed query leaves any earlier model in place, and each new
     * success replaces it.
     */
    private HandOverModel handOverModel;

    public HandOverInfoQuerier(Context context) {
        this.context = context.getApplicationContext();
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    public void queryHandOverInfo2() {
        QueryHandOverInfoParam param = new QueryHandOverInfoParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());
        param.setMacNo(SessionManager.getInstance().getMacNo());

        presenter.queryHandOverInfo(param);
    }

    @Override
    public void queryHandOverInfoSuccess(QueryHandOverInfoModel result) {
        // A null payload is treated as a failure with error code 1 and a fixed message, so
        // onQuerySuccess never runs without a model.
        if(result == null) {
            queryHandOverInfoFail(1, "查询交接班信息失败");
            return;
        }
        
        Logger.t(TAG).d("查询交接班信息 ... 成功... result = " + result);

        handOverModel = new HandOverModel();
        fillHandOverModel(handOverModel, result);

        onQuerySuccess();
    }

    @Override
    public void queryHandOverInfoFail(int errCode, String errMsg) {
        Logger.t(TAG).d("查询交接班信息 ... 失败... errCode = " + errCode + " errMsg = " + errMsg);

        onQueryFail(errCode, errMsg);
    }

    /**
     * Mostly copies fields one to one under new names, and a handful are derived from two source
     * fields. Being public and static, it needs no querier instance and fills whatever model it is
     * given.
     */
    public static void fillHandOverModel(HandOverModel handOverModel, QueryHandOverInfoModel model) {
        handOverModel.setRechargeOrderCount(model.getRechargeCount());
        handOverModel.setRechargeOrderTotalAmount(model.getRechargeTotalAmount());
        handOverModel.setRechargeOrderPaidAmount(model.getRechargeAmount());
        // The recharge preferential amount comes from MoneyCalculator.subtract, with the recharge
        // total first and the recharge amount paid second.
        handOverModel.setRechargeOrderPreferentialAmount(MoneyCalculator.subtract(model.getRechargeTotalAmount(), model.getRechargeAmount()));
        handOverModel.setRechargeGiveAmount(model.getGivenBalance());

        handOverModel.setSaleOrderCount(model.getOrderCount());
        handOverModel.setSaleOrderTotalAmount(model.getOrderTotalAmount());
        handOverModel.setSaleOrderPreferentialAmount(model.getSalesPreferential());
        handOverModel.setSaleOrderPaidAmount(model.getOrderPaidAmount());

        // Real takings for the day combine paid sales and paid recharges through
        // MoneyCalculator.add.
        handOverModel.setRealAcceptDaySales(MoneyCalculator.add(model.getOrderPaidAmount(), model.getRechargeAmount()));

        handOverModel.setCashPayAmount(model.getCashPayAmount());
        // Cash and mobile are each split. The sale part is MoneyCalculator.subtract of the pay
        // amount and the matching recharge amount, and the recharge part is copied as it is.
        handOverModel.setCashSaleAmount(MoneyCalculator.subtract(model.getCashPayAmount(), model.getRechargeCaseAmount()));
        handOverModel.setCashRechargeAmount(model.getRechargeCaseAmount());

        handOverModel.setMobilePayAmount(model.getMobilePayAmount());
        handOverModel.setMobileSaleAmount(MoneyCalculator.subtract(model.getMobilePayAmount(), model.getRechargePhoneAmount()));
        handOverModel.setMobileRechargeAmount(model.getRechargePhoneAmount());
        handOverModel.setMobilePayOfficialAmount(model.getOfficialAmount());
        handOverModel.setPhoneWeChatPayAmount(model.getPhoneWeChatPayAmount());
        handOverModel.setPhoneAliPayAmount(model.getPhoneAliPayAmount());
        handOverModel.setMobilePayPersonalAmount(model.getPersonalAmount());

        handOverModel.setCardPayAmount(model.getCardPayAmount());
        handOverModel.setBalancePayAmount(model.getBalancePayAmount());
        handOverModel.setSignbillPayAmount(model.getCreditPayAmount());

        handOverModel.setRefundOrderCount(model.getRefundCount());
        handOverModel.setRefundOrderAmount(model.getRefundAmount());
        handOverModel.setPettyCash(model.getPettyCash());
        handOverModel.setFaceWeChatPayAmount(model.getFacePayAmount());
        handOverModel.setFaceAliPayAmount(model.getFaceAliPayAmount());
        handOverModel.setSignInTime(model.getSignInTime());

        //次卡信息
        handOverModel.setTimesCardBuyAmount(model.getSaleTimesAmount());
        // Times-card figures are copied directly, with the card count taken from
        // getTimesCardCount.
        handOverModel.setTimesCardNumber(model.getTimesCardCount());
        handOverModel.setTimesCardPreferentialAmount(model.getTimesPreAmount());
        handOverModel.setTimesCardPaidAmount(model.getTimesPayAmount());

        Logger.d("交接班数据 ### mHandOverModel = " + handOverModel);
    }

    public HandOverModel getHandOverModel() {
        return handOverModel;
    }

    protected abstract void onQuerySuccess();

    protected abstract void onQueryFail(int errCode, String errMsg);
}
