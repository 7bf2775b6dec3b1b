/*
 * Wraps a device object of type T as a selectable list entry. The static helpers work only on
 * lists of Bluetooth devices.
 */
package com.dravivia.pos.domain.model.model.setting;

import android.bluetooth.BluetoothDevice;
import com.dravivia.pos.domain.model.model.BaseSelectObject;

import java.util.List;

public class DeviceModel<T> extends BaseSelectObject {
    private T device;

    public T getDevice() {
        return device;
    }

    public void setDevice(T device) {
        this.device = device;
    }

    /**
     * Returns the first entry marked selected. It returns null for a null list or when no entry is
     * selected.
     */
    public static DeviceModel<BluetoothDevice> getSelectItem(List<DeviceModel<BluetoothDevice>> list) {
        if (list == null) return null;
        for (DeviceModel<BluetoothDevice> model : list) {
            if (model.isSelect()) return model;
        }
        return null;
    }

    /**
     * 列表中是否已有该地址的设备
     */
    public static boolean isItemExist(List<DeviceModel<BluetoothDevice>> list, String address) {
        // Compares addresses exactly and skips entries without a device; a null list or address
        // gives false.
        if (list == null || address == null) return false;
        for (DeviceModel<BluetoothDevice> model : list) {
            if (model.getDevice() != null && address.equals(model.getDevice().getAddress())) return true;
        }
        return false;
    }
}
