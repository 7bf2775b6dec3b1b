/*
 * Declares the report requests as void methods: outline, daily sales, offline and cash-paid bills
 * with their details, commodity sales, cashier handovers and mobile pay. Results reach nested
 * BaseView subinterfaces, each with a typed success callback and a failure callback carrying an
 * int code and a message. Most list reports arrive paged in a PageModel, but the daily report is a
 * plain List.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.domain.model.param.report.CommoditySaleReportParam;
import com.dravivia.pos.domain.model.param.report.DailyOrderReportParam;
import com.dravivia.pos.domain.model.param.report.QueryOfflineBillParam;
import com.dravivia.pos.domain.model.param.report.QueryReportCommoditySaleParam;
import com.dravivia.pos.domain.model.param.report.ReportMobilePayOrderDetailParam;
import com.dravivia.pos.domain.model.param.report.ReportMobilePayOrderParam;
import com.dravivia.pos.domain.model.param.report.ReportOfflineOrderDetailParam;
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * 描述:报表业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface ReportPresenter {

    /**
     * Takes a single long named depid and answers with one ReportOutlineModel.
     */
    void queryOutlineFormReport(long depid);

    /**
     * Shares DailyOrderReportParam with queryCashierHandoverList; the daily report answers with a
     * List and the handover list with a PageModel.
     */
    void querySaleDayFormReport(DailyOrderReportParam param);

    /**
     * Shares QueryOfflineBillParam with queryCashPaidBillList. This one yields pages of
     * CommodityOfflineOrderModel, while that one yields pages of CommodityCreditModel through
     * QueryCashPaidBillListView.
     */
    void queryOfflineBillList(QueryOfflineBillParam param);

    void queryCashPaidBillList(QueryOfflineBillParam param);

    /**
     * The detail arrives as the nested CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper
     * type, not as the outer model.
     */
    void queryOfflineBillListDetail(ReportOfflineOrderDetailParam param);

    /**
     * Credit bill detail is keyed by a long sn and answers with CommodityCreditDetailModel.
     */
    void queryCreditBillListDetail(long sn);

    /**
     * The sale report is a single CommoditySaleReportModel, delivered unpaged.
     */
    void queryCommoditySaleReportList(CommoditySaleReportParam param);

    void queryCashierHandoverList(DailyOrderReportParam param);

    /**
     * The mobile pay summary, order list and order detail each use their own param type, and only
     * the order list is paged.
     */
    void queryCommoditymobilePayList(QueryReportCommoditySaleParam param);

    void queryCommoditymobileOrderList(ReportMobilePayOrderParam param);

    void queryMobilePayOrderDetailList(ReportMobilePayOrderDetailParam param);

    /**
     * Its callbacks reuse the names from QueryCommoditySaleReportListView. A class implementing
     * both gets two success overloads, told apart by PageModel versus CommoditySaleReportModel,
     * and one shared failure method, since both failure signatures match.
     */
    interface QueryCashPaidBillListView extends BaseView {
        void queryCommoditySaleReportListSuccess(PageModel<CommodityCreditModel> data);

        void queryCommoditySaleReportListFail(int code, String message);
    }

    interface QueryCashierHandoverListView extends BaseView {
        void queryCashierHandoverListSuccess(PageModel<CashierHandoverModel> data);

        void queryCashierHandoverListFail(int code, String message);
    }

    interface QueryCommoditySaleReportListView extends BaseView {
        void queryCommoditySaleReportListSuccess(CommoditySaleReportModel data);

        void queryCommoditySaleReportListFail(int code, String message);
    }

    interface QueryCommoditymobileOrderView extends BaseView {
        void queryCommoditymobileOrderSuccess(PageModel<ReportMobilePayOrderModel> data);

        void queryCommoditymobileOrderFail(int code, String message);
    }

    interface QueryCommoditymobilePayView extends BaseView {
        void queryCommoditymobilePaySuccess(ReportMobilePayModel data);

        void queryCommoditymobilePayFail(int code, String message);
    }

    interface QueryCreditBillListDetailView extends BaseView {
        void queryCreditBillListDetailSuccess(CommodityCreditDetailModel data);

        void queryCreditBillListDetailFail(int code, String message);
    }

    interface QueryMobilePayOrderDetailListView extends BaseView {
        void queryMobilePayOrderDetailListSuccess(ReportMobilePayOrderDetailModel data);

        void queryMobilePayOrderDetailListFail(int code, String message);
    }

    interface QueryOfflineBillListDetailView extends BaseView {
        void queryOfflineBillListDetailSuccess(CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper data);

        void queryOfflineBillListDetailFail(int code, String message);
    }

    interface QueryOfflineBillListView extends BaseView {
        void queryOfflineBillListSuccess(PageModel<CommodityOfflineOrderModel> data);

        void queryOfflineBillListFail(int code, String message);
    }

    interface QueryOutlineFormReportView extends BaseView {
        void queryOutlineFormReportSuccess(ReportOutlineModel data);

        void queryOutlineFormReportFail(int code, String message);
    }

    interface QuerySaleDayFormReportView extends BaseView {
        void querySaleDayFormReportSuccess(List<DailyOrderReportModel> data);

        void querySaleDayFormReportFail(int code, String message);
    }
}
