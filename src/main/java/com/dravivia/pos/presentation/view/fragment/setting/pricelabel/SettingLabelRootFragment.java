/*
 * Hosts the price label settings: its layout supplies a container, and initViews loads
 * SettingPriceLabelMianV2Fragment into it as the root child fragment. BaseEvent instances reach it
 * but are ignored.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class SettingLabelRootFragment extends BaseMainFragment {
    
    public static SettingLabelRootFragment newInstance () {
        return new SettingLabelRootFragment();
    }
    
    @Override
    public int getLayoutId () {
        return R.layout.fragment_setting_label_root;
    }
    
    @Override
    protected void initViews () {
        loadRootFragment(R.id.fl_setting_label_root_container, SettingPriceLabelMianV2Fragment.newInstance());
    }
    
    @Override
    public void onEventMainThread (BaseEvent baseEvent) {
        
    }
}
