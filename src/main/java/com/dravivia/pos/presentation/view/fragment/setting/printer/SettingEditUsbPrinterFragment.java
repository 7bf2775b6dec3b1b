/*
 * Edit screen for a USB ticket printer. It fills a PrinterSettingPanel from the saved config,
 * lists the USB devices found by the printer SDK in a RecyclerView with single selection, and
 * wires the back, save and test buttons. Save and test both ask the anonymous ConnTypeMapper for a
 * connection feature, then save or test it; save also pops the screen. The device list instance is
 * shared with the adapter, so each change to it is followed by a notify call.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.model.setting.UsbDeviceModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.EmptyViewWrapper;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DeviceConnUtils;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DevConnType;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改USB小票打印机
 */
public class SettingEditUsbPrinterFragment extends BaseBackFragment implements View.OnClickListener {
    private TicketPrinterCfgModel printerCfg;
    private RecyclerView recyclerView;
    private UsbDevicesAdapter devicesAdapter;
    /**
     * Same instance passed to the adapter; it is cleared and refilled in place, never replaced.
     */
    private List<UsbDeviceModel> usbDevices = new ArrayList<>();
    private PrinterSettingPanel sectionPanel;
    private TextView titleView;
    /**
     * Built at the end of setupViews; onClick and buildFeature rely on it.
     */
    private ConnTypeMapper connController;

    public static SettingEditUsbPrinterFragment newInstance(TicketPrinterCfgModel printerCfg) {
        SettingEditUsbPrinterFragment fragment = new SettingEditUsbPrinterFragment();
        fragment.setPrinterCfg(printerCfg);
        return fragment;
    }

    @Override
    protected void initData() {
        setupViews();
    }

    private void setupViews() {
        // The panel spans two layout parts that hold the printer settings.
        sectionPanel = new PrinterSettingPanel(context, findViewById(R.id.ll_part01), findViewById(R.id.ll_part02));
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_usb_device_list);
        devicesAdapter = new UsbDevicesAdapter(context, usbDevices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(devicesAdapter);
        devicesAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clearing every flag first keeps exactly one device selected: after clicking
                // position 2, only item 2 is marked.
                UsbDeviceModel.cleanSelect(usbDevices);
                usbDevices.get(position).setSelect(true);
                devicesAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        View emptyView = findViewById(R.id.rl_empty_view);
        TextView mEmptyMessage = (TextView) findViewById(R.id.empty_text_msg);
        mEmptyMessage.setText(context.getString(R.string.cashier_usb_device_list_is_empty));

        // Attaches the empty-state view, with the no-USB-device message, to the device list.
        EmptyViewWrapper emptyViewWrapper = new EmptyViewWrapper();
        emptyViewWrapper.setRecyclerView(recyclerView);
        emptyViewWrapper.setEmptyView(emptyView);
        emptyViewWrapper.setEmptyEnabled(true);
        emptyViewWrapper.attach();

        findViewById(R.id.rl_back_btn).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.bt_printer_test).setOnClickListener(this);

        // Results arrive asynchronously, so the markSelectedUsb call made from fillForm may run on
        // an empty list; the saved device is marked again when the results arrive.
        WtPrinterSdk.getInstance().findDevices(DevConnType.TYPE_USB, new OnFindDeviceResult<UsbDevice>() {
            @Override
            public void onResult(List<UsbDevice> usbDeviceList) {
                // The list is cleared even on a null result, so a failed or empty search shows no
                // devices.
                usbDevices.clear();
                if ((usbDeviceList != null) && (usbDeviceList.size() > 0)) {
                    usbDevices.addAll(UsbDeviceModel.make(usbDeviceList));
                }
                if (printerCfg != null) {
                    markSelectedUsb(printerCfg.getDevConnFeature());
                }
                devicesAdapter.notifyDataSetChanged();
            }
        });

        // fillForm only touches the panel, title and device list, so it can run before
        // connController exists.
        fillForm();
        connController = new ConnTypeMapper() {


            @Override
            public TicketPrinterCfgModel getPrinterCfg() {
                return printerCfg;

            }

            @Override
            public PrinterSettingPanel getSectionPanel() {
                return sectionPanel;
            }

            @Override
            public String getUsbPath() {
                // Returns "" when nothing is selected; otherwise returns the feature string
                // DeviceConnUtils derives from the UsbDevice, the same form markSelectedUsb
                // compares against.
                UsbDeviceModel usbDevice = UsbDeviceModel.getSelectItem(usbDevices);
                return usbDevice == null ? "" : DeviceConnUtils.getUsbFeature(usbDevice.getUsbDevice());
            }
        };

    }

    private void fillForm() {

        // A null config means a new printer, and the form keeps its layout defaults.
        if (printerCfg == null) {
            return;
        }

        if (sectionPanel != null) {
            sectionPanel.setPrinterNameMode(printerCfg.getCfgType());
            // A non-null config must carry a connection feature, as its name and paper spec are
            // read directly.
            sectionPanel.setPrinterName(printerCfg.getDevConnFeature().getName());
            sectionPanel.setPaperWidth(printerCfg.getDevConnFeature().getSpec());
            sectionPanel.setMoneyBoxOn(printerCfg.isRelationMoneyBox());
            sectionPanel.setSettlePrintOn(printerCfg.isRelationSettlePrint());
            sectionPanel.setCountModel(printerCfg.getPrintCountModel());
        }

        markSelectedUsb(printerCfg.getDevConnFeature());
        // The title switches to the edit text only when a config was passed in.
        titleView.setText(resources.getString(R.string.setting_edit_usb_printer));
    }


    public void setPrinterCfg(TicketPrinterCfgModel printerCfg) {
        this.printerCfg = printerCfg;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                pop();
                break;
            case R.id.bt_save:
                // A user denied the ticket-info edit permission gets a notice and nothing is
                // saved.
                if (UserPermissionManager.getInstance().isDenied(UserPermission.SETTING_USE_TICKET_INFO_EDIT)) {
                    UserPermissionManager.showNoPermission(context);
                } else {
                    saveConfig();
                }
                break;
            case R.id.bt_printer_test:
                DevConnFeature feature = buildFeature();
                // If no feature can be built, the test is skipped.
                if (feature == null) {
                    return;
                }
                // The money-box flag defaults to false when there is no panel.
                connController.testConnection(AutoConnController.ConnType.TYPE_USB_TICKET, sectionPanel == null ? false : sectionPanel.isMoneyBoxOn(), feature);
                break;
        }
    }

    private void saveConfig() {
        DevConnFeature feature = buildFeature();
        if (feature == null) {
            return;
        }
        // Saves with the money-box and settle-print flags, each false without a panel, then closes
        // the screen.
        connController.saveFeature(feature, sectionPanel == null ? false : sectionPanel.isMoneyBoxOn(), sectionPanel == null ? false : sectionPanel.isSettlePrintOn());
        pop();
    }

    private DevConnFeature buildFeature() {
        // Delegates to connController, so it must not run before setupViews has assigned it.
        return connController.findFeature(1);
    }

    private void markSelectedUsb(DevConnFeature feature) {
        if (feature == null) {
            return;
        }
        for (UsbDeviceModel item : usbDevices) {
            // Each device is reduced to its USB feature string, and devices yielding none are
            // skipped.
            String path = DeviceConnUtils.getUsbFeature(item.getUsbDevice());
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Compared with isSameFeature rather than equals; the loop stops at the first match
            // and leaves other flags untouched.
            if (DeviceConnUtils.isSameFeature(path, feature.getFeatrue())) {
                item.setSelect(true);
                break;
            }
        }
        if (devicesAdapter != null) {
            devicesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_usb_printer_add_edit;
    }


    /**
     * Inner adapter binding each device model to a printer-device row.
     */
    public class UsbDevicesAdapter extends CommonAdapter<UsbDeviceModel> {

        public UsbDevicesAdapter(Context context, List<UsbDeviceModel> datas) {
            super(context, R.layout.adapter_item_printer_device, datas);
        }

        @Override
        protected void convert(ViewHolder holder, UsbDeviceModel item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, UsbDeviceModel item, int position) {
            // A null item returns early, so the recycled row keeps its old content.
            if (item == null) {
                return;
            }

            // Row text is the vendor id with the manufacturer name in parentheses;
            // getManufacturerName needs API 21, so older systems show for example "1208()".
            holder.setText(R.id.tv_device_name, String.format("%s(%s)", item.getUsbDevice().getVendorId(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? item.getUsbDevice().getManufacturerName() : ""));
            ImageView imageView = holder.getView(R.id.iv_select);
            // The select icon's selected state mirrors the model flag set by clicks and
            // markSelectedUsb.
            imageView.setSelected(item.isSelect());
        }

    }
}
