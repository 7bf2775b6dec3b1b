/*
 * Hosts the printer settings section: its layout has a container, and that container is loaded
 * with the ticket printer list as its root fragment; bus events are ignored.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class SettingPrinterRootFragment extends BaseMainFragment {

    public static SettingPrinterRootFragment newInstance() {
        return new SettingPrinterRootFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_common_root;
    }

    @Override
    protected void initViews() {
        loadRootFragment(R.id.fl_setting_printer_root_container, SettingSmallTicketFragment.newInstance());
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
