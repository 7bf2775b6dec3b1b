/*
 * Implements the stock and inventory-count repository on top of the inherited apiService. Each
 * method builds a full endpoint URL by prefixing a path through ApiEndpoints and appending query
 * values straight from the param object. It then calls the matching service method and maps the
 * reply inside the Observable. Most replies are BaseModel envelopes validated by
 * ResponseChecker.check, after which either the envelope or its data is wrapped in RxData. Detail
 * instead checks the code on the returned model itself. A failed check throws inside map, so the
 * Observable ends with that error instead of emitting.
 */
package com.dravivia.pos.data.net.remote;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.StockRepository;
import com.dravivia.pos.domain.exception.BusinessException;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.ChangeDeatilltemModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryDetailModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.domain.model.model.commodity.StockWholeOrderModel;
import com.dravivia.pos.domain.model.param.commodity.ChangeDeatilParam;
import com.dravivia.pos.domain.model.param.commodity.ConfirmStockParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDetailParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryListParam;
import com.dravivia.pos.domain.model.param.commodity.OutBoundParam;
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

/**
 * 盘点 库存
 */


public class StockRepositoryImpl extends BaseNetworkService implements StockRepository {
    @Override
    public Observable<RxData<BaseModel>> OutBound(OutBoundParam param) {
        //拼接完整url 以下用同样的方法:
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/outBound?count=" + param.getCount());
        // OutBound and InBound send count in the query string and the param object as the request
        // body. The whole envelope, not just its data, is emitted.
        return apiService.OutBound(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> InBound(OutBoundParam param) {
        // Same shape as OutBound, but against the inBound path, and it also takes OutBoundParam.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/inBound?count=" + param.getCount());
        return apiService.InBound(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });
    }

    @Override
    public Observable<RxData<InventoryDetailModel>> Detail(InventoryDetailParam param) {
        // The prefixed path already ends in '?', so the first appended pair starts without '&'.
        // For example, status 1, order A1 and shop 7 give
        // ...detail?status=1&orderNumber=A1&shopId=7.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/detail?") +"status="+param.getStatus()
                +"&orderNumber="+param.getOrderNumber()+"&shopId="+param.getShopId();
        return apiService.Detail(url).map(new ResponseMapper<InventoryDetailModel, RxData<InventoryDetailModel>>() {
            @Override
            public RxData<InventoryDetailModel> map(InventoryDetailModel baseModel) {
                //响应本身就是模型，单独校验返回码
                if(baseModel == null){
                    throw new BusinessException(baseModel.getMessage(), ErrorCode.SERVER_DATA_ERROR);
                }else if (baseModel.getCode() != 0) {
                    // A non-zero code is a business failure, so the server message and code are
                    // both copied into a BusinessException tagged OTHER_ERROR.
                    BusinessException e = new BusinessException(baseModel.getMessage(), ErrorCode.OTHER_ERROR);
                    e.setCode(baseModel.getCode());
                    throw e;
                }
                return RxData.build(baseModel);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> Delete(InventoryDeleteParam param) {
        // The order number goes straight after the prefixed path, which already ends with
        // '?orderNumber='.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/delete?orderNumber=") +param.getOrderNumber()
                +"&shopId="+param.getShopId();
        return apiService.Delete(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });
    }

    @Override
    public Observable<RxData<PageModel<InventoryListItemModel>>> List(InventoryListParam param) {
        String url;
        // A time of -1 selects the explicit startTime/endTime range, and any other value is sent
        // as a single time filter. For example, time 3 gives ...&status=S&time=3&page=..., while
        // time -1 with start 100 and end 200 gives ...&startTime=100&endTime=200&page=...
        if(param.getTime() != -1){
            url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/shop-list?shopId=")+param.getShopId()+
                    "&type="+param.getType()+"&status="+param.getStatus()+"&time="+param.getTime()+
                    "&page="+param.getPage()+"&size="+param.getSize();
        }else{
            url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/shop-list?shopId=")+param.getShopId()+
                    "&type="+param.getType()+"&status="+param.getStatus()+
                    "&startTime="+param.getStartTime()+"&endTime="+param.getEndTime()+
                    "&page="+param.getPage()+"&size="+param.getSize();
        }
        // For paged results the envelope is checked, then only its PageModel data is emitted.
        return apiService.List(url).map(new ResponseMapper<BaseModel<PageModel<InventoryListItemModel>>, RxData<PageModel<InventoryListItemModel>>>() {
            @Override
            public RxData<PageModel<InventoryListItemModel>> map(BaseModel<PageModel<InventoryListItemModel>> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    @Override
    public Observable<RxData<PageModel<ChangeDeatilltemModel>>> ChangeDeatil(ChangeDeatilParam param) {
        String url;
        // Same -1 rule as List, where -1 switches from the time filter to the startTime/endTime
        // range. This query sends no type or status filters.
        if(param.getTime() != -1){
            url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/changeDeatil?shopId=")+param.getShopId()+
                    "&time="+param.getTime()+
                    "&page="+param.getPage()+"&size="+param.getSize();
        }else{
            url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/changeDeatil?shopId=")+param.getShopId()+
            "&startTime="+param.getStartTime()+"&endTime="+param.getEndTime()+
                    "&page="+param.getPage()+"&size="+param.getSize();
        }
        return apiService.ChangeDeatil(url).map(new ResponseMapper<BaseModel<PageModel<ChangeDeatilltemModel>>, RxData<PageModel<ChangeDeatilltemModel>>>() {
            @Override
            public RxData<PageModel<ChangeDeatilltemModel>> map(BaseModel<PageModel<ChangeDeatilltemModel>> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }
    @Override
    public Observable<RxData<BaseModel>> confirmStock(ConfirmStockParam param) {
        // Confirms a count order by order number and shop. The path is prefixed first and the
        // query is appended outside it.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/confirm") +"?orderNumber="+param.getOrderNumber()
                +"&shopId="+param.getShopId();
        return apiService.confirmStock(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });
    }

    @Override
    public Observable<RxData<StockWholeOrderModel>> queryWholeStockOrder(ConfirmStockParam param) {
        // Takes the same ConfirmStockParam fields as confirmStock but fetches the whole order, and
        // emits the envelope's data rather than the envelope.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/inventory/message") +"?orderNumber="+param.getOrderNumber()
                +"&shopId="+param.getShopId();
        return apiService.queryWholeStockOrder(url).map(new ResponseMapper<BaseModel<StockWholeOrderModel>, RxData<StockWholeOrderModel>>() {
            @Override
            public RxData<StockWholeOrderModel> map(BaseModel<StockWholeOrderModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

}
