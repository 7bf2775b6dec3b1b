package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;

import com.dravivia.pos.presentation.view.dialog.setting.IpAddressDialog;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

class SettingEditNetworkPrinterFragment$1$1 extends IpAddressDialog {

    final SettingEditNetworkPrinterFragment$1 panel;

    SettingEditNetworkPrinterFragment$1$1(SettingEditNetworkPrinterFragment$1 panel, Context context){
        super(context);
        this.panel = panel;
    }
    @Override
    protected void onIpConfirmed(String ip) {
        // The confirmed IP becomes the panel's device name, which getDeviceAddress returns for
        // connecting.
        this.panel.setDeviceName(ip);
    }

    @Override
    protected String getInitialIp() {
        // There is no initial IP when adding a new printer or when the config has no connection
        // feature.
        if(this.panel.fragment.printerConfig == null){
            return null;
        }
        DevConnFeature connector = this.panel.fragment.printerConfig.getDevConnFeature();
        if(connector != null){
            return connector.getFeatrue();
        }
        return null;
    }
}
