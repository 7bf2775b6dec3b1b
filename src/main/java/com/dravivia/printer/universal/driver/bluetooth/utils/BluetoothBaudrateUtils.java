/*
 * Helpers that read the low-power marker from a baudrate, check whether Bluetooth is usable, and
 * start or stop device discovery.
 */
package com.dravivia.printer.universal.driver.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙打印机的连接特征用波特率区分经典蓝牙与低功耗蓝牙（BLE）
 */
public class BluetoothBaudrateUtils {

    /**
     * 低功耗蓝牙打印机的波特率标记；其余取值（默认 0）为经典蓝牙
     */
    public static final int BAUDRATE_LOW_POWER = 1;

    public static boolean isLowPowerBaudrate(int baudrate) {
        return baudrate == BAUDRATE_LOW_POWER;
    }

    public static boolean isReady(BluetoothAdapter adapter) {
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Cancels a running scan before starting a new one, so repeated calls restart discovery. A
     * null adapter does nothing.
     */
    public static void startDiscovery(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
