/*
 * Sends the bill's settle commodities, shop, headquarters and logged-in member to the promotion
 * check and applies the answer back to the bill. checkWithCallback shows loading, sets the
 * helper's checking flag and starts the presenter with a new handler as its view. The presenter
 * then calls one of the two result methods. Both paths end in onChecked, which clears the flag and
 * the loading, runs the optional callback and, when toSettle is set, opens settlement.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsActivityInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import java.util.List;

/**
 * 清单商品促销活动校验，校验完成后回调；toSettle 为 true 时随后进入结算页面
 */
public class GoodsActivityCheckHandler implements CashierDeskPreseter.CheckGoodsActivityInfoView {

    private static final String TAG = "GoodsActivityCheckHandler";

    public interface OnCheckCallback {
        void onChecked();
    }

    private final BaseCommodityBillFragment fragment;
    private final boolean toSettle;
    private final OnCheckCallback callback;

    /**
     * Private, so instances only come from checkWithCallback, one per check.
     */
    private GoodsActivityCheckHandler(BaseCommodityBillFragment fragment, boolean toSettle, OnCheckCallback callback) {
        this.fragment = fragment;
        this.toSettle = toSettle;
        this.callback = callback;
    }

    /**
     * Same check without a callback.
     */
    public static void check(BaseCommodityBillFragment fragment, boolean toSettle) {
        checkWithCallback(fragment, toSettle, null);
    }

    public static void checkWithCallback(BaseCommodityBillFragment fragment, boolean toSettle, OnCheckCallback callback) {
        GoodsActivityCheckHandler handler = new GoodsActivityCheckHandler(fragment, toSettle, callback);
        fragment.showDefaultLoading();
        CommodityBillHelper.getInstance().setChecking(true);
        CheckGoodsActivityInfoParam param = new CheckGoodsActivityInfoParam();
        param.makeParam(fragment.getSettleCommodities());
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setHqId(SessionManager.getInstance().getHqId());
        if (MemberCache.getInstance().isMemberLogin()) {
            param.setMemberId(MemberCache.getInstance().getMemberId());
            long memberLevelId = MemberCache.getInstance().getMemberLevelId();
            // A level id of 0 is sent as null, so zero counts as no level.
            param.setMemberLevel(memberLevelId == 0 ? null : memberLevelId);
        }
        // The presenter is created per call and reports back to this handler.
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), handler)
                .checkGoodsActivityInfo(param);
    }

    @Override
    public void checkGoodsActivityInfoSuccess(List<CheckGoodsActivityInfoParam.CommodityResult> data) {
        Logger.t(TAG).d("促销活动校验完成 ### result = " + data);
        // 清除旧的活动折扣，再按校验结果给清单商品设置活动并重新计算价格
        fragment.resetActivityDiscount();
        List<CashierCommodityModel> commodities = fragment.getSettleCommodities();
        if (data != null) {
            for (CheckGoodsActivityInfoParam.CommodityResult result : data) {
                for (CashierCommodityModel commodity : commodities) {
                    // Price-edited commodities never take an activity. Every commodity with a
                    // matching id gets it, and one listed in several results ends with the last
                    // result's values.
                    if (commodity.isPriceEdit() || SafeUtil.toLong(commodity.getCommodityId()) != result.getCommodityId()) {
                        continue;
                    }
                    commodity.setActivityId(result.getActivityId());
                    commodity.setActivityName(result.getActivityName());
                    commodity.setFold(result.getFold());
                    commodity.setFoldUpFold(result.getFoldUpFold());
                    CommodityBillHandler.applyCommodityPrice(commodity);
                    CommodityBillHandler.updateDiscountAmount(commodity);
                }
            }
        }
        // Runs even when data is null, showing the bill after the reset.
        fragment.refreshView();
        onChecked();
    }

    @Override
    public void checkGoodsActivityInfoFail(int code, String message) {
        Logger.t(TAG).d("促销活动校验失败 ### code = " + code + ", message = " + message);
        // On failure the earlier activity discounts stay on the bill, yet settlement still
        // proceeds if toSettle is set.
        onChecked();
    }

    private void onChecked() {
        CommodityBillHelper.getInstance().setChecking(false);
        fragment.dismissLoading();
        if (callback != null) {
            callback.onChecked();
        }
        // hasBoundTimesCard on the full commodity list picks TYPE_TIMES_CARD_CONSUME, otherwise
        // TYPE_CASHIER, and the callback has already run by then.
        if (toSettle) {
            boolean hasBoundTimesCard = TimesCardCommon.hasBoundTimesCard(fragment.getCommodityList());
            fragment.startSettle(hasBoundTimesCard ? OrderType.TYPE_TIMES_CARD_CONSUME : OrderType.TYPE_CASHIER);
        }
    }
}
