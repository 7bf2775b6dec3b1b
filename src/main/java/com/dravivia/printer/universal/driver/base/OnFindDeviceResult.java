/*
 * Delivers the devices that were found; the element type depends on the driver.
 */
package com.dravivia.printer.universal.driver.base;

import java.util.List;

/**
 * 查找设备结果回调：USB 打印机为 UsbDevice，串口打印机为设备路径
 */
public interface OnFindDeviceResult<T> {
    void onResult(List<T> list);
}
