// Stand-in for Jasonchenlijian's FastBle (com.clj.fastble) BleDevice: a Bluetooth LE device.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice mDevice;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }
}
