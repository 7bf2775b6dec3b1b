/*
 * Loads the shop's desks with one paged request through the cashier desk presenter. Subclasses
 * receive either the PageModel result or the failure code and message.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskByCategoryParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class QueryDeskByCategoryHandler implements CashierDeskPreseter.QueryDeskByCategoryView {
    private CashierDeskPreseter presenter;

    public QueryDeskByCategoryHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        this.presenter = new CashierDeskPresenter(repository, this);
    }

    public void queryDesks() {
        QueryDeskByCategoryParam param = new QueryDeskByCategoryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // Asks for page 1 with a size of 9999; nothing here requests further pages, so that single
        // response is everything the subclass receives.
        param.setSize(9999);
        param.setPage(1);
        presenter.queryDeskByCategory(param);
    }

    @Override
    public abstract void queryDeskByCategorySuccess(PageModel<DeskModel> model);

    @Override
    public abstract void queryDeskByCategoryFail(int code, String msg);
}
