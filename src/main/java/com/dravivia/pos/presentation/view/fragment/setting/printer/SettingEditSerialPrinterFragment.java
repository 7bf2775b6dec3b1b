/*
 * Edit screen for a serial ticket printer. It builds a SerialConnPanel over the layout and a
 * ConnConfigProvider that exposes the config, the selected device path and the baud rate parsed
 * from the panel. It then fills the panel from the saved config and loads the device and baud-rate
 * options. Device paths arrive asynchronously from the printer SDK, so the saved device is marked
 * both at bind time and again when the search answers. The device and baud-rate lists and both
 * dialogs are package fields shared with SerialConnPanel and its dialogs, which read them and
 * receive refreshed data from here.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.text.TextUtils;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.BaudrateModel;
import com.dravivia.pos.domain.model.model.setting.SerialDeviceModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DevConnType;

import java.util.ArrayList;
import java.util.List;

public class SettingEditSerialPrinterFragment extends BaseBackFragment {

    ConnConfigProvider configProvider;
    List<SerialDeviceModel> serialDevices = new ArrayList<>();
    List<BaudrateModel> baudrateList = new ArrayList<>();
    /**
     * Fixed rates offered in the baud-rate dialog, in ascending order.
     */
    private static int[] baudrates = {2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 500000};
    /**
     * Default rate; it is only read, to preselect and tag its entry when the list is built.
     */
    private int currentBaudrate = 115200;

    CommonSingleSelectionDialog deviceDialog;
    CommonSingleSelectionDialog baudrateDialog;

    private PrinterConfigPanel connHelper;
    private TicketPrinterCfgModel printerCfg;
    private TextView titleView;

    public static SettingEditSerialPrinterFragment newInstance(TicketPrinterCfgModel printerCfg) {
        SettingEditSerialPrinterFragment fragment = new SettingEditSerialPrinterFragment();
        fragment.setPrinterCfg(printerCfg);
        return fragment;
    }

    @Override
    protected void initData() {
        setupViews();
    }


    private void setupViews() {
        // The panel must exist before the provider, whose getPanel and getBaudrate read
        // connHelper.
        connHelper = new SerialConnPanel(this, context, getContentView());
        configProvider = new ConnConfigProvider() {
            @Override
            public TicketPrinterCfgModel getConfig() {
                return printerCfg;
            }

            @Override
            public PrinterConfigPanel getPanel() {
                return connHelper;
            }

            @Override
            public String getDeviceAddress() {
                // Empty string when no serial device is marked selected.
                SerialDeviceModel serialDevice = SerialDeviceModel.getSelectItem(serialDevices);
                return serialDevice == null ? "" : serialDevice.getDevicePath();
            }

            @Override
            public int getBaudrate() {
                // Reads the rate back from the panel text, so picking "9600" in the baud dialog
                // yields 9600.
                return SafeUtil.toInt(connHelper.getDeviceExtraName());
            }
        };
        // bindConfig runs before any device list exists, so its markSelectedDevice call finds
        // nothing on first load; the search callback marks the device again.
        bindConfig();
        loadOptions();

    }

    private void loadOptions() {
        WtPrinterSdk.getInstance().findDevices(DevConnType.TYPE_SERIAL, new OnFindDeviceResult<String>() {
            @Override
            public void onResult(List<String> paths) {
                // A null result keeps the previous list.
                if (paths == null) {
                    return;
                }
                serialDevices.clear();
                serialDevices.addAll(SerialDeviceModel.make(paths));

                for (SerialDeviceModel serialDeviceModel : serialDevices) {
                    // The shown name is the path, so the device dialog displays paths and hands
                    // the path to the panel.
                    serialDeviceModel.setShowName(serialDeviceModel.getDevicePath());
                }
                if (printerCfg != null) {
                    markSelectedDevice(printerCfg.getDevConnFeature());
                }
                // Pushes the new list only if the dialog has already been created.
                if(deviceDialog != null) {
                    deviceDialog.setData(serialDevices);
                }
                if (deviceDialog != null) {
                    deviceDialog.refreshData();
                }
            }
        });
        baudrateList.clear();
        // With currentBaudrate 115200, only the 115200 entry starts selected and carries the extra
        // tip text; all others get a null extra.
        for (int i = 0; i < baudrates.length; i++) {
            int br = baudrates[i];
            BaudrateModel baudrateModel = new BaudrateModel(br);
            baudrateModel.setSelect(br == currentBaudrate);
            baudrateModel.setExtra(br==currentBaudrate?resources.getString(R.string.setting_printer_common_tips_07):null);
            baudrateModel.setShowName(String.valueOf(br));
            baudrateList.add(baudrateModel);
        }

        // A saved feature overrides the default selection: a saved 9600 selects only 9600 while
        // the tip stays on 115200, and a saved rate outside the table, such as 0, leaves none
        // selected.
        if (printerCfg != null) {
            DevConnFeature feature = printerCfg.getDevConnFeature();
            if (feature != null) {
                for (BaudrateModel item : baudrateList) {
                    if (feature.getBaudrate() == item.getBaudrate()) {
                        item.setSelect(true);
                    } else {
                        item.setSelect(false);
                    }
                }
            }
        }

        if (baudrateDialog != null) {
            baudrateDialog.setData(baudrateList);
        }

        if (baudrateDialog != null) {
            baudrateDialog.refreshData();
        }

    }

    private void bindConfig() {
        // Shows 115200 before any config is applied, so a new printer starts with the default
        // rate.
        connHelper.setDeviceExtraName(String.valueOf(115200));
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(resources.getString(R.string.setting_add_serial_printer));
        // Without a config the screen stays in add mode with the add title.
        if (printerCfg == null) {
            return;
        }

        DevConnFeature feature = printerCfg.getDevConnFeature();

        if (connHelper != null) {
            connHelper.setConfig(printerCfg);
            connHelper.setNameMode(printerCfg.getCfgType());

            if (feature != null) {
                connHelper.setPrinterName(printerCfg.getDevConnFeature().getName());
                connHelper.setPaperWidth(printerCfg.getDevConnFeature().getSpec());
                int baudrate = feature.getBaudrate();
                // A stored rate of 0 is treated as unset and falls back to 115200.
                if (baudrate == 0) {
                    baudrate = 115200;
                }
                connHelper.setDeviceExtraName(String.valueOf(baudrate));
            }

            connHelper.setMoneyBoxOn(printerCfg.isRelationMoneyBox());
            connHelper.setTicketPointType(printerCfg.getTicketPointType());
            connHelper.setKitchenPrintType(printerCfg.getTicketkitchenPrintType());
            connHelper.setPrintCount(printerCfg.getPrintCountModel());
            connHelper.setStartOn(printerCfg.getOpenStatus());
            connHelper.setCommodityScope(printerCfg.getPrintCommodityType());
            // The device name is only set when a connection feature exists.
            if (feature != null) {
                connHelper.setDeviceName(feature.getFeatrue());
            }
        }
        titleView.setText(resources.getString(R.string.setting_edit_serial_printer));
        if (feature != null) {
            markSelectedDevice(feature);
        }

    }


    public void setPrinterCfg(TicketPrinterCfgModel printerCfg) {
        this.printerCfg = printerCfg;
    }

    private void markSelectedDevice(DevConnFeature feature) {
        if (feature == null) {
            return;
        }
        for (SerialDeviceModel item : serialDevices) {
            // Devices without a path cannot match and are skipped.
            if(TextUtils.isEmpty(item.getDevicePath())) {
                continue;
            }
            // This loop only sets flags and does not clear them, so earlier selection flags
            // remain.
            if (item.getDevicePath().equals(feature.getFeatrue())) {
                item.setSelect(true);
            }
        }


        if (deviceDialog != null) {
            deviceDialog.refreshData();
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Refreshes the commodity count each time the screen becomes visible; connHelper is null
        // until initData has run.
        if (connHelper != null) {
            connHelper.loadShopCommodityCount();
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_common_printer_info_v2;
    }
}
