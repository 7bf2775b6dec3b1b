/*
 * Runs the two times-card list queries, shop-wide and per member, and reports their outcome to a
 * subclass through hooks. Each load method calls onQueryStart, builds a fresh presenter with an
 * anonymous view bound to that one query, and sends the request. The view's callbacks call
 * onQueryEnd first, then either pass the page of cards to onQuerySucceeded, or show the error
 * message as a toast and call onQueryFailed. Subclasses must supply the success and failure
 * handlers; the start and end hooks are optional no-ops. The repository is fetched once at
 * construction and shared by both queries.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.param.cashier.QueryMemberTimesCardsParam;
import com.dravivia.pos.domain.model.param.cashier.QueryShopTimesCardsParam;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class TimesCardDataHandler {

    private static final String TAG = "TimesCardDataHandler";

    private final CashierDeskRepository repository;


    public TimesCardDataHandler() {
        repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
    }

    /**
     * 在开始查询时回调
     */
    public void onQueryStart() {

    }

    /**
     * 在结束查询时回调
     */
    public void onQueryEnd() {

    }

    /**
     * 查询成功时回调
     * @param result   查询结果
     */
    public abstract void onQuerySucceeded(PageModel<TimesCardModel> result);

    /**
     * 查询失败时回调
     */
    public abstract void onQueryFailed();

    /**
     * 查询店铺次卡列表
     */
    public void loadShopTimesCards() {
        onQueryStart();

        // A new presenter and view are built on every call, so each request gets its own callback
        // object.
        CashierDeskPreseter presenter = new CashierDeskPresenter(repository, new CashierDeskPreseter.QueryShopTimesCardsView() {
            @Override
            public void queryShopTimesCardsSuccess(PageModel<TimesCardModel> result) {
                // onQueryEnd runs before the result is handed on, on the success and failure paths
                // alike.
                onQueryEnd();
                Logger.t(TAG).d("查询店铺次卡列表... 成功... result = " + result);

                onQuerySucceeded(result);
            }

            @Override
            public void queryShopTimesCardsFail(int code, String errMsg) {
                onQueryEnd();
                Logger.t(TAG).d("查询店铺次卡列表... 失败... errCode = " + code + " errMsg = " + errMsg);

                // The server's message is shown to the user before the subclass is told of the
                // failure.
                ToastCommom.ToastShow(App.getAppContext(), errMsg);

                onQueryFailed();
            }
        });

        QueryShopTimesCardsParam param = new QueryShopTimesCardsParam();
        // The shop query is sent with a fresh parameter object with no fields set.
        presenter.queryShopTimesCards(param);
    }

    /**
     * 查询会员次卡列表
     */
    public void loadMemberTimesCards(Long memberId) {
        onQueryStart();

        CashierDeskPreseter presenter = new CashierDeskPresenter(repository, new CashierDeskPreseter.QueryMemberTimesCardsView() {

            @Override
            public void queryMemberTimesCardsSuccess(PageModel<TimesCardModel> result) {
                onQueryEnd();
                Logger.t(TAG).d("查询会员次卡列表... 成功... result = " + result);

                onQuerySucceeded(result);
            }

            @Override
            public void queryMemberTimesCardsFail(int code, String errMsg) {
                onQueryEnd();
                Logger.t(TAG).d("查询会员次卡列表... 失败... errCode = " + code + " errMsg = " + errMsg);

                ToastCommom.ToastShow(App.getAppContext(), errMsg);

                onQueryFailed();
            }
        });

        QueryMemberTimesCardsParam param = new QueryMemberTimesCardsParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(memberId);
        // Page 1 with size Integer.MAX_VALUE asks for all of the member's cards in a single page.
        param.setPage(1);
        param.setSize(Integer.MAX_VALUE);
        presenter.queryMemberTimesCards(param);
    }
}
