/*
 * Fetches the orders of one desk through the cashier desk presenter and hands the result to the
 * abstract success or fail callback a subclass supplies. getDeskOrderOfDesk takes the id and
 * relation flag from a DeskModel and delegates to getDeskOrder2, which builds the request with the
 * session's shop id.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.param.cashier.GetDeskOrderParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.List;

public abstract class GetDeskOrderHandler implements CashierDeskPreseter.GetDeskOrderView {
    private CashierDeskPreseter presenter;

    public GetDeskOrderHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);
    }

    public void getDeskOrderOfDesk(DeskModel model) {
        // Only an isRelation value of exactly 1 counts as related; any other value sends false.
        getDeskOrder2(model.getId(), model.getIsRelation() == 1);
    }

    public void getDeskOrder2(long deskId, boolean isRelation) {
        GetDeskOrderParam param = new GetDeskOrderParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setTableId(deskId);
        // The relation flag travels in the request's fictitious field.
        param.setFictitious(isRelation);
        presenter.getDeskOrder(param);
    }

    @Override
    public abstract void getDeskOrderSuccess(List<DeskOrderModel> orderModels);

    @Override
    public abstract void getDeskOrderFail(int code, String msg);
}
