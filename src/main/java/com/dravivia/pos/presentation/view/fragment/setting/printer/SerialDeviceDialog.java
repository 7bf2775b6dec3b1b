/*
 * Single-selection dialog listing the serial device paths found by the fragment. Choosing one puts
 * its shown name, which the fragment sets to the device path, into the panel's device field.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;

/**
 * 串口设备选择dialog
 */
class SerialDeviceDialog extends CommonSingleSelectionDialog {
    final SerialConnPanel panel;

    SerialDeviceDialog(SerialConnPanel panel, Context context) {
        super(context);
        this.panel = panel;
    }

    @Override
    protected void onViewsReady() {
        // When the device search has not answered yet the list is empty and no data is set here;
        // the fragment pushes the list in later.
        if (!CollectionUtil.isEmpty(panel.fragment.serialDevices)) {
            setData(panel.fragment.serialDevices);
        }
    }

    @Override
    protected String getTitle() {
// 选择设备
        return context.getString(R.string.setting_printer_select_device_tips);
    }

    @Override
    protected void onItemSelected(BaseSelectObject itemObject) {
        if (itemObject == null) {
            return;
        }
        panel.setDeviceName(itemObject.getShowName());
    }
}
