/*
 * Builds the two-pane order screen on lazy init: the bill list goes into the left container and
 * the detail root into the right one.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class OrderManagementRootFragment extends BaseMainFragment<BaseEvent>{

    public static OrderManagementRootFragment newInstance() {
        return new OrderManagementRootFragment();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadChildFragments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_management_root;
    }

    /**
     * Nothing is set up here; the child fragments are created in onLazyInitView instead.
     */
    @Override
    protected void initViews() {

    }

    private void loadChildFragments(){
        OrderBillFragment billFragment = OrderBillFragment.newInstance();
        OrderDetailRootFragment detailRootFragment = OrderDetailRootFragment.newInstance();
        // The list is linked to the detail pane before either fragment is loaded, so row taps in
        // the list reach the right pane.
        billFragment.setDetailFragment(detailRootFragment);
        loadRootFragment(R.id.rl_left,billFragment);
        loadRootFragment(R.id.rl_right,detailRootFragment);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
