/*
 * Finds USB printers for label printing, lists them, and connects to the chosen one through a
 * PrinterController. startDiscovery must be called with the controller first. After a short delay
 * it scans and refills the list, and if the saved USB label device is among the results, it
 * connects to that device automatically without closing the dialog. A tap on a list item connects
 * and closes the dialog on success. Connection runs on a worker thread and its results are posted
 * to the main thread. On success it saves the device, caches a DevConnFeature, posts event 3 and
 * reports the feature; on failure it toasts and posts event 4. Subclasses supply onSearchStart and
 * onStatusUpdated.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.SettlePriceLabelMainEvent;
import com.dravivia.pos.presentation.view.adapter.setting.UsbPrinterListAdapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.LabelConnFeatureCache;
import com.dravivia.printer.universal.driver.PrinterController;
import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.IConnectCallBack;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DeviceConnUtils;
import com.dravivia.printer.universal.driver.usbdevices.UsbDeviceItem;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签打印机打印连接弹窗
 */
public abstract class UsbPrinterConnectDialog extends BaseDialog {

    /**
     * Created in the constructor on the main looper, so the delayed scan and the posted connection
     * results run on the UI thread.
     */
    private Handler mainHandler;;

    private PrinterController printerDriver;

    private RecyclerView printerListView;
    private UsbPrinterListAdapter printerListAdapter;

    /**
     * Both lists are cleared and refilled in place. The printerDevices object handed to the
     * adapter is therefore the one being updated, and tap positions index into it.
     */
    private List<UsbDevice> usbDevices = new ArrayList<>();
    private List<UsbDeviceItem> printerDevices = new ArrayList<>();

    private UsbDevice currentDevice;

    public UsbPrinterConnectDialog(Context context) {
        super(context);
        initHandler();
    }

    private void initHandler() {
        mainHandler = new android.os.Handler(Looper.getMainLooper());
    }

    @Override
    protected void initView() {
        printerListView = (RecyclerView) findViewById(R.id.rcv_printer_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getOwnerContext());
        printerListView.setLayoutManager(layoutManager);
        printerListAdapter = new UsbPrinterListAdapter(context, 0, printerDevices);
        printerListView.setAdapter(printerListAdapter);
        printerListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                connectPrinter(printerDevices.get(position), true);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void startDiscovery(PrinterController printerDriver) {
        this.printerDriver = printerDriver;
        // Waits 500 ms before calling onSearchStart and running the scan. printerDriver is set
        // first because the scan and later connections use it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSearchStart();
                searchUsbDevices();
            }
        }, 500);
    }

    private void searchUsbDevices() {
        printerDriver.findDevices(new OnFindDeviceResult<UsbDevice>() {
            @Override
            public void onResult(List<UsbDevice> devices) {
                usbDevices.clear();
                usbDevices.addAll(devices);

                printerDevices.clear();
                printerDevices.addAll(UsbDeviceItem.wrapDevices(usbDevices));

                // Looks up the device saved under the USB label connection type among the new
                // results. If the wrapped list holds a match, it is connected after 1500 ms with
                // dismissOnConnect false.
                final UsbDevice device = DeviceConnUtils.findDevice(DeviceConnUtils.getConnFeature(AutoConnController.ConnType.TYPE_USB_LABEL), devices);
                if (device != null) {
                    final UsbDeviceItem item = UsbDeviceItem.findByDevice(device, printerDevices);
                    if (item != null) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectPrinter(item, false);
                            }
                        }, 1500);
                    } else {
                        onStatusUpdated();
                    }
                } else {
                    onStatusUpdated();
                }
                if (printerListAdapter != null) {
                    printerListAdapter.notifyDataSetChanged();
                }
                // An empty scan still ends in onStatusUpdated and also shows a toast.
                if (usbDevices.size() == 0) {
                    onStatusUpdated();
                    Toast.makeText(context, "没有发现USB打印设备", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void connectPrinter(final UsbDeviceItem item, final boolean dismissOnConnect) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // bindUsb and setDeviceConfig run off the main thread, and the outcome arrives
                // through the IConnectCallBack.
                printerDriver.bindUsb();
                printerDriver.setDeviceConfig(new DeviceConfigModel(item.getDevice(), null, 0, new IConnectCallBack() {
                    @Override
                    public void onConnSuccess() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStatusUpdated();
                                Logger.d("USB设备连接成功");
                                DeviceConnUtils.saveConnDevice(item.getDevice(), AutoConnController.ConnType.TYPE_USB_LABEL);
                                EventBus.getDefault().post(new SettlePriceLabelMainEvent(3));

                                // Resets the checked state of the list before checking this item,
                                // so the connected entry is the one marked.
                                UsbDeviceItem.resetChecked(printerDevices);
                                item.setChecked(true);
                                printerListAdapter.notifyDataSetChanged();

                                DevConnFeature feature = new DevConnFeature();
                                // The current time in milliseconds serves as the feature id, so
                                // each successful connection gets a new id.
                                feature.setId(System.currentTimeMillis());
                                feature.setType(4);
                                feature.setSpec(0);
                                feature.setName("价签打印机");
                                feature.setFeatrue(DeviceConnUtils.getDeviceFeature(item.getDevice()));
                                LabelConnFeatureCache.saveConnFeature(feature);

                                if (resultCallback != null) {
                                    resultCallback.onResult(feature);
                                }

                                // True for a tap on a list item and false for the automatic
                                // reconnect after a scan, which keeps the dialog open.
                                if (dismissOnConnect) {
                                    dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnError(final int code, final String msg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStatusUpdated();
                                Logger.d("USB设备连接失败 code = " + code + " msg = " + msg);
                                ToastCommom.ToastShow("USB设备连接失败");
                                EventBus.getDefault().post(new SettlePriceLabelMainEvent(4));
                            }
                        });
                    }
                }));
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_price_label_printer_connect;
    }

    public abstract void onSearchStart();

    /**
     * Called after a scan that finds no saved device or no devices at all, and after every
     * connection success or failure.
     */
    public abstract void onStatusUpdated();

}
