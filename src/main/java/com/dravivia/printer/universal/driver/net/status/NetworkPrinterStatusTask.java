/*
 * Checks every configured network printer. Subclasses supply the list, and checkStatus hands each
 * entry to a new watcher that probes it asynchronously. Every entry except the last is flagged
 * with more, so the callback can tell when the results for one check end. An empty list produces a
 * single error status instead.
 */
package com.dravivia.printer.universal.driver.net.status;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.printer.universal.driver.base.PrinterLog;

import java.util.List;

/**
 * description: 网络打印机状态检测任务
 */
public abstract class NetworkPrinterStatusTask {
    private static final String TAG = "NetworkPrinterStatusTas";

    /**
     * 检测网络打印机状态
     */
    public void checkStatus(NetworkPrinterStatusWatcher.IConnectCallBack callBack) {
        // 获得网络打印机所有配置
        List<PrinterStatus> configs = loadConfigs();
        if(CollectionUtil.isEmpty(configs)) {
            PrinterLog.info(TAG, "网络打印机状态检测任务 ### 网络打印机配置列表为空...");
            reportNoConfig(callBack);
        } else {
            for(int i=0; i<configs.size(); i++) {
                PrinterStatus status = configs.get(i);
                // With three configs, indexes 0 and 1 get more = true and index 2 gets false.
                status.setMore(i < configs.size() - 1);
                // A new watcher for each entry gives every probe its own socket field.
                new NetworkPrinterStatusWatcher().queryStatus(status, callBack);
            }
        }
    }

    /**
     * 加载网络打印机所有配置
     */
    protected abstract List<PrinterStatus> loadConfigs();

    /**
     * 没有网络打印机配置
     */
    public static void reportNoConfig(NetworkPrinterStatusWatcher.IConnectCallBack callBack) {
        // Builds a new status object, so more stays false and host and port stay unset; error code
        // 1000 marks the no-config case.
        PrinterStatus status = new PrinterStatus();
        status.setStatus(1);
        status.setErrorCode(1000);
        status.setErrorMessage("没有网络打印机配置");
        if(callBack != null) callBack.onError(status);
    }

    /**
     * 网络打印机配置异常
     */
    public static void reportConfigError(PrinterStatus status, NetworkPrinterStatusWatcher.IConnectCallBack callBack) {
        // Changes the caller's status object in place, keeping its host, port and more flag; error
        // code 999 marks an empty host or zero port.
        status.setStatus(1);
        status.setErrorCode(999);
        status.setErrorMessage("打印机配置异常");
        if(callBack != null) callBack.onError(status);
    }
}
