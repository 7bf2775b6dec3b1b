/*
 * Declares shop data operations, mostly keyed by a long shopId: the account detail list, shop info
 * and operate status, plus recharge through two payment channels. Each is returned as an RxJava
 * Observable of RxData.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.domain.model.model.CashierAccountDetailModel;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.domain.model.param.ShopRechargeParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 门店
 */
public interface ShopRepository {

    Observable<RxData<List<CashierAccountDetailModel>>> getMerchantAccountDetail(long shopId);

    Observable<RxData<ShopInfoModel>> getShopInfo(long shopId);

    Observable<RxData<ShopOperateStatusModel>> queryShopOperateStatus(long shopId);

    /**
     * Both recharge methods take ShopRechargeParam and yield a String payload.
     */
    Observable<RxData<String>> rechargeByAliPay(ShopRechargeParam param);

    Observable<RxData<String>> rechargeByWeixinPay(ShopRechargeParam param);

}
