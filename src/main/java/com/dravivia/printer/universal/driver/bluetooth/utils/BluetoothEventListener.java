/*
 * Base broadcast receiver for Bluetooth discovery, device-found, adapter-state and bond-state
 * events, routing each action to its own hook. Subclasses must implement the four discovery and
 * state hooks; bond changes only log unless overridden. register and unregister must be called in
 * pairs on the same Context.
 */
package com.dravivia.printer.universal.driver.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravivia.printer.universal.driver.base.PrinterLog;

/**
 * 蓝牙广播：开始/结束搜索、发现设备、蓝牙开关状态、配对状态
 */
public abstract class BluetoothEventListener extends BroadcastReceiver {

    private static final String TAG = "BluetoothEventListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each action goes to exactly one hook, and any other action is ignored.
        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            btStartDiscovery(intent);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            btFinishDiscovery(intent);
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            btFoundDevice(intent);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            btStatusChanged(intent);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            btBondStatusChange(intent);
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver stays registered until unregister is called on a matching Context, so the
        // owner must unregister before that Context goes away.
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Unregistering a receiver that is not registered, including a second unregister, throws
        // IllegalArgumentException. It is caught and logged, so repeated teardown is harmless.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            PrinterLog.error(TAG, "蓝牙广播未注册");
        }
    }

    public abstract void btStartDiscovery(Intent intent);

    public abstract void btFinishDiscovery(Intent intent);

    public abstract void btFoundDevice(Intent intent);

    public abstract void btStatusChanged(Intent intent);

    /**
     * Not abstract, so subclasses override it only when they need pairing events.
     */
    public void btBondStatusChange(Intent intent) {
        PrinterLog.info(TAG, "蓝牙配对状态变化");
    }
}
