/*
 * Deletes the order on a desk through the cashier desk presenter and leaves the outcome to
 * subclasses, which implement the two abstract callbacks. A single presenter is built in the
 * constructor with this handler as its view and is reused by every deleteDeskOrder3 call.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.param.cashier.DeleteDeskOrderParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class DeleteDeskOrderHandler implements CashierDeskPreseter.DeleteDeskOrderView {
    private CashierDeskPreseter presenter;

    public DeleteDeskOrderHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        this.presenter = new CashierDeskPresenter(repository, this);
    }

    public void deleteDeskOrder3(DeskModel model, String note) {
        DeleteDeskOrderParam param = new DeleteDeskOrderParam();
        // The shop id comes from the current session, the table id from the desk model, and the
        // note is sent as the reason; model must be non-null.
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setTabelId(model.getId());
        param.setReason(note);
        presenter.deleteDeskOrder(param);
    }

    @Override
    public abstract void deleteDeskOrderSuccess(BaseModel baseModel);

    @Override
    public abstract void deleteDeskOrderFail(int code, String msg);
}
