/*
 * Wraps the takeout order-detail query. The constructor builds one presenter whose view callback
 * logs each reply and forwards it to protected hooks. queryOrderDetail fires onQueryStart and then
 * sends the order number. Each reply calls onQueryFinish before onQuerySuccess or onQueryFail, and
 * subclasses override these empty hooks to react.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrderDetailParam;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;

/**
 * 外卖订单查询的封装
 */
public class TakeOutOrderQueryHandler {
    private static final String TAG = "TakeOutOrderQueryHandler";

    /**
     * Built once and reused, so repeated queries on one instance go through the same view
     * callback.
     */
    private final TakeOutOrderPresenter presenter;

    public TakeOutOrderQueryHandler() {
        ReportRepository reportRepository = RepositoryManagerImpl.getInstance().getReportRepository();
        presenter = new TakeOutOrderPresenterImpl(reportRepository, new TakeOutOrderPresenter.QueryOrderDetailView() {
            @Override
            public void queryOrderDetailSuccess(TakeOutOrderDetailModel result) {
                Logger.t(TAG).d("外卖订单查询 ... 成功 ... result = " + result);
                onQueryFinish();
                onQuerySuccess(result);
            }

            @Override
            public void queryOrderDetailFail(int errCode, String errMsg) {
                Logger.t(TAG).d("外卖订单查询 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
                onQueryFinish();
                onQueryFail(errCode, errMsg);
            }
        });
    }

    /**
     * 外卖订单详情查询
     *
     * @param orderNo 订单号
     */
    public void queryOrderDetail(String orderNo) {
        // The start hook runs synchronously before the request is issued; the finish hook is
        // called from the presenter callback.
        onQueryStart();

        QueryTakeOutOrderDetailParam param = new QueryTakeOutOrderDetailParam();
        param.setOrderNo(orderNo);

        presenter.queryOrderDetail(param);
    }

    protected void onQueryStart() {
    }

    protected void onQueryFinish() {
    }

    protected void onQuerySuccess(TakeOutOrderDetailModel result) {
    }

    protected void onQueryFail(int errCode, String errMsg) {
    }
}
