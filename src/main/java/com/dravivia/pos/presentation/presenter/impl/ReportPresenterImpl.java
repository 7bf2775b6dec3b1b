/*
 * Forwards report queries from the UI to a ReportRepository and sends each outcome back to the
 * view. Every public method follows one pattern. It casts the single stored BaseView to that
 * query's view interface, builds an anonymous ObservableRequest whose createObservable calls the
 * matching repository method with the caller's argument, and starts it with execute(). Failures
 * pass the error code and message to the view's Fail callback, and results go to its Success
 * callback. The presenter keeps no per-query state, so each call builds its own independent
 * request object.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.ReportRepository;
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
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.ReportPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * One instance serves whichever view object was passed in; only the query methods whose view
 * interface that object implements can be called without a cast failure.
 */
public class ReportPresenterImpl implements ReportPresenter {

    /**
     * Source of every report Observable; each query method calls it from inside its request's
     * createObservable.
     */
    private ReportRepository repository;

    /**
     * Held as the base type and downcast per method, so this one field can back any of the report
     * view interfaces.
     */
    private BaseView view;

    /**
     * Neither argument is checked; a null view passes every cast and only fails with a
     * NullPointerException once a callback is invoked on it.
     */
    public ReportPresenterImpl(ReportRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void queryOutlineFormReport(final long depid) {
        // The cast runs before the request is built, so a view that does not implement
        // QueryOutlineFormReportView throws ClassCastException here and the repository is never
        // called.
        final QueryOutlineFormReportView dView = (QueryOutlineFormReportView) this.view;
        // depid is final so the anonymous subclass can capture it; the type argument fixes what
        // onSuccess receives, here a single ReportOutlineModel.
        new ObservableRequest<ReportOutlineModel>() {
            // The raw Observable return type means the compiler does not check that the repository
            // emits ReportOutlineModel; the repository method and the type argument above must be
            // kept in step by hand.
            @Override
            protected Observable createObservable() {
                return repository.queryOutlineFormReport(depid);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryOutlineFormReportFail(errorCode, msg);
                // Returns true after forwarding the error, as every onFail in this class does
                // except the one in queryMobilePayOrderDetailList; what the flag changes is
                // decided inside ObservableRequest.
                return true;
            }

            @Override
            protected void onSuccess(ReportOutlineModel model) {
                dView.queryOutlineFormReportSuccess(model);
            }
        }.execute();
    }

    @Override
    public void querySaleDayFormReport(final DailyOrderReportParam param) {
        final QuerySaleDayFormReportView dView = (QuerySaleDayFormReportView) this.view;
        // The result type is a plain List rather than a PageModel, so the view gets the daily rows
        // without any paging wrapper.
        new ObservableRequest<List<DailyOrderReportModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.querySaleDayFormReport(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.querySaleDayFormReportFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(List<DailyOrderReportModel> models) {
                dView.querySaleDayFormReportSuccess(models);

            }
        }.execute();
    }

    @Override
    public void queryOfflineBillList(final QueryOfflineBillParam param) {
        final QueryOfflineBillListView dView = (QueryOfflineBillListView) this.view;
        // The result arrives wrapped in PageModel; param goes to the repository unchanged, with no
        // validation or adjustment here.
        new ObservableRequest<PageModel<CommodityOfflineOrderModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryOfflineBillList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryOfflineBillListFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CommodityOfflineOrderModel> models) {
                dView.queryOfflineBillListSuccess(models);

            }
        }.execute();
    }

    @Override
    public void queryCashPaidBillList(final QueryOfflineBillParam param) {
        // Takes the same QueryOfflineBillParam type as queryOfflineBillList but calls a different
        // repository method and yields a PageModel of CommodityCreditModel.
        final QueryCashPaidBillListView dView = (QueryCashPaidBillListView) this.view;
        new ObservableRequest<PageModel<CommodityCreditModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCashPaidBillList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                // Outcomes are reported through the QueryCashPaidBillListView callbacks named
                // queryCommoditySaleReportListFail and queryCommoditySaleReportListSuccess, so a
                // view implementing it must provide those two methods.
                dView.queryCommoditySaleReportListFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CommodityCreditModel> models) {
                dView.queryCommoditySaleReportListSuccess(models);

            }
        }.execute();
    }

    @Override
    public void queryOfflineBillListDetail(final ReportOfflineOrderDetailParam param) {
        final QueryOfflineBillListDetailView dView = (QueryOfflineBillListDetailView) this.view;
        // The success type is the nested OfflineOrderDetailWrapper rather than
        // CommodityOfflineOrderDetailModel itself, and it is handed to the view as received.
        new ObservableRequest<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>() {
            @Override
            protected Observable createObservable() {
                return repository.queryOfflineBillListDetail(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryOfflineBillListDetailFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper wrapper) {
                dView.queryOfflineBillListDetailSuccess(wrapper);
            }
        }.execute();
    }

    @Override
    public void queryCreditBillListDetail(final long sn) {
        final QueryCreditBillListDetailView dView = (QueryCreditBillListDetailView) this.view;
        new ObservableRequest<CommodityCreditDetailModel>() {
            @Override
            protected Observable createObservable() {
                // The credit bill is chosen only by the numeric sn, passed straight through; a
                // zero or unknown value is left to the repository to handle.
                return repository.queryCreditBillListDetail(sn);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryCreditBillListDetailFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(CommodityCreditDetailModel model) {
                dView.queryCreditBillListDetailSuccess(model);

            }
        }.execute();
    }

    @Override
    public void queryCommoditySaleReportList(final CommoditySaleReportParam param) {
        final QueryCommoditySaleReportListView dView = (QueryCommoditySaleReportListView) this.view;
        // Same callback names as used in queryCashPaidBillList, but here they are called on
        // QueryCommoditySaleReportListView and carry a single CommoditySaleReportModel instead of
        // a PageModel.
        new ObservableRequest<CommoditySaleReportModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommoditySaleReportList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryCommoditySaleReportListFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(CommoditySaleReportModel model) {
                dView.queryCommoditySaleReportListSuccess(model);
            }
        }.execute();
    }

    @Override
    public void queryCashierHandoverList(final DailyOrderReportParam param) {
        // Shares DailyOrderReportParam with querySaleDayFormReport, so one parameter object can
        // drive both queries, but this one returns a paged list of CashierHandoverModel.
        final QueryCashierHandoverListView dView = (QueryCashierHandoverListView) this.view;
        new ObservableRequest<PageModel<CashierHandoverModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCashierHandoverList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryCashierHandoverListFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CashierHandoverModel> model) {
                dView.queryCashierHandoverListSuccess(model);
            }
        }.execute();
    }

    @Override
    public void queryCommoditymobilePayList(final QueryReportCommoditySaleParam param) {
        final QueryCommoditymobilePayView dView = (QueryCommoditymobilePayView) this.view;
        // Yields a single ReportMobilePayModel, unlike the paged order list that
        // queryCommoditymobileOrderList requests with its own parameter type.
        new ObservableRequest<ReportMobilePayModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommoditymobilePayList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryCommoditymobilePayFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(ReportMobilePayModel model) {
                dView.queryCommoditymobilePaySuccess(model);
            }
        }.execute();
    }

    @Override
    public void queryCommoditymobileOrderList(final ReportMobilePayOrderParam param) {
        final QueryCommoditymobileOrderView dView = (QueryCommoditymobileOrderView) this.view;
        // Paged result; as elsewhere the param is forwarded untouched and the whole PageModel goes
        // to the view in one callback.
        new ObservableRequest<PageModel<ReportMobilePayOrderModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommoditymobileOrderList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryCommoditymobileOrderFail(errorCode, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<ReportMobilePayOrderModel> model) {
                dView.queryCommoditymobileOrderSuccess(model);
            }
        }.execute();
    }

    @Override
    public void queryMobilePayOrderDetailList(final ReportMobilePayOrderDetailParam param) {
        final QueryMobilePayOrderDetailListView dView = (QueryMobilePayOrderDetailListView) this.view;
        // The detail result is one ReportMobilePayOrderDetailModel rather than a list type,
        // despite what the method name suggests.
        new ObservableRequest<ReportMobilePayOrderDetailModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryMobilePayOrderDetailList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String msg) {
                dView.queryMobilePayOrderDetailListFail(errorCode, msg);
                // The view callback on the line above runs before this return, so the view is told
                // of the failure whatever ObservableRequest then does with the false flag.
                return false;
            }

            @Override
            protected void onSuccess(ReportMobilePayOrderDetailModel model) {
                dView.queryMobilePayOrderDetailListSuccess(model);
            }
        }.execute();
    }
}
