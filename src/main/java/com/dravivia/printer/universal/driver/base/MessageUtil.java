/*
 * Logs a message and, when the SDK context is set, shows it as a toast posted to the UI thread, so
 * it can be called from any thread.
 */
package com.dravivia.printer.universal.driver.base;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.util.ThreadUtil;

/**
 * 打印模块提示信息，可在任意线程调用，提示在主线程显示
 */
public class MessageUtil {

    public static void show(final String msg) {
        PrinterLog.info("Printer", msg);
        // Without a context no toast can be shown, so the message is only logged.
        if (WtPrinterSdk.context == null) {
            return;
        }
        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastCommom.ToastShow(WtPrinterSdk.context, msg);
            }
        });
    }

    public static void showMessage(String msg) {
        show(msg);
    }
}
