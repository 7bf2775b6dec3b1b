package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.main.App;
import com.dravivia.printer.universal.driver.conn.AutoConnController;

/**
 * Network variant of the config panel. The connection type is fixed to TYPE_NETWORK.
 */
class SettingEditNetworkPrinterFragment$1 extends PrinterConfigPanel {

    final SettingEditNetworkPrinterFragment fragment;

    SettingEditNetworkPrinterFragment$1(SettingEditNetworkPrinterFragment fragment, Context context, View fragmentContent) {
        super(context, fragmentContent);
        this.fragment = fragment;
    }

    // The text getters run inside the PrinterConfigPanel constructor, before fragment is assigned.
    @Override
    protected String getPrinterTypeName() {
        return App.getInstance().getString(R.string.setting_printer_mode_tips_02);
    }

    @Override
    protected String getDeviceTip() {
        return App.getInstance().getString(R.string.setting_printer_mode_tips_04);
    }

    @Override
    protected ConnConfigProvider getTester() {
        // Null until setupCallbacks assigns it after creating this panel.
        return fragment.callback;
    }

    @Override
    protected void onClose() {
        fragment.pop();
    }

    @Override
    protected AutoConnController.ConnType getConnType() {
        return AutoConnController.ConnType.TYPE_NETWORK;
    }

    @Override
    protected void onSelectDevice() {
        // The dialog is built once and kept on the fragment, so reopening it reuses the same
        // instance.
        if(fragment.selectionDialog == null){
            fragment.selectionDialog = new SettingEditNetworkPrinterFragment$1$1(this, fragment.context);
        }
        fragment.selectionDialog.show();
    }

}
