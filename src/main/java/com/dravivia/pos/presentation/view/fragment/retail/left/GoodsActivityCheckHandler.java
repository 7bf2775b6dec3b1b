package com.dravivia.pos.presentation.view.fragment.retail.left;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsActivityInfoParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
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

    private GoodsActivityCheckHandler(BaseCommodityBillFragment fragment, boolean toSettle, OnCheckCallback callback) {
        this.fragment = fragment;
        this.toSettle = toSettle;
        this.callback = callback;
    }

    public static void check(BaseCommodityBillFragment fragment, boolean toSettle) {
        checkWithCallback(fragment, toSettle, null);
    }

    public static void checkWithCallback(BaseCommodityBillFragment fragment, boolean toSettle, OnCheckCallback callback) {
        GoodsActivityCheckHandler handler = new GoodsActivityCheckHandler(fragment, toSettle, callback);
        fragment.showDefaultLoading();
        CommodityBillHelper.getInstance().setChecking(true);
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), handler)
                .checkGoodsActivityInfo(new CheckGoodsActivityInfoParam());
    }

    @Override
    public void checkGoodsActivityInfoSuccess(List<CheckGoodsActivityInfoParam.CommodityResult> data) {
        Logger.t(TAG).d("促销活动校验完成 ### result = " + data);
        onChecked();
    }

    @Override
    public void checkGoodsActivityInfoFail(int code, String message) {
        Logger.t(TAG).d("促销活动校验失败 ### code = " + code + ", message = " + message);
        onChecked();
    }

    private void onChecked() {
        CommodityBillHelper.getInstance().setChecking(false);
        fragment.dismissLoading();
        if (callback != null) {
            callback.onChecked();
        }
        if (toSettle) {
            boolean hasBoundTimesCard = TimesCardCommon.hasBoundTimesCard(fragment.getCommodityList());
            fragment.startSettle(hasBoundTimesCard ? OrderType.TYPE_TIMES_CARD_CONSUME : OrderType.TYPE_CASHIER);
        }
    }
}
