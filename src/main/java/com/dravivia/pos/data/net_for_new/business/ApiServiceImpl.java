/*
 * Turns each business request into a relative URL and hands the matching Retrofit call to the
 * shared request worker. Each public method overrides an ApiServiceBase method and starts its URL
 * from an ApiPaths constant. GET calls then append query parameters, while POST calls send a
 * parameter object as the body. All of them end by calling execute. execute pairs the Observable
 * from RetrofitApiService with a new ConvertAdapter and the callback inherited from
 * ApiServiceBase, so results reach that callback and every method returns void. Free-text values
 * go through encode, while ids, counts and flags are appended as they are.
 */
package com.dravivia.pos.data.net_for_new.business;

import com.dravivia.common.network.IConvertAdapter;
import com.dravivia.common.network.adapter.ConvertAdapter;
import com.dravivia.common.network.retrofit.base.RetrofitService;
import com.dravivia.common.network.retrofit.excutor.RequestWorker;
import com.dravivia.pos.data.net_for_new.request.ApiServiceBase;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordSaveDTO;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeActivityListParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeRecordParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeScanQRCodeParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeTypeListParam;
import com.dravivia.pos.domain.model.param.cashier.AuthUserReductionInfoParam;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodsStockTakingStatusParam;
import com.dravivia.pos.domain.model.param.cashier.QueryShopGoodsInventoryParam;

import io.reactivex.rxjava3.core.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps no state of its own; the only instance data it reads is the inherited callback, so every
 * request made on one instance reports to the same callback.
 */
public class ApiServiceImpl extends ApiServiceBase {

    private static final String TAG = "b";

    /**
     * Fetches the RetrofitApiService proxy from RetrofitService on every call; no request method
     * keeps its own reference to it.
     */
    private static RetrofitApiService getRetrofitService() {
        return RetrofitService.getService(RetrofitApiService.class);
    }

    /**
     * 异步请求
     * */
    private RequestWorker execute(Observable observable, IConvertAdapter adapter) {
        // Every caller in this class discards the returned RequestWorker, so nothing here keeps a
        // handle on a running request. The raw Observable type lets each typed response stream
        // share this one helper.
        return RequestWorker.excute(observable, adapter, callback);
    }

    /**
     * Form-encodes a value as UTF-8 so it cannot break the query string: 'A B&C' becomes
     * 'A+B%26C'. String.valueOf turns null into the text 'null', so a missing value is sent as
     * that word. Java platforms must support UTF-8, so the checked exception is not expected and
     * is rethrown unchecked.
     */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void queryNewVersion(final String deviceModel, int appType) {
        // With deviceModel 'X 1' and appType 2, the version-list path gets
        // '?deviceModel=X+1&appType=2'; only the model string needs encoding because appType is a
        // primitive int.
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.appVersionListPath);
        builder.append("?");
        builder.append("deviceModel=");
        builder.append(encode(deviceModel));
        builder.append("&");
        builder.append("appType=");
        builder.append(appType);

        execute(getRetrofitService().queryNewVersion(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryShopInfo(Long id, Long hqId, Boolean isHq) {
        // The three values are appended without encoding, and StringBuilder writes a null Long or
        // Boolean as 'null', for example '?id=5&hqId=null&isHq=false'.
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.shopInfoPath);
        builder.append("?");
        builder.append("id=");
        builder.append(id);
        builder.append("&");
        builder.append("hqId=");
        builder.append(hqId);
        builder.append("&");
        builder.append("isHq=");
        builder.append(isHq);

        execute(getRetrofitService().queryShopInfo(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void authUserReductionInfo(AuthUserReductionInfoParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.userInfoPath);

        // POST endpoint: the URL is only the path, and param travels as the request body.
        execute(getRetrofitService().authUserReductionInfo(builder.toString(), param), new ConvertAdapter());
    }

    @Override
    public void queryShopAssistants(Long shopId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.assistantListPath);
        builder.append("?");
        builder.append("shopId=");
        builder.append(shopId);
        builder.append("&");
        builder.append("page=");
        // Page 1 with size Integer.MAX_VALUE (2147483647) asks for the whole assistant list in a
        // single page.
        builder.append(1);
        builder.append("&");
        builder.append("size=");
        builder.append(Integer.MAX_VALUE);

        execute(getRetrofitService().queryShopAssistants(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryMemberLevels(Long shopId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.memberLevelListPath);
        builder.append("?");
        builder.append("shopId=");
        builder.append(shopId);

        execute(getRetrofitService().queryMemberLevels(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryMemberTotalConsumeAmountAndCount(Long memberId) {

        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.orderAmountByMemberPath);
        builder.append("?");
        builder.append("memberId=");
        builder.append(memberId);

        // Uses the same MemberInfoStatisticsInfoBean result type as the recharge query below; the
        // two differ only in path.
        execute(getRetrofitService().queryMemberTotalConsumeAmountAndCount(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryMemberTotalRechargeAmountAndPoint(Long memberId) {

        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.totalRechargePath);
        builder.append("?");
        builder.append("memberId=");
        builder.append(memberId);

        execute(getRetrofitService().queryMemberTotalRechargeAmountAndPoint(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryShopMemberGrowthSetting() {

        StringBuilder builder = new StringBuilder();
        // No parameters are sent; the request is the bare path.
        builder.append(ApiPaths.memberGrowthSettingPath);

        execute(getRetrofitService().queryShopMemberGrowthSetting(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryShopGoodsInventory(QueryShopGoodsInventoryParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.goodsInventoryPath);
        builder.append("?");
        builder.append("barcode=");
        builder.append(encode(param.getBarcode()));
        builder.append("&");
        builder.append("page=");
        builder.append(param.getPage());
        builder.append("&");
        builder.append("size=");
        builder.append(param.getSize());

        // hqId is optional here: when it is null the parameter is left out, unlike queryShopInfo,
        // which sends 'hqId=null'. Barcode '690', page 1, size 20 and a null hqId give
        // '?barcode=690&page=1&size=20'.
        if (param.getHqId() != null) {
            builder.append("&");
            builder.append("hqId=");
            builder.append(param.getHqId());
        }

        execute(getRetrofitService().queryShopGoodsInventory(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void checkGoodsStockTakingStatus(QueryGoodsStockTakingStatusParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.stocktakingStatusPath);

        // Like authUserReductionInfo, this sends the path alone and puts the parameter object in
        // the POST body.
        execute(getRetrofitService().checkGoodsStockTakingStatus(builder.toString(), param), new ConvertAdapter());
    }

    @Override
    public void queryRenewFeeTypeList(QueryRenewFeeTypeListParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.chargeTypeListPath);

        // All five parameters are always sent; typeName is the only free text and the only one
        // encoded.
        builder.append("?");
        builder.append("page=");
        builder.append(param.getPage());
        builder.append("&");
        builder.append("size=");
        builder.append(param.getSize());
        builder.append("&");
        builder.append("typeName=");
        builder.append(encode(param.getTypeName()));
        builder.append("&");
        builder.append("orderType=");
        builder.append(param.getOrderType());
        builder.append("&");
        builder.append("status=");
        builder.append(param.getStatus());

        execute(getRetrofitService().queryRenewFeeTypeList(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryRenewFeeActivityList(QueryRenewFeeActivityListParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.activityListPath);

        // Same shape as the charge-type list: five fixed parameters, with only activityRangeName
        // encoded.
        builder.append("?");
        builder.append("page=");
        builder.append(param.getPage());
        builder.append("&");
        builder.append("size=");
        builder.append(param.getSize());
        builder.append("&");
        builder.append("activityRangeName=");
        builder.append(encode(param.getActivityRangeName()));
        builder.append("&");
        builder.append("activityType=");
        builder.append(param.getActivityType());
        builder.append("&");
        builder.append("status=");
        builder.append(param.getStatus());

        execute(getRetrofitService().queryRenewFeeActivityList(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void saveRenewFeeOrderRecord(PlatformChargeRecordSaveDTO dto) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.chargeRecordSavePath);

        // The DTO is posted as the body, and the response carries a
        // PlatformChargeRecordSaveResult.
        execute(getRetrofitService().saveRenewFeeOrderRecord(builder.toString(), dto), new ConvertAdapter());
    }

    @Override
    public void getRenewFeeScanQRCode(QueryRenewFeeScanQRCodeParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.renewFeeScanQrCodePath);

        builder.append("?");
        // orderId is appended as is, while orderNo is encoded so that any reserved characters in
        // it stay inside the value.
        builder.append("orderId=");
        builder.append(param.getOrderId());
        builder.append("&");
        builder.append("orderNo=");
        builder.append(encode(param.getOrderNo()));

        execute(getRetrofitService().getRenewFeeScanQRCode(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryRenewFeeOrderPayStatus(String orderNo) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.chargePayStatusPath);

        builder.append("?");
        builder.append("orderNo=");
        // The order number is the only parameter, and the response payload is a bare Integer
        // status.
        builder.append(encode(orderNo));

        execute(getRetrofitService().queryRenewFeeOrderPayStatus(builder.toString()), new ConvertAdapter());
    }

    @Override
    public void queryRenewFeeWaitPayOrders(QueryRenewFeeRecordParam param) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiPaths.chargeRecordListPath);

        // Seven parameters go out every time; shopName and typeName are the two encoded free-text
        // values.
        builder.append("?");
        builder.append("page=");
        builder.append(param.getPage());
        builder.append("&");
        builder.append("size=");
        builder.append(param.getSize());
        builder.append("&");
        builder.append("shopName=");
        builder.append(encode(param.getShopName()));
        builder.append("&");
        builder.append("payType=");
        builder.append(param.getPayType());
        builder.append("&");
        builder.append("orderType=");
        builder.append(param.getOrderType());
        builder.append("&");
        builder.append("typeName=");
        builder.append(encode(param.getTypeName()));
        builder.append("&");
        builder.append("status=");
        builder.append(param.getStatus());

        execute(getRetrofitService().queryRenewFeeWaitPayOrders(builder.toString()), new ConvertAdapter());
    }
}
