package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.main.App;
import com.dravivia.printer.universal.driver.conn.AutoConnController;

/**
 * Bluetooth variant of the config panel. The type name, tip and connection type are fixed to
 * Bluetooth.
 */
class SettingEditBluetoothPrinterFragment$1 extends PrinterConfigPanel {

    final SettingEditBluetoothPrinterFragment fragment;

    SettingEditBluetoothPrinterFragment$1(SettingEditBluetoothPrinterFragment fragment, Context context, View fragmentContent) {
        super(context, fragmentContent);
        this.fragment = fragment;
    }

    // The text getters run inside the PrinterConfigPanel constructor, before fragment is assigned.
    @Override
    protected String getPrinterTypeName() {
        return App.getInstance().getString(R.string.setting_printer_mode_tips_05);
    }

    @Override
    protected String getDeviceTip() {
        return App.getInstance().getString(R.string.setting_printer_mode_tips_06);
    }

    @Override
    protected ConnConfigProvider getTester() {
        // Null until setupViews assigns the callback right after building this panel.
        return fragment.callback;
    }

    @Override
    protected void onClose() {
        fragment.pop();
    }

    @Override
    protected AutoConnController.ConnType getConnType() {
        return AutoConnController.ConnType.TYPE_BLUETOOTH;
    }

    @Override
    protected void onSelectDevice() {
        // Created once and kept on the fragment, so addDiscoveredDevice refreshes the same dialog
        // the user sees.
        if(fragment.selectionDialog == null){
            fragment.selectionDialog = new SettingEditBluetoothPrinterFragment$1$1(this, fragment.context);
        }
        fragment.selectionDialog.show();
    }

}
