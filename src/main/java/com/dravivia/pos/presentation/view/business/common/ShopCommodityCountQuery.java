/*
 * Asks the cashier-desk presenter for the current shop's commodity count and forwards the outcome
 * to two abstract callbacks that subclasses implement. A null result is reported as failure code 1
 * with a fixed message; otherwise the total is passed on.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.QueryShopCommodityCountResult;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class ShopCommodityCountQuery {

    public void queryCommodityCount() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        CashierDeskPreseter.QueryShopCommodityCountView queryShopCommodityCountView = new CashierDeskPreseter.QueryShopCommodityCountView() {

            @Override
            public void queryShopCommodityCountSuccess(QueryShopCommodityCountResult result) {
                if (result == null) {
                    onCountFail(1, "查询失败");
                } else {
                    onCountSuccess(result.getTotal());
                }
            }

            @Override
            public void queryShopCommodityCountFail(int errorCode, String errorMsg) {
                onCountFail(errorCode, errorMsg);
            }
        };
        // Each call builds a new view and presenter on the shared repository, and reads the shop
        // id from the session at call time.
        new CashierDeskPresenter(repository, queryShopCommodityCountView).queryShopCommodityCount(SessionManager.getInstance().getShopId());
    }

    public abstract void onCountSuccess(int total);

    public abstract void onCountFail(int errorCode, String errorMsg);
}
