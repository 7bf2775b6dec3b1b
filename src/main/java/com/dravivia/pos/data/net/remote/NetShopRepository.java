/*
 * Implements ShopRepository over the network. Two of its methods, getShopInfo and
 * queryShopOperateStatus, build a URL from ApiEndpoints.prefixBaseUrl with the shop id as a query
 * parameter and call the inherited apiService. Each maps the reply through a ResponseMapper that
 * runs ResponseChecker.check before unwrapping getData() into RxData.
 */
package com.dravivia.pos.data.net.remote;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.ShopRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.CashierAccountDetailModel;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.domain.model.param.ShopRechargeParam;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:网络 - 门店
 */
public class NetShopRepository extends BaseNetworkService implements ShopRepository {


    @Override
    public Observable<RxData<List<CashierAccountDetailModel>>> getMerchantAccountDetail(long shopId) {
        return null;
    }

    @Override
    public Observable<RxData<ShopInfoModel>> getShopInfo(long shopId) {
        // Same endpoint and mapping as NetSettingRepository.getShopInfo, but taking the raw shop
        // id instead of a param object; shopId 42 gives findShopInfoByShopId?shopId=42.
        return apiService.getShopInfo(ApiEndpoints.prefixBaseUrl("/api/es-server/shop/findShopInfoByShopId") + "?shopId=" + shopId)
                .map(new ResponseMapper<BaseModel<ShopInfoModel>, RxData<ShopInfoModel>>() {
                    @Override
                    public RxData<ShopInfoModel> convert(BaseModel<ShopInfoModel> model) {
                        ResponseChecker.check(model);

                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<ShopOperateStatusModel>> queryShopOperateStatus(long shopId) {
        // The "?" is inside the path given to prefixBaseUrl, so shopId follows it directly; shopId
        // 3 gives operateStatus?shopId=3.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/operateStatus?")
                + "shopId=" + shopId;

        return apiService.queryShopOperateStatus(queryStr)
                .map(new ResponseMapper<BaseModel<ShopOperateStatusModel>, RxData<ShopOperateStatusModel>>() {
                    @Override
                    public RxData<ShopOperateStatusModel> convert(BaseModel<ShopOperateStatusModel> model) {
                        ResponseChecker.check(model);

                        // The status is unwrapped only after check has accepted the reply.
                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<String>> rechargeByAliPay(ShopRechargeParam param) {
        return null;
    }

    @Override
    public Observable<RxData<String>> rechargeByWeixinPay(ShopRechargeParam param) {
        return null;
    }
}
