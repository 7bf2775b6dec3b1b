/*
 * Adds or edits a USB ticket printer configuration. initViews builds a PrinterConfigPanel and a
 * ConnConfigProvider, and both share this fragment's model, presenter and usbDevices list. It then
 * starts a USB device search. The search callback refills usbDevices and gives each device a
 * display name. It hands the list to the selection dialog if that dialog already exists, and
 * preselects the device that matches the saved configuration. A null model means a new printer:
 * the panel stays empty and the title reads as "add".
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.model.setting.UsbDeviceModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DeviceConnUtils;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DevConnType;

import java.util.ArrayList;
import java.util.List;

public class SettingEditUsbPrinterFragmentV2 extends BaseBackFragment {

    /**
     * Set through newInstance before the view is built; null when adding. deviceProvider.getConfig
     * returns this same reference.
     */
    private TicketPrinterCfgModel model;
    private PrinterConfigPanel presenter;
    private TextView titleView;
    /**
     * Gives the panel three things: the configuration, the panel itself, and the id of the
     * currently selected USB device.
     */
    ConnConfigProvider deviceProvider;
    /**
     * Built lazily on the first device pick and reused after that, so later searches must push new
     * data into it explicitly.
     */
    CommonSingleSelectionDialog selectionDialog;
    /**
     * One list instance is shared by the dialog, the provider and the search callback; the
     * callback clears and refills it rather than replacing it.
     */
    List<UsbDeviceModel> usbDevices = new ArrayList<>();

    public static SettingEditUsbPrinterFragmentV2 newInstance(TicketPrinterCfgModel model) {
        SettingEditUsbPrinterFragmentV2 fragment = new SettingEditUsbPrinterFragmentV2();
        fragment.setModel(model);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The presenter must exist before the search, because the search callback's selectDevice
        // writes the device name into it.
        setupPresenter();
        searchUsbDevices();
    }

    private void setupPresenter() {
        presenter = new PrinterConfigPanel(context, getRootView()) {
            @Override
            protected void onSelectDevice() {
                // The dialog is created once and only re-shown afterwards; its device list comes
                // from onViewsReady or from the search callback.
                if (selectionDialog == null) {
                    selectionDialog = new CommonSingleSelectionDialog(SettingEditUsbPrinterFragmentV2.this.context) {
                        @Override
                        protected void onViewsReady() {
                            // If the search has not returned yet, the list stays empty here; the
                            // search callback fills it in later.
                            if (!CollectionUtil.isEmpty(usbDevices)) {
                                setData(usbDevices);
                            }
                        }

                        @Override
                        protected String getTitle() {
                            return resources.getString(R.string.setting_printer_select_device_tips);
                        }

                        @Override
                        protected void onItemSelected(BaseSelectObject item) {
                            if (item == null) {
                                return;
                            }
                            // Only UsbDeviceModel items update the panel's device name; any other
                            // item type is ignored.
                            if (item instanceof UsbDeviceModel) {
                                UsbDeviceModel model = (UsbDeviceModel) item;
                                presenter.setDeviceName(model.getShowName());
                            }
                        }
                    };
                }
                selectionDialog.show();
            }

            @Override
            protected String getPrinterTypeName() {
                return SettingEditUsbPrinterFragmentV2.this.resources.getString(R.string.setting_printer_mode_tips_01);
            }

            @Override
            protected String getDeviceTip() {
                return SettingEditUsbPrinterFragmentV2.this.resources.getString(R.string.setting_printer_mode_tips_03);
            }

            @Override
            protected ConnConfigProvider getTester() {
                // Returns the field as it is when called; deviceProvider is assigned only after
                // this panel object is created.
                return deviceProvider;
            }

            @Override
            protected void onClose() {
                pop();
            }

            @Override
            protected AutoConnController.ConnType getConnType() {
                return AutoConnController.ConnType.TYPE_USB_TICKET;
            }
        };

        deviceProvider = new ConnConfigProvider() {
            @Override
            public TicketPrinterCfgModel getConfig() {
                return model;
            }

            @Override
            public PrinterConfigPanel getPanel() {
                return presenter;
            }

            @Override
            public String getDeviceAddress() {
                // Reads the device flagged as selected in usbDevices. If no device is flagged, the
                // address is an empty string; otherwise it is the id DeviceConnUtils derives from
                // the UsbDevice.
                UsbDeviceModel info = UsbDeviceModel.getSelectItem(usbDevices);
                return info == null ? "" : DeviceConnUtils.getUsbDeviceId(info.getUsbDevice());
            }
        };

        // Runs last so that presenter is non-null when the saved values are copied into it.
        updateTitle();
    }

    /**
     * Sets the "add" title first; it is replaced with the "edit" title only after a non-null model
     * has been loaded into the panel.
     */
    private void updateTitle() {
        titleView = (TextView) findRootChildView(R.id.tv_title);
        titleView.setText(resources.getString(R.string.setting_add_usb_printer));
        // Adding a new printer: the "add" title stays and no panel fields are prefilled.
        if (model == null) {
            return;
        }
        if (presenter != null) {
            presenter.setConfig(model);
            presenter.setNameMode(model.getCfgType());
            presenter.setPrinterName(model.getDevConnFeature().getName());
            presenter.setPaperWidth(model.getDevConnFeature().getSpec());
            presenter.setMoneyBoxOn(model.isRelationMoneyBox());
            presenter.setTicketPointType(model.getTicketPointType());
            presenter.setKitchenPrintType(model.getTicketkitchenPrintType());
            presenter.setPrintCount(model.getPrintCountModel());
            presenter.setStartOn(model.getOpenStatus());
            presenter.setCommodityScope(model.getPrintCommodityType());
        }
        this.titleView.setText(resources.getString(R.string.setting_edit_usb_printer));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_common_printer_info_v1;
    }

    public void setModel(TicketPrinterCfgModel model) {
        this.model = model;
    }

    /**
     * This screen ignores bus events.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    private void searchUsbDevices() {
        WtPrinterSdk.getInstance().findDevices(DevConnType.TYPE_USB, new OnFindDeviceResult<UsbDevice>() {
            @Override
            public void onResult(List<UsbDevice> devices) {
                // Clears first so a repeated search does not duplicate entries; a null or empty
                // result leaves the list empty.
                usbDevices.clear();
                if (devices != null && devices.size() > 0) {
                    usbDevices.addAll(UsbDeviceModel.make(devices));
                }
                // Each device is shown as "vendorId(manufacturer)"
                for (UsbDeviceModel info : usbDevices) {
                    int vendorId = info.getUsbDevice().getVendorId();
                    String mName = "";
                    // UsbDevice.getManufacturerName exists only from API 21, so older devices show
                    // an empty name; for example, vendor id 1234 becomes "1234()".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mName = info.getUsbDevice().getManufacturerName();
                    }
                    info.setShowName(vendorId + "(" + mName + ")");
                }
                // The dialog exists only after the user has opened the picker at least once.
                if (selectionDialog != null) {
                    selectionDialog.setData(usbDevices);
                }
                // When editing, the saved connection feature picks out the stored device in the
                // fresh list.
                if (model != null) {
                    selectDevice(model.getDevConnFeature());
                }
            }
        });
    }

    /**
     * Flags the first device whose non-empty id matches the feature's stored value and shows its
     * name. Devices with no id are skipped. If nothing matches, no flag is set and the panel name
     * stays as it was.
     */
    private void selectDevice(DevConnFeature connFeature) {
        if (connFeature == null) {
            return;
        }
        for (UsbDeviceModel info : usbDevices) {
            String id = DeviceConnUtils.getUsbDeviceId(info.getUsbDevice());
            if (TextUtils.isEmpty(id) || !DeviceConnUtils.matchesFeature(id, connFeature.getFeatrue())) {
                continue;
            }
            info.setSelect(true);
            presenter.setDeviceName(info.getShowName());
            break;
        }
        // Redraws the open dialog so the new selection flag is visible.
        if (selectionDialog != null) {
            selectionDialog.refreshData();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the shop commodity count each time the screen becomes visible.
        if (presenter != null) {
            presenter.loadShopCommodityCount();
        }
    }
}
