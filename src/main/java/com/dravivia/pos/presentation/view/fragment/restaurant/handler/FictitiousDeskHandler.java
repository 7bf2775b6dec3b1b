/*
 * Sends two kinds of desk request through two presenters that share one repository and both report
 * back to this handler. One is a status update with status 8 for a desk and its related desk ids.
 * The other cancels a fictitious desk by its id. Results arrive on the four overrides below.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.List;

public class FictitiousDeskHandler implements CashierDeskPreseter.CancelFictitiousView, CashierDeskPreseter.UpdateDeskStatusView {
    private CashierDeskPreseter deskStatusPresenter;
    private final CashierDeskPreseter cancelFictitiousPresenter;

    public FictitiousDeskHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Two presenters, one per request type, are created over the same repository, and each
        // uses this handler as its view.
        this.deskStatusPresenter = new CashierDeskPresenter(repository, this);
        this.cancelFictitiousPresenter = new CashierDeskPresenter(repository, this);
    }

    public void updateDeskStatus3(long id, List<Long> relationId) {
        UpdateDeskStatusParam param = new UpdateDeskStatusParam();
        param.setId(id);
        param.setRelationId(relationId);
        // Status is always 8 here, whereas UpdateDeskStatusHandler sends 9.
        param.setStatus(8);
        deskStatusPresenter.updateDeskStatus(param);
    }

    /**
     * 取消虚拟桌
     */
    public void cancelFictitious2(long deskId) {
        // Only the desk id is passed; no parameter object is built for this request.
        cancelFictitiousPresenter.cancelFictitious(deskId);
    }

    @Override
    public void updateDeskStatusSuccess(BaseModel model) {

    }

    @Override
    public void updateDeskStatusFail(int code, String msg) {

    }

    @Override
    public void cancelFictitiousSuccess(BaseModel model) {

    }

    @Override
    public void cancelFictitiousFail(int code, String msg) {

    }
}
