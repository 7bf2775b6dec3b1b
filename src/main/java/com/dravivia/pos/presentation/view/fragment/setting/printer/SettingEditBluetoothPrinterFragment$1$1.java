package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;

/**
 * Device picker over the fragment's deviceList. The fragment keeps one instance, so its setData
 * and refreshData calls reach this dialog while it is open.
 */
class SettingEditBluetoothPrinterFragment$1$1 extends CommonSingleSelectionDialog {

    final SettingEditBluetoothPrinterFragment$1 fragment;

    SettingEditBluetoothPrinterFragment$1$1(SettingEditBluetoothPrinterFragment$1 fragment, Context context){
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected String getTitle() {
        return resources.getString(R.string.setting_printer_common_tips_02);
    }

    @Override
    protected void onViewsReady() {
        // An empty list is not passed in. Devices found later are pushed in by
        // addDiscoveredDevice.
        if(!CollectionUtil.isEmpty(this.fragment.fragment.deviceList)){
            setData(this.fragment.fragment.deviceList);
        }
    }

    @Override
    protected void onItemSelected(BaseSelectObject object) {
        if(object == null){
            return;
        }
        // Only the "name(address)" display string goes to the panel. The address used for
        // connecting comes from the selected item in deviceList.
        this.fragment.setDeviceName(object.getShowName());
    }

    @Override
    protected boolean hasBottomButton(){
        return true;
    }

    @Override
    protected String getBottomButtonText(){
        return resources.getString(R.string.setting_printer_common_tips_03);
    }

    @Override
    protected void onBottomButtonClick() {
        super.onBottomButtonClick();
        // Opens the system Bluetooth settings so the user can pair a printer, since only bonded
        // devices appear in the list.
        Intent intentSettings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intentSettings);
    }
}
