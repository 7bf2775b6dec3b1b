/*
 * Adds SettingMainFragment to its own layout the first time it is lazily initialised, and
 * otherwise ignores events.
 */
package com.dravivia.pos.presentation.view.fragment.setting.root;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingRootFragment extends BaseMainFragment {

    public static SettingRootFragment newInstance() {
        SettingRootFragment fragment = new SettingRootFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_root;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Loading happens in onLazyInitView instead of initViews, so the settings screen is built
        // only when this fragment is first shown. The findChildFragment check avoids adding a
        // second copy when one is already attached.
        loadMainFragment();
    }

    private void loadMainFragment() {
        SupportFragment mainFragment = findChildFragment(SettingMainFragment.class);

        if (mainFragment == null) {
            loadRootFragment(R.id.fl_setting_root_container, SettingMainFragment.newInstance());
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
