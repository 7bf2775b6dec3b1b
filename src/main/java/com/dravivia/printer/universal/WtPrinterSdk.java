/*
 * Single entry point for printer use. One instance holds, per connection type, the
 * AutoConnController that connect created. print, openBox and disconnect look that controller up
 * by the same type key. The expected order is init, connect, then print or openBox, then
 * disconnect, which drops the entry. Without a stored controller, print and openBox only log an
 * error. Device discovery uses its own short-lived controller and stores nothing.
 */
package com.dravivia.printer.universal;

import android.content.Context;

import com.dravivia.printer.universal.driver.PrinterController;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.ConnectCallback;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DevConnType;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 打印服务入口：查找设备、按连接类型连接打印机、打印、开钱箱、断开连接。
 * 使用前需以 init 传入 Context。
 */
public class WtPrinterSdk {

    private static final String TAG = "WtPrinterSdk";

    /**
     * Set by init to the application context. Both fields hold the same object, and every
     * controller is built with it, so init must run before any other call.
     */
    public static Context context;
    public static Context appContext;

    private static WtPrinterSdk instance;

    /**
     * 各连接类型当前连接所用的控制器，键为连接类型
     */
    private final Map<Integer, AutoConnController> controllers = new ConcurrentHashMap<>();

    private WtPrinterSdk() {
    }

    public static void init(Context c) {
        // A null context is ignored and leaves any earlier value in place.
        if (c == null) {
            return;
        }
        context = c.getApplicationContext();
        appContext = context;
    }

    public static WtPrinterSdk getInstance() {
        if (instance == null) {
            synchronized (WtPrinterSdk.class) {
                if (instance == null) {
                    instance = new WtPrinterSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 查找设备
     *
     * @param devConnType DevConnType.TYPE_USB 返回 UsbDevice，DevConnType.TYPE_SERIAL 返回设备路径
     */
    public void findDevices(int devConnType, OnFindDeviceResult result) {
        // A separate controller is created just for discovery. Connection types other than USB and
        // serial return without calling result.
        PrinterController controller = new AutoConnController(context).getPrinterController();
        if (devConnType == DevConnType.TYPE_USB) {
            controller.bindUsb();
        } else if (devConnType == DevConnType.TYPE_SERIAL) {
            controller.bindSerial();
        } else {
            return;
        }
        controller.findDevices(result);
    }

    /**
     * 连接打印机
     */
    public void connect(AutoConnController.ConnType connType, DevConnFeature feature, ConnectCallback callback) {
        AutoConnController controller = new AutoConnController(context);
        // The controller is stored before autoConn runs. A second connect for the same type
        // replaces the earlier controller without disconnecting it. A null connType is never
        // stored, so print cannot reach that connection.
        if (connType != null) {
            controllers.put(connType.getType(), controller);
        }
        controller.autoConn(connType, feature, callback);
    }

    /**
     * 打印小票或标签
     */
    public void print(DevConnFeature feature, BasePrintParam param) {
        // The lookup key is feature.getType(), which has to equal the connType.getType() used in
        // connect. A null feature takes the not-connected path.
        PrinterController controller = feature == null ? null : getController(feature.getType());
        if (controller == null) {
            PrinterLog.error(TAG, "打印机未连接 ### feature = " + feature);
            return;
        }
        controller.print(param);
    }

    /**
     * 打开钱箱
     */
    public void openBox(int connType) {
        PrinterController controller = getController(connType);
        if (controller == null) {
            PrinterLog.error(TAG, "打印机未连接，无法打开钱箱 ### connType = " + connType);
            return;
        }
        controller.openBox();
    }

    /**
     * 本次打印结束，断开连接
     */
    public void disconnect(int connType) {
        // The entry is removed before onDisConnect is called, so later calls for this type find no
        // controller. An unknown type does nothing.
        AutoConnController controller = controllers.remove(connType);
        if (controller != null) {
            controller.getPrinterController().onDisConnect();
        }
    }

    private PrinterController getController(int connType) {
        AutoConnController controller = controllers.get(connType);
        return controller == null ? null : controller.getPrinterController();
    }
}
