/*
 * Wraps a CashierDeskPresenter for the desk-by-category query: requestDeskQuery hands the caller's
 * param to the presenter, and because this handler is the presenter's view, the success and
 * failure callbacks forward to the abstract showDesks and showQueryError that subclasses
 * implement.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskByCategoryParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class QueryDeskByCategoryHandler2 implements CashierDeskPreseter.QueryDeskByCategoryView {

    private final CashierDeskPreseter presenter;

    public QueryDeskByCategoryHandler2() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);
    }

    public void requestDeskQuery(QueryDeskByCategoryParam param) {
        presenter.queryDeskByCategory(param);
    }

    @Override
    public void queryDeskByCategorySuccess(PageModel<DeskModel> result) {
        showDesks(result);
    }

    @Override
    public void queryDeskByCategoryFail(int code, String message) {
        showQueryError(code, message);
    }

    /**
     * Receives the paged desk result unchanged from the success callback.
     */
    public abstract void showDesks(PageModel<DeskModel> result);
    public abstract void showQueryError(int code, String message);
}
