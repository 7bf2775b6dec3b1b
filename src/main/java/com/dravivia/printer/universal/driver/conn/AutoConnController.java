/*
 * Turns a saved connection feature into a connected driver. autoConn binds the matching driver in
 * PrinterController, sets the paper spec, then passes a DeviceConfigModel whose callback reports
 * the connect result. USB first lists devices and picks the one whose vendor_product feature
 * matches. Serial and Bluetooth use the feature as a path or address together with the stored
 * baudrate. Network uses the feature as the host on the default port. The constructor sets up the
 * SDK context before building the controller.
 */
package com.dravivia.printer.universal.driver.conn;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.PrinterController;
import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.driver.net.NetPrinter;

import java.util.List;

/**
 * 按连接特征绑定对应驱动并连接打印机，连接结果通过回调返回；需在子线程调用
 */
public class AutoConnController {

    private static final String TAG = "AutoConnController";

    private PrinterController printerController;

    public AutoConnController(Context context) {
        WtPrinterSdk.init(context);
        printerController = new PrinterController();
        printerController.init(context);
    }

    public PrinterController getPrinterController() {
        return printerController;
    }

    public void autoConn(ConnType connType, final DevConnFeature feature, final ConnectCallback callback) {
        PrinterLog.info(TAG, "自动连接打印机 ### connType = " + connType + " feature = " + feature);
        // Missing input reports an error through the callback, when one is given, instead of
        // throwing.
        if (connType == null || feature == null) {
            if (callback != null) {
                callback.onConnError(ConnErrorCode.CODE_DEFAULT.getCode(), "打印机配置异常");
            }
            return;
        }
        switch (connType) {
            case TYPE_USB_TICKET:
            // Label and ticket USB printers share this path; both bind the USB driver.
            case TYPE_USB_LABEL:
                printerController.bindUsb();
                // Every branch follows the same order: bind the driver, set the spec, then hand
                // over the config that starts the connect.
                printerController.setTicketSpec(new TicketSpec(feature.getSpec()));
                printerController.findDevices(new OnFindDeviceResult<UsbDevice>() {
                    @Override
                    public void onResult(List<UsbDevice> list) {
                        // For example, a feature of "1234_5678" matches the device with vendor id
                        // 1234 and product id 5678. When nothing matches, the flow ends with an
                        // error callback.
                        UsbDevice device = DeviceConnUtils.findDevice(feature.getFeatrue(), list);
                        if (device == null) {
                            if (callback != null) {
                                callback.onConnError(ConnErrorCode.CODE_DEFAULT.getCode(), "未找到USB打印机");
                            }
                            return;
                        }
                        // USB needs neither a path nor a baudrate, so they are null and 0.
                        printerController.setDeviceConfig(new DeviceConfigModel(device, null, 0, callback));
                    }
                });
                break;
            case TYPE_SERIAL:
                printerController.bindSerial();
                printerController.setTicketSpec(new TicketSpec(feature.getSpec()));
                printerController.setDeviceConfig(new DeviceConfigModel(null, feature.getFeatrue(), feature.getBaudrate(), callback));
                break;
            case TYPE_NETWORK:
                printerController.bindNet();
                printerController.setTicketSpec(new TicketSpec(feature.getSpec()));
                // Network features carry only the IP address, so the port is always
                // NetPrinter.DEFAULT_PORT.
                printerController.setDeviceConfig(new DeviceConfigModel(feature.getFeatrue(), NetPrinter.DEFAULT_PORT, callback));
                break;
            case TYPE_BLUETOOTH:
                printerController.bindBluetooth();
                printerController.setTicketSpec(new TicketSpec(feature.getSpec()));
                // Uses the same constructor as serial: the feature is the Bluetooth address, and
                // the baudrate selects classic or low-power mode.
                printerController.setDeviceConfig(new DeviceConfigModel(null, feature.getFeatrue(), feature.getBaudrate(), callback));
                break;
        }
    }

    /**
     * 连接类型，取值与 DevConnFeature 的 type 一致
     */
    public enum ConnType {
        /**
         * These numbers also serve as the SharedPreferences keys in DeviceConnUtils.
         */
        TYPE_USB_TICKET(1),
        TYPE_SERIAL(2),
        TYPE_NETWORK(3),
        TYPE_USB_LABEL(4),
        TYPE_BLUETOOTH(5);

        private int type;

        ConnType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
