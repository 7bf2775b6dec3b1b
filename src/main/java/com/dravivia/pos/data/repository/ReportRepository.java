/*
 * Declares the report and takeout order data operations: daily sale and outline reports, cashier
 * handover, credit and offline bills, and commodity sale and mobile pay reports. It also covers
 * takeout order listing, detail, accept, refuse, delivery, refund change and settings. Each method
 * returns an RxJava Observable of RxData that the caller subscribes to, and instances come from
 * RepositoryManager.getReportRepository(). No state is kept and no call order is enforced, so at
 * this level a takeout action does not depend on a prior queryOrderDetail.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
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

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 报表与外卖订单
 */
public interface ReportRepository {

    /**
     * DailyOrderReportParam also drives queryCashierHandoverList, so one filter object can serve
     * both the daily report list and the handover page.
     */
    Observable<RxData<List<DailyOrderReportModel>>> querySaleDayFormReport(DailyOrderReportParam param);

    Observable<RxData<PageModel<TakeOutOrderModel>>> queryOrders(QueryTakeOutOrdersParam param);

    Observable<RxData<TakeOutOrderDetailModel>> queryOrderDetail(QueryTakeOutOrderDetailParam param);

    /**
     * Accept, refuse, delivery confirmation and the refund change each take their own param type
     * and yield only a BaseModel.
     */
    Observable<RxData<BaseModel>> acceptOrder(AcceptTakeOutOrderParam param);

    Observable<RxData<BaseModel>> refuseOrder(RefuseTakeOutOrderParam param);

    Observable<RxData<BaseModel>> confirmDelivery(TakeOutOrderUserDeliveryParam param);

    Observable<RxData<BaseModel>> orderRefundOriginalWayChangeToCash(TakeOutOrderRefundParam param);

    /**
     * querySetting and queryMiniProgramAuthorizationStatus take no arguments. The second carries a
     * bare Boolean in RxData rather than a BaseModel.
     */
    Observable<RxData<TakeOutSettingModel>> querySetting();

    Observable<RxData<Boolean>> queryMiniProgramAuthorizationStatus();

    Observable<RxData<ReportOutlineModel>> queryOutlineFormReport(long shopId);

    Observable<RxData<PageModel<CashierHandoverModel>>> queryCashierHandoverList(DailyOrderReportParam param);

    /**
     * Cash-paid and offline bill lists share QueryOfflineBillParam, but their details are fetched
     * differently: by a long id for credit bills and by ReportOfflineOrderDetailParam for offline
     * ones.
     */
    Observable<RxData<PageModel<CommodityCreditModel>>> queryCashPaidBillList(QueryOfflineBillParam param);

    Observable<RxData<CommodityCreditDetailModel>> queryCreditBillListDetail(long id);

    Observable<RxData<PageModel<CommodityOfflineOrderModel>>> queryOfflineBillList(QueryOfflineBillParam param);

    /**
     * The payload is the nested OfflineOrderDetailWrapper type of
     * CommodityOfflineOrderDetailModel, not the model itself.
     */
    Observable<RxData<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>> queryOfflineBillListDetail(ReportOfflineOrderDetailParam param);

    Observable<RxData<CommoditySaleReportModel>> queryCommoditySaleReportList(CommoditySaleReportParam param);

    /**
     * Mobile pay data comes at three levels: a summary here, then a paged order list, then one
     * order's detail. Each level takes its own param type.
     */
    Observable<RxData<ReportMobilePayModel>> queryCommoditymobilePayList(QueryReportCommoditySaleParam param);

    Observable<RxData<PageModel<ReportMobilePayOrderModel>>> queryCommoditymobileOrderList(ReportMobilePayOrderParam param);

    Observable<RxData<ReportMobilePayOrderDetailModel>> queryMobilePayOrderDetailList(ReportMobilePayOrderDetailParam param);

}
