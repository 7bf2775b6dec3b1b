/*
 * Container fragment that hosts the electronic scale settings, loading SettingEsBalanceV3Fragment
 * as its root child on first lazy initialisation; it handles no events itself.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.ui;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class SettingEsBalanceRootFragment extends BaseMainFragment {


  public static SettingEsBalanceRootFragment newInstance() {
    return new SettingEsBalanceRootFragment();
  }

  @Override
  protected void initViews() {

  }

  @Override
  public void onLazyInitView(Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    // Loading here rather than in initViews defers the child until this fragment is first lazily
    // initialised.
    loadRootFragment(R.id.fl_setting_printer_root_container, SettingEsBalanceV3Fragment.newInstance());
  }

  @Override
  public void onEventMainThread(BaseEvent event) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_setting_common_root;
  }
}
