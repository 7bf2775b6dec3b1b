/*
 * Sends a desk status update with status 9 for a desk and its related desk ids through the cashier
 * desk presenter, and leaves success and failure handling to subclasses. The presenter is created
 * once in the constructor with this handler as its view and is reused for every call.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.List;

public abstract class UpdateDeskStatusHandler implements CashierDeskPreseter.UpdateDeskStatusView {
    private CashierDeskPreseter presenter;

    public UpdateDeskStatusHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);
    }

    public void updateDeskStatus2(long id, List<Long> relationId) {
        UpdateDeskStatusParam param = new UpdateDeskStatusParam();
        param.setId(id);
        param.setRelationId(relationId);
        // Status is fixed at 9 for every call, so callers choose only the desk id and the related
        // ids.
        param.setStatus(9);
        presenter.updateDeskStatus(param);
    }

    @Override
    public abstract void updateDeskStatusSuccess(BaseModel baseModel);

    @Override
    public abstract void updateDeskStatusFail(int code, String msg);
}
