/*
 * Loads an OrderDetailFragment into its container and forwards the orders picked in the bill list
 * to it.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class OrderDetailRootFragment extends BaseMainFragment<BaseEvent>{

    private OrderDetailFragment detailFragment;

    public static OrderDetailRootFragment newInstance() {
        return new OrderDetailRootFragment();
    }

    @Override
    protected void initViews() {
        detailFragment = OrderDetailFragment.newInstance();
        loadRootFragment(R.id.fl_common_root_container,detailFragment);
    }

    /**
     * Valid only after initViews, which creates detailFragment.
     */
    public void showOrder(OrderModel order){
        detailFragment.loadOrderModel(order);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_detial_root;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
