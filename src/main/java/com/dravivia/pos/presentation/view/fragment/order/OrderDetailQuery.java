/*
 * Starts an order-detail lookup by id: the constructor takes the cashier-desk repository from the
 * RepositoryManagerImpl singleton, and each query wires it and the caller's view into a new
 * presenter.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.param.cashier.QueryOrderDetailParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public class OrderDetailQuery {

    private final CashierDeskRepository cashierDeskRepository;

    public OrderDetailQuery() {
        cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
    }

    /**
     * A new presenter is created on every call, so different views never share one, and orderId
     * goes into the param unchanged.
     */
    public void queryOrderDetails(Long orderId, CashierDeskPreseter.QueryOrderDetailsView mView) {
        CashierDeskPreseter mPresenter = new CashierDeskPresenter(cashierDeskRepository, mView);
        QueryOrderDetailParam param = new QueryOrderDetailParam();
        param.setOrderId(orderId);
        mPresenter.queryOrderDetails(param);
    }
}
