/*
 * Lays out the take-out order screen as two panes: on first lazy init it creates the bill list and
 * the detail host, links them, and loads the list into the left container and the details into the
 * right. It ignores events and builds no views of its own.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class TakeOutOrderManagementRootFragment extends BaseMainFragment{

    public static TakeOutOrderManagementRootFragment newInstance() {
        TakeOutOrderManagementRootFragment fragment = new TakeOutOrderManagementRootFragment();
        return fragment;
    }

    public TakeOutOrderManagementRootFragment() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadChildFragments();
    }

    private void loadChildFragments() {
        TakeOutOrderBillFragment billFragment = TakeOutOrderBillFragment.newInstance();
        TakeOutOrderDetailRootFragment detailRootFragment = TakeOutOrderDetailRootFragment.newInstance();
        // Linked before either fragment is loaded, so a tapped order always has a detail host to
        // go to.
        billFragment.setDetailFragment(detailRootFragment);
        loadRootFragment(R.id.rl_left, billFragment);
        loadRootFragment(R.id.rl_right, detailRootFragment);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_management_root;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
