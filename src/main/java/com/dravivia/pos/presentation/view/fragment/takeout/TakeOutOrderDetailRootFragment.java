/*
 * Hosts one order detail fragment in a shared single-container layout and forwards the order
 * chosen in the list to it; events are ignored.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class TakeOutOrderDetailRootFragment extends BaseMainFragment {

    private TakeOutOrderDetailFragment detailFragment;

    public static TakeOutOrderDetailRootFragment newInstance() {
        TakeOutOrderDetailRootFragment fragment = new TakeOutOrderDetailRootFragment();
        return fragment;
    }

    public TakeOutOrderDetailRootFragment() {

    }

    @Override
    protected void initViews() {
        // Created here so showOrder has a target; showOrder needs initViews to have run first.
        detailFragment = TakeOutOrderDetailFragment.newInstance();
        loadRootFragment(R.id.fl_common_root_container, detailFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_root_with_single;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    /**
     * Passes the model straight to the child, which refreshes its own display.
     */
    public void showOrder(TakeOutOrderModel order) {
        detailFragment.refreshOrder(order);
    }
}
