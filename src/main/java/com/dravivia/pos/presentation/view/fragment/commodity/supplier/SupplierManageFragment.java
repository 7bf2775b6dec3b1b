package com.dravivia.pos.presentation.view.fragment.commodity.supplier;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 供应商管理
 */
public class SupplierManageFragment extends BaseMainFragment {

    public static SupplierManageFragment newInstance() {
        return new SupplierManageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_supplier_manage;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
