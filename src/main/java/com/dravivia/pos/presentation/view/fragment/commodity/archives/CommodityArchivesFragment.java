package com.dravivia.pos.presentation.view.fragment.commodity.archives;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 商品档案
 */
public class CommodityArchivesFragment extends BaseMainFragment {

    public static CommodityArchivesFragment newInstance() {
        return new CommodityArchivesFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commodity_archives;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
