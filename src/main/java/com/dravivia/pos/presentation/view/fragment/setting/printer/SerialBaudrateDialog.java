/*
 * Single-selection dialog offering the serial baud rates kept in the panel's fragment. Picking one
 * writes its shown name, which is the rate as text, into the panel's extra-device field, and the
 * fragment later parses that field as the baud rate.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;

/**
 * 串口波特率选择dialog
 */
class SerialBaudrateDialog extends CommonSingleSelectionDialog {

    final SerialConnPanel panel;

    SerialBaudrateDialog(SerialConnPanel panel, Context context) {
        super(context);
        this.panel = panel;
    }

    @Override
    protected void onViewsReady() {
        // An empty list leaves the dialog without data rather than clearing it.
        if (!CollectionUtil.isEmpty(panel.fragment.baudrateList)) {
            setData(panel.fragment.baudrateList);
        }
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.setting_printer_common_tips_06);
    }

    @Override
    protected void onItemSelected(BaseSelectObject itemObject) {

        if (itemObject == null) {
            return;
        }

        panel.setDeviceExtraName(itemObject.getShowName());
    }
}
