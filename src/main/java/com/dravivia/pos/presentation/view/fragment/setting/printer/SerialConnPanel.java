/*
 * Serial-printer variant of the printer config panel, wired to its owning fragment. Closing pops
 * the fragment, the two select actions open the fragment's baud-rate and device dialogs, and the
 * connection tester is the fragment's config provider. The dialogs read their lists from the
 * fragment and report choices back into this panel.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.main.App;
import com.dravivia.printer.universal.driver.conn.AutoConnController;

class SerialConnPanel extends PrinterConfigPanel {
    final SettingEditSerialPrinterFragment fragment;

    SerialConnPanel(SettingEditSerialPrinterFragment fragment, Context context, View rootView) {
        super(context, rootView);
        this.fragment = fragment;
    }

    @Override
    protected ConnConfigProvider getTester() {
        // The fragment assigns configProvider just after building this panel, so this returns null
        // until setupViews finishes.
        return fragment.configProvider;
    }


    @Override
    protected void onClose() {
        fragment.pop();
    }

    @Override
    protected void onSelectExtraDevice() {
        // Each dialog is built once and kept on the fragment, so later openings reuse it and the
        // fragment can push refreshed lists into it.
        if (fragment.baudrateDialog == null) {
            fragment.baudrateDialog = new SerialBaudrateDialog(this, fragment.context);
        }
        fragment.baudrateDialog.show();
    }

    @Override
    protected void onSelectDevice() {
        if (fragment.deviceDialog == null) {
            fragment.deviceDialog = new SerialDeviceDialog(this, fragment.context);
        }
        fragment.deviceDialog.show();
    }

    @Override
    protected AutoConnController.ConnType getConnType() {
        return AutoConnController.ConnType.TYPE_SERIAL;
    }

    // The text getters run inside the PrinterConfigPanel constructor, before fragment is assigned.
    @Override
    protected String getPrinterTypeName() {
        return App.getInstance().getString(R.string.setting_printer_common_tips_04);
    }

    @Override
    protected String getDeviceExtraTip() {
        return App.getInstance().getString(R.string.setting_printer_common_tips_05);

    }

    @Override
    protected String getDeviceTip() {
        return App.getInstance().getString(R.string.setting_printer_mode_tips_03);
    }
}
