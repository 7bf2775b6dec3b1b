/*
 * Wraps the takeout settings query in the same shape as the order-detail handler. The constructor
 * builds one presenter with a view callback, and querySetting fires onQueryStart and then sends a
 * request with no parameters. Each reply runs onQueryFinish before onQuerySuccess or onQueryFail.
 * Callers subclass it, as TakeOutOrderTypeData does anonymously, to override the empty hooks.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.model.takeout.TakeOutSettingModel;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;

/**
 * 外卖设置查询的封装
 */
public class TakeOutSettingQueryHandler {
    private static final String TAG = "TakeOutSettingQueryHandler";

    private final TakeOutOrderPresenter presenter;

    public TakeOutSettingQueryHandler() {
        ReportRepository reportRepository = RepositoryManagerImpl.getInstance().getReportRepository();
        presenter = new TakeOutOrderPresenterImpl(reportRepository, new TakeOutOrderPresenter.QuerySettingView() {
            @Override
            public void querySettingSuccess(TakeOutSettingModel result) {
                Logger.t(TAG).d("外卖设置查询 ... 成功 ... result = " + result);
                onQueryFinish();
                onQuerySuccess(result);
            }

            @Override
            public void querySettingFail(int errCode, String errMsg) {
                Logger.t(TAG).d("外卖设置查询 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
                onQueryFinish();
                onQueryFail(errCode, errMsg);
            }
        });
    }


    /**
     * 查询外卖设置
     */
    public void querySetting() {
        onQueryStart();

        // No query parameters are passed; the reply reaches the hooks through the callback set up
        // in the constructor.
        presenter.querySetting();
    }

    protected void onQueryStart() {
    }

    protected void onQueryFinish() {
    }

    protected void onQuerySuccess(TakeOutSettingModel result) {
    }

    protected void onQueryFail(int errCode, String errMsg) {
    }
}
