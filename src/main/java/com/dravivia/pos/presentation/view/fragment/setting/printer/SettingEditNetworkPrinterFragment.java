package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.dialog.setting.IpAddressDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

/** 网络打印机配置界面 */
public class SettingEditNetworkPrinterFragment extends BaseBackFragment {

    private TextView titleView;

    /**
     * Package-private so the IP dialog can read the saved address.
     */
    TicketPrinterCfgModel printerConfig;

    private PrinterConfigPanel printerHelper;

    ConnConfigProvider callback;

    IpAddressDialog selectionDialog;

    /**
     * A null config opens the screen in add mode. A non-null one is edited in place.
     */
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

    /**
     * Same order as the Bluetooth screen: panel, then callback, then bindPrinterConfig, which
     * fills the panel. No device search is needed here.
     */
    private void setupCallbacks(){
        // ======================== 监听事件处理 ========================
        printerHelper = new SettingEditNetworkPrinterFragment$1(this, context, getContentView());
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
                // The address is whatever IP the panel holds as its device name, taken from the
                // saved config or from the IP dialog.
                return printerHelper.getDeviceName();
            }
        };

        bindPrinterConfig();
    }

    private void bindPrinterConfig(){
        titleView = (TextView) findView(R.id.tv_title);
        // The add title is set first and replaced by the edit title only when a config is present.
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
            // For a network printer the saved feature string is the IP, which the panel shows as
            // its device name.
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
            printerHelper.loadShopCommodityCount();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_common_printer_info_v1;
    }
}
