/*
 * Wraps remote report and take-out order endpoints as RxJava Observables. Each method builds a
 * request URL when it is called: it passes an endpoint path through ApiEndpoints.prefixBaseUrl and
 * adds query text taken from a domain param object. It then calls the matching method on the
 * inherited apiService. The response goes through a ResponseMapper that first hands the BaseModel
 * envelope to ResponseChecker.check, then wraps either the envelope or its payload in RxData. The
 * methods share no state apart from apiService, so they can be called in any order.
 */
package com.dravivia.pos.data.net.remote;

import android.net.Uri;
import android.text.TextUtils;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.report.CashierHandoverModel;
import com.dravivia.pos.domain.model.model.report.CommodityCreditDetailModel;
import com.dravivia.pos.domain.model.model.report.CommodityCreditModel;
import com.dravivia.pos.domain.model.model.report.CommodityOfflineOrderDetailModel;
import com.dravivia.pos.domain.model.model.report.CommodityOfflineOrderModel;
import com.dravivia.pos.domain.model.model.report.CommoditySaleReportModel;
import com.dravivia.pos.domain.model.model.report.DailyOrderReportModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayOrderDetailModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayOrderModel;
import com.dravivia.pos.domain.model.model.report.ReportOutlineModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutSettingModel;
import com.dravivia.pos.domain.model.param.report.CommoditySaleReportParam;
import com.dravivia.pos.domain.model.param.report.DailyOrderReportParam;
import com.dravivia.pos.domain.model.param.report.QueryOfflineBillParam;
import com.dravivia.pos.domain.model.param.report.QueryReportCommoditySaleParam;
import com.dravivia.pos.domain.model.param.report.ReportMobilePayOrderDetailParam;
import com.dravivia.pos.domain.model.param.report.ReportMobilePayOrderParam;
import com.dravivia.pos.domain.model.param.report.ReportOfflineOrderDetailParam;
import com.dravivia.pos.domain.model.param.takeout.AcceptTakeOutOrderParam;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrderDetailParam;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrdersParam;
import com.dravivia.pos.domain.model.param.takeout.RefuseTakeOutOrderParam;
import com.dravivia.pos.domain.model.param.takeout.TakeOutOrderRefundParam;
import com.dravivia.pos.domain.model.param.takeout.TakeOutOrderUserDeliveryParam;
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 报表数据仓库实现类
 */
public class ReportRepositoryImpl extends BaseNetworkService implements ReportRepository {

    /**
     * Fetches the per-shop daily order report and returns only the rows of the page, not the
     * paging wrapper.
     */
    @Override
    public Observable<RxData<List<DailyOrderReportModel>>> querySaleDayFormReport(DailyOrderReportParam param) {
        // The query string comes entirely from DailyOrderReportParam.toQueryString, so this method
        // never sees which filters are sent; a "?" is always added, even when that string is
        // empty.
        return apiService.querySaleDayFormReport(ApiEndpoints.prefixBaseUrl("/api/order-server/dailyOrderReport/list/shop") + "?" + param.toQueryString())
                .map(new ResponseMapper<BaseModel<PageModel<DailyOrderReportModel>>, RxData<List<DailyOrderReportModel>>>() {

                    // Runs when the response arrives. The checker is called before getData, so the
                    // payload is read only after the checker has seen the envelope.
                    @Override
                    public RxData<List<DailyOrderReportModel>> map(BaseModel<PageModel<DailyOrderReportModel>> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);
                        // Unwraps two levels, BaseModel to PageModel to List, so callers lose the
                        // page's other fields. queryCashierHandoverList does not do this and
                        // returns the whole PageModel.
                        return RxData.build(stringBaseModel.getData().getList());
                    }
                });
    }

    /**
     * Lists take-out orders one page at a time, with optional filters for status, keyword and a
     * time window.
     */
    @Override
    public Observable<RxData<PageModel<TakeOutOrderModel>>> queryOrders(
            QueryTakeOutOrdersParam param) {
        // Each optional filter adds "name=value&" only when present. page and size are always
        // added last, so the URL never ends in a stray "&". For example, status 2, an empty
        // keyword and no times give "...list-take-out-food-order?status=2&page=1&size=20". status
        // is left out only when it is null, while keyword, startTime and endTime are left out when
        // null or empty. Only keyword goes through Uri.encode, so its spaces and reserved
        // characters are percent-encoded; the other values are appended as they are.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/takeOutOrder/list-take-out-food-order?")
                + (param.getStatus() == null ? "" : "status=" + param.getStatus() + "&")
                + (TextUtils.isEmpty(param.getKeyword()) ? "" : "keyword=" + Uri.encode(param.getKeyword()) + "&")
                + (TextUtils.isEmpty(param.getStartTime()) ? "" : "startTime=" + param.getStartTime() + "&")
                + (TextUtils.isEmpty(param.getEndTime()) ? "" : "endTime=" + param.getEndTime() + "&")
                + "page=" + param.getPage() + "&"
                + "size=" + param.getSize();

        // The full PageModel is kept, so callers still have its paging fields for further
        // requests.
        return apiService.queryTakeOutOrderList(url)
                .map(new ResponseMapper<BaseModel<PageModel<TakeOutOrderModel>>, RxData<PageModel<TakeOutOrderModel>>>() {

                    @Override
                    public RxData<PageModel<TakeOutOrderModel>> map(BaseModel<PageModel<TakeOutOrderModel>> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Loads one take-out order by its order number and returns the order detail payload.
     */
    @Override
    public Observable<RxData<TakeOutOrderDetailModel>> queryOrderDetail(
            QueryTakeOutOrderDetailParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/takeOutOrder/get-take-out-food-order-info?");
        // orderNo is concatenated directly after the "?" that the base URL already ends with. A
        // null value would appear as the text "null".
        String paramsString = "orderNo=" + param.getOrderNo();

        return apiService.queryTakeOutOrderDetail(url + paramsString)
                .map(new ResponseMapper<BaseModel<TakeOutOrderDetailModel>, RxData<TakeOutOrderDetailModel>>() {

                    @Override
                    public RxData<TakeOutOrderDetailModel> map(BaseModel<TakeOutOrderDetailModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<RxData<BaseModel>> acceptOrder(AcceptTakeOutOrderParam param) {
        // This is the same endpoint that refuseOrder uses. The server tells the two actions apart
        // only by the optState value in the param.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/takeOutOrder/take-out-food-order-accept-or-refuse?");
        String paramsString =
                "orderNo=" + param.getOrderNo() + "&"
                        + "optState=" + param.getOptState();

        // The mapper returns the whole envelope rather than getData, because callers of this
        // action need only the result status of the envelope.
        return apiService.acceptTakeoutOrder(url + paramsString)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {

                    @Override
                    public RxData<BaseModel> map(BaseModel stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);
                        return RxData.build(stringBaseModel);
                    }
                });
    }

    /**
     * Refuses a take-out order. It builds the same URL shape as acceptOrder but calls a separate
     * apiService method, refuseTakeoutOrder.
     */
    @Override
    public Observable<RxData<BaseModel>> refuseOrder(RefuseTakeOutOrderParam param) {
        // Only optState from RefuseTakeOutOrderParam separates a refusal from an acceptance on
        // this shared path.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/takeOutOrder/take-out-food-order-accept-or-refuse?");
        String paramsString =
                "orderNo=" + param.getOrderNo() + "&"
                        + "optState=" + param.getOptState();

        return apiService.refuseTakeoutOrder(url + paramsString)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);
                        return RxData.build(stringBaseModel);
                    }
                });
    }

    /**
     * Marks a take-out order as picked up by the customer, using only the order number.
     */
    @Override
    public Observable<RxData<BaseModel>> confirmDelivery(TakeOutOrderUserDeliveryParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/takeOutOrder/user-pick-up-goods?");
        String paramsString =
                "orderNo=" + param.getOrderNo();

        // Like the other action methods, it passes the checked BaseModel through whole instead of
        // extracting a payload.
        return apiService.confirmDelivery(url + paramsString)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);
                        return RxData.build(stringBaseModel);
                    }
                });
    }

    /**
     * Stops a refund on a take-out order. The lookup key is the refund order number, not the
     * original orderNo.
     */
    @Override
    public Observable<RxData<BaseModel>> orderRefundOriginalWayChangeToCash(TakeOutOrderRefundParam param) {
        // The query string carries only refundOrderNo; nothing else from TakeOutOrderRefundParam
        // is sent.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/takeOutOrder/take-out-food-stop-refund-order?");
        String paramsString =
                "refundOrderNo=" + param.getRefundOrderNo();

        return apiService.orderRefundOriginalWayChangeToCash(url + paramsString)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);
                        return RxData.build(stringBaseModel);
                    }
                });
    }


    //-------------------------------设置----------------

    @Override
    public Observable<RxData<TakeOutSettingModel>> querySetting() {
        // The settings endpoint takes no query parameters, so the prefixed URL is used as it is.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/wechat/getMiniproparmSetting");
        return apiService.querySetting(url)
                .map(new ResponseMapper<BaseModel<TakeOutSettingModel>, RxData<TakeOutSettingModel>>() {

                    @Override
                    public RxData<TakeOutSettingModel> map(BaseModel<TakeOutSettingModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Asks the server whether the mini program is authorized. The answer is the Boolean payload of
     * the envelope.
     */
    @Override
    public Observable<RxData<Boolean>> queryMiniProgramAuthorizationStatus() {
        // No parameters are sent. The payload is a boxed Boolean, so a null payload passes through
        // to RxData as null instead of false.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/wechat/getMiniproparm");
        return apiService.queryMiniProgramAuthorizationStatus(url)
                .map(new ResponseMapper<BaseModel<Boolean>, RxData<Boolean>>() {

                    @Override
                    public RxData<Boolean> map(BaseModel<Boolean> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    //----------------------------报表---

    @Override
    public Observable<RxData<ReportOutlineModel>> queryOutlineFormReport(long shopId) {
        // shopId is a primitive long and is always present in the URL; for example, 42 gives
        // ".../shopReport/orderReport?shopId=42".
        return apiService.queryOutlineFormReport(
                ApiEndpoints.prefixBaseUrl("/api/order-server/shopReport/orderReport")
                        + "?shopId=" + shopId)
                .map(new ResponseMapper<BaseModel<ReportOutlineModel>, RxData<ReportOutlineModel>>() {

                    @Override
                    public RxData<ReportOutlineModel> map(BaseModel<ReportOutlineModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Returns cashier handover records. It uses the same DailyOrderReportParam as the daily report
     * but a different path, and keeps the PageModel wrapper.
     */
    @Override
    public Observable<RxData<PageModel<CashierHandoverModel>>> queryCashierHandoverList(DailyOrderReportParam param) {
        // toQueryString is appended after a fixed "?", just as in querySaleDayFormReport, so both
        // requests get the same filter encoding.
        return apiService.queryCashierHandoverList(
                ApiEndpoints.prefixBaseUrl("/api/order-server/dailyOrderReport/handover") + "?" + param.toQueryString())
                .map(new ResponseMapper<BaseModel<PageModel<CashierHandoverModel>>, RxData<PageModel<CashierHandoverModel>>>() {

                    @Override
                    public RxData<PageModel<CashierHandoverModel>> map(BaseModel<PageModel<CashierHandoverModel>> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Lists credit bills for the shop as a page of CommodityCreditModel. The filters are built by
     * QueryOfflineBillParam, the same param type used by queryOfflineBillList.
     */
    @Override
    public Observable<RxData<PageModel<CommodityCreditModel>>> queryCashPaidBillList(QueryOfflineBillParam param) {
        return apiService.queryCashPaidBillList(
                ApiEndpoints.prefixBaseUrl("/api/order-server/credit/list") + "?" + param.toQueryString())
                .map(new ResponseMapper<BaseModel<PageModel<CommodityCreditModel>>, RxData<PageModel<CommodityCreditModel>>>() {

                    @Override
                    public RxData<PageModel<CommodityCreditModel>> map(BaseModel<PageModel<CommodityCreditModel>> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<CommodityCreditDetailModel>> queryCreditBillListDetail(long id) {
        // Unlike the other methods, the id is handed to apiService as its own argument next to the
        // URL, not concatenated into it. How the id is placed in the request is therefore set by
        // that apiService method.
        return apiService.queryCreditBillListDetail(
                ApiEndpoints.prefixBaseUrl("/api/order-server/orderDetail/creditDetail"), id)
                .map(new ResponseMapper<BaseModel<CommodityCreditDetailModel>, RxData<CommodityCreditDetailModel>>() {

                    @Override
                    public RxData<CommodityCreditDetailModel> map(BaseModel<CommodityCreditDetailModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Lists offline bills. It shares the param type and query encoding with queryCashPaidBillList
     * but calls the /offline/list path.
     */
    @Override
    public Observable<RxData<PageModel<CommodityOfflineOrderModel>>> queryOfflineBillList(QueryOfflineBillParam param) {
        return apiService.queryOfflineBillList(
                ApiEndpoints.prefixBaseUrl("/api/order-server/offline/list") + "?" + param.toQueryString())
                .map(new ResponseMapper<BaseModel<PageModel<CommodityOfflineOrderModel>>, RxData<PageModel<CommodityOfflineOrderModel>>>() {

                    @Override
                    public RxData<PageModel<CommodityOfflineOrderModel>> map(BaseModel<PageModel<CommodityOfflineOrderModel>> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Loads the detail for one offline bill. The payload type is the nested
     * OfflineOrderDetailWrapper, not the outer detail model.
     */
    @Override
    public Observable<RxData<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>> queryOfflineBillListDetail(ReportOfflineOrderDetailParam param) {
        // queryMobilePayOrderDetailList calls the same /orderDetail/orderDetail path, but there
        // the query is written by hand and the result goes into a different model type.
        return apiService.queryOfflineBillListDetail(
                ApiEndpoints.prefixBaseUrl("/api/order-server/orderDetail/orderDetail") + "?" + param.toQueryString())
                .map(new ResponseMapper<BaseModel<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>,
                        RxData<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>>() {

                    @Override
                    public RxData<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>
                    map(BaseModel<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Loads the commodity sales report as a single model, not a page wrapper, even though a page
     * number is sent.
     */
    @Override
    public Observable<RxData<CommoditySaleReportModel>> queryCommoditySaleReportList(CommoditySaleReportParam param) {
        // The base path already ends in "?shopId=", so shopId is appended first and each later
        // field starts with "&". This report names its range startDate and endDate, while the
        // mobile-pay report uses startTime and endTime.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/salesReport/list?shopId=")
                + param.getShopId()
                + "&page=" + param.getPage()
                + "&startDate=" + param.getStartDate()
                + "&endDate=" + param.getEndDate()
                + "&sort=" + param.getSort();
        return apiService.queryCommoditySaleReportList(url)
                .map(new ResponseMapper<BaseModel<CommoditySaleReportModel>, RxData<CommoditySaleReportModel>>() {

                    @Override
                    public RxData<CommoditySaleReportModel> map(BaseModel<CommoditySaleReportModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Loads the mobile-payment summary report. It sends the same kind of filters as the sales
     * report and adds orderType.
     */
    @Override
    public Observable<RxData<ReportMobilePayModel>> queryCommoditymobilePayList(QueryReportCommoditySaleParam param) {
        // Fields are appended in a fixed order; for example, shopId 7, page 1 and sort 0 give
        // "...mobilePay/list?shopId=7&page=1&startTime=…&endTime=…&sort=0&orderType=…". Any getter
        // that returns a null object shows up as the text "null".
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/mobilePay/list?shopId=")
                + param.getShopId()
                + "&page=" + param.getPage()
                + "&startTime=" + param.getStartTime()
                + "&endTime=" + param.getEndTime()
                + "&sort=" + param.getSort()
                + "&orderType=" + param.getOrderType();

        return apiService.queryCommoditymobilePayList(url)
                .map(new ResponseMapper<BaseModel<ReportMobilePayModel>, RxData<ReportMobilePayModel>>() {

                    @Override
                    public RxData<ReportMobilePayModel> map(BaseModel<ReportMobilePayModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Lists the orders paid by phone as a page of ReportMobilePayOrderModel, filtered by shop,
     * page and time window.
     */
    @Override
    public Observable<RxData<PageModel<ReportMobilePayOrderModel>>> queryCommoditymobileOrderList(ReportMobilePayOrderParam param) {
        // The base path ends in "?", and shopId is then added with a leading "&", so the query
        // starts with "?&shopId=". The other fields follow in the usual "&name=value" form.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/phoneOrder?")
                + "&shopId=" + param.getShopId()
                + "&page=" + param.getPage()
                + "&startTime=" + param.getStartTime()
                + "&endTime=" + param.getEndTime();

        return apiService.queryCommoditymobileOrderList(url)
                .map(new ResponseMapper<BaseModel<PageModel<ReportMobilePayOrderModel>>,
                        RxData<PageModel<ReportMobilePayOrderModel>>>() {
                    @Override
                    public RxData<PageModel<ReportMobilePayOrderModel>> map(BaseModel<PageModel<ReportMobilePayOrderModel>> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }

    /**
     * Loads the detail of one order paid by phone, keyed by offlineOrderId.
     */
    @Override
    public Observable<RxData<ReportMobilePayOrderDetailModel>> queryMobilePayOrderDetailList(ReportMobilePayOrderDetailParam param) {
        // The base path ends with "offlineOrderId=", so the id value is simply appended. No other
        // field of the param is sent.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/orderDetail/orderDetail?offlineOrderId=")
                + param.getOfflineOrderId();

        return apiService.queryMobilePayOrderDetailList(url)
                .map(new ResponseMapper<BaseModel<ReportMobilePayOrderDetailModel>,
                        RxData<ReportMobilePayOrderDetailModel>>() {
                    @Override
                    public RxData<ReportMobilePayOrderDetailModel> map(BaseModel<ReportMobilePayOrderDetailModel> stringBaseModel) {
                        // 数据校验
                        ResponseChecker.check(stringBaseModel);

                        return RxData.build(stringBaseModel.getData());
                    }
                });
    }
}
