/*
 * Sends desk status updates through a CashierDeskPresenter bound to this handler as its view, and
 * offers static helpers that map a desk's current numeric status to a TableStatus. Three senders
 * build an UpdateDeskStatusParam for a reset, for a single desk with a diner count, or for a
 * batch, and all three pass it to the same presenter call. The outcome is left to the abstract
 * callbacks.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.List;

public abstract class UpdateDeskStatusHandler2 implements CashierDeskPreseter.UpdateDeskStatusView {

    private CashierDeskPreseter presenter;

    public UpdateDeskStatusHandler2() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter =  new CashierDeskPresenter(repository, this);
    }

    /**
     * 重置餐桌状态
     */
    public void resetDeskStatus(long deskId) {
        // A reset sends the fixed status 11 with the desk id and no diner count.
        UpdateDeskStatusParam param = new UpdateDeskStatusParam();
        param.setId(deskId);
        param.setStatus(11);
        presenter.updateDeskStatus(param);
    }

    /**
     * 调用接口同步最新的餐桌状态
     */
    public void updateDeskStatus4(long deskId, TableStatus tableStatus, int dinersNumber) {
        // tableStatus must be non-null because its getStatus is called, while the mapping helpers
        // below can return null.
        UpdateDeskStatusParam param = new UpdateDeskStatusParam();
        param.setId(deskId);
        param.setStatus(tableStatus.getStatus());
        param.setDinersNum(dinersNumber);
        presenter.updateDeskStatus(param);
    }

    /**
     * 调用接口批量同步最新的餐桌状态
     */
    public void updateDeskStatusesInBatch(List<UpdateDeskStatusParam> paramList) {
        // The batch wrapper carries status 10 and the list, but no desk id.
        UpdateDeskStatusParam param = new UpdateDeskStatusParam();
        param.setStatus(10);
        param.setList(paramList);
        presenter.updateDeskStatus(param);
    }

    /**
     * 将餐桌状态转换为"已下单"
     */
    public static TableStatus mapToOrderedTableStatus(DeskModel desk) {
        // A null desk, or any status outside 1 to 5, yields null, so callers must handle a missing
        // result.
        if (desk == null) {
            return null;
        }

        int deskStatus = desk.getStatus();
        // Statuses 1 to 3 all map to the placed-order status, and statuses 4 and 5 map to
        // checkout-not-finished.
        switch (deskStatus) {
            case 1:
                return TableStatus.STATUS_HAS_PLACE_ORDER;
            case 2:
                return TableStatus.STATUS_HAS_PLACE_ORDER;
            case 3:
                return TableStatus.STATUS_HAS_PLACE_ORDER;
            case 4:
                return TableStatus.STATUS_CHECK_OUT_NOT_FINISH;
            case 5:
                return TableStatus.STATUS_CHECK_OUT_NOT_FINISH;
            default:
                return null;
        }
    }

    /**
     * 将餐桌状态装换为"已落位"
     */
    public static TableStatus mapToPlacementTableStatus(DeskModel desk) {
        if (desk == null) {
            return null;
        }

        int deskStatus = desk.getStatus();
        // Differs from the ordered mapping only for statuses 1 and 2, which map to the
        // not-yet-ordered status; for example, status 2 gives STATUS_UN_PLACE_ORDER here but
        // STATUS_HAS_PLACE_ORDER above.
        switch (deskStatus) {
            case 1:
                return TableStatus.STATUS_UN_PLACE_ORDER;
            case 2:
                return TableStatus.STATUS_UN_PLACE_ORDER;
            case 3:
                return TableStatus.STATUS_HAS_PLACE_ORDER;
            case 4:
                return TableStatus.STATUS_CHECK_OUT_NOT_FINISH;
            case 5:
                return TableStatus.STATUS_CHECK_OUT_NOT_FINISH;
            default:
                return null;
        }
    }

    @Override
    public abstract void updateDeskStatusFail(int code, String message);

    @Override
    public abstract void updateDeskStatusSuccess(BaseModel result);
}
