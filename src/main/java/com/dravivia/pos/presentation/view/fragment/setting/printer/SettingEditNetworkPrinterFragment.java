/*
 * Shows the screen for adding or editing a network ticket printer. It uses the same layout and
 * PrinterConfigPanel flow as the Bluetooth screen, but the user types an IP address instead of
 * scanning. Lazy init builds the panel and a ConnConfigProvider, then copies any existing config
 * into the panel. That provider reports the panel's device-name text as the address. Choosing a
 * device opens an IP dialog prefilled from the saved config, and the confirmed IP is written back
 * into the panel.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.dialog.setting.IpAddressDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

/** 网络打印机配置界面 */
public class SettingEditNetworkPrinterFragment extends BaseBackFragment {

    private TextView titleView;

    /**
     * Package-private so IpAddressInputDialog can read the saved IP. Null means a new printer is
     * being added.
     */
    TicketPrinterCfgModel printerConfig;

    private PrinterConfigPanel printerHelper;

    ConnConfigProvider callback;

    /**
     * Created on the first onSelectDevice and reused afterwards.
     */
    IpAddressDialog selectionDialog;

    public static SettingEditNetworkPrinterFragment newInstance(TicketPrinterCfgModel config){
        SettingEditNetworkPrinterFragment fragment = new SettingEditNetworkPrinterFragment();
        fragment.setPrinterConfig(config);
        return fragment;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    protected void onLazyInitView() {
        setupCallbacks();
    }

    private void setupCallbacks(){
        // ======================== 监听事件处理 ========================
        printerHelper = new NetworkConfigPanel(this, context, getContentView());
        // Lets the panel read the config, the panel itself and the entered address through
        // getTester.
        callback = new ConnConfigProvider() {
            @Override
            public TicketPrinterCfgModel getConfig() {
                return printerConfig;
            }

            @Override
            public PrinterConfigPanel getPanel() {
                return printerHelper;
            }

            @Override
            public String getDeviceAddress() {
                // The address is whatever the panel currently shows: the saved feature string from
                // bindPrinterConfig or the last confirmed IP.
                return printerHelper.getDeviceName();
            }
        };

        // Must follow panel creation because binding writes into printerHelper.
        bindPrinterConfig();
    }

    private void bindPrinterConfig(){
        titleView = (TextView) findView(R.id.tv_title);
        // The title starts as the "add" text and switches to "edit" only when a config exists;
        // that path also assumes getDevConnFeature() is non-null.
        titleView.setText(resources.getString(R.string.setting_add_net_printer));
        if(printerConfig == null){
            return;
        }
        if(printerHelper != null){
            printerHelper.setConfig(printerConfig);
            printerHelper.setNameMode(printerConfig.getCfgType());
            printerHelper.setPrinterName(printerConfig.getDevConnFeature().getName());
            printerHelper.setPaperWidth(printerConfig.getDevConnFeature().getSpec());
            printerHelper.setMoneyBoxOn(printerConfig.isRelationMoneyBox());
            printerHelper.setTicketPointType(printerConfig.getTicketPointType());
            printerHelper.setKitchenPrintType(printerConfig.getTicketkitchenPrintType());
            printerHelper.setPrintCount(printerConfig.getPrintCountModel());
            printerHelper.setStartOn(printerConfig.getOpenStatus());
            printerHelper.setCommodityScope(printerConfig.getPrintCommodityType());
            // The saved feature string is shown as the device name, so an unchanged edit keeps the
            // stored address.
            printerHelper.setDeviceName(printerConfig.getDevConnFeature().getFeatrue());
        }
        titleView.setText(resources.getString(R.string.setting_edit_net_printer));
    }

    public void setPrinterConfig(TicketPrinterCfgModel printerConfig) {
        this.printerConfig = printerConfig;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(printerHelper != null){
            // Reloads the commodity count on each visibility, once lazy init has built the panel.
            printerHelper.loadShopCommodityCount();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_common_printer_info_v1;
    }

    /**
     * Supplies the network texts and conn type and holds the fragment to reach callback,
     * selectionDialog and pop.
     */
    static class NetworkConfigPanel extends PrinterConfigPanel {

        final SettingEditNetworkPrinterFragment fragment;

        NetworkConfigPanel(SettingEditNetworkPrinterFragment fragment, Context context, View fragmentContent) {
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
            // Null until setupCallbacks has assigned callback.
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
            if(fragment.selectionDialog == null){
                // The dialog is stored on the fragment so it is reused on later taps.
                fragment.selectionDialog = new IpAddressInputDialog(this, fragment.context);
            }
            fragment.selectionDialog.show();
        }

    }

    static class IpAddressInputDialog extends IpAddressDialog {

        final NetworkConfigPanel panel;

        IpAddressInputDialog(NetworkConfigPanel panel, Context context){
            super(context);
            this.panel = panel;
        }
        @Override
        protected void onIpConfirmed(String ip) {
            // The confirmed IP becomes the panel's device name, which callback.getDeviceAddress
            // then returns.
            this.panel.setDeviceName(ip);
        }

        @Override
        protected String getInitialIp() {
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
}
