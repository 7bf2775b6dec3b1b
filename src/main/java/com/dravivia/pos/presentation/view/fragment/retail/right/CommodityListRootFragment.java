/*
 * Hosts the commodity list panel. When views are set up, it loads a CommodityListFragment with the
 * same industry mode into its container, unless a child of that class is already present. Every
 * event it receives is ignored.
 */
package com.dravivia.pos.presentation.view.fragment.retail.right;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class CommodityListRootFragment extends BaseMainFragment {

    private IndustryMode industryMode;

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public IndustryMode getIndustryMode() {
        return industryMode;
    }

    public static CommodityListRootFragment newInstance(IndustryMode industryMode) {
        CommodityListRootFragment fragment = new CommodityListRootFragment();
        fragment.setIndustryMode(industryMode);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The check prevents a second list fragment from being stacked on one that already exists,
        // for example one restored with the activity.
        if (findChildFragment(CommodityListFragment.class) == null) {
            loadRootFragment(R.id.fl_cashier_right_main_container, CommodityListFragment.newInstance(industryMode));
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_desk_right_main;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }


}
