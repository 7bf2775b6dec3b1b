/*
 * Wraps Android UsbDevice objects as selectable list items named by each device's name. Static
 * helpers build such a list, find the selected item and clear all selections.
 */
package com.dravivia.pos.domain.model.model.setting;

import android.hardware.usb.UsbDevice;
import com.dravivia.pos.domain.model.model.BaseSelectObject;

import java.util.ArrayList;
import java.util.List;

public class UsbDeviceModel extends BaseSelectObject {
    private UsbDevice usbDevice;

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public static List<UsbDeviceModel> make(List<UsbDevice> devices) {
        List<UsbDeviceModel> list = new ArrayList<>();
        if (devices == null) return list;
        for (UsbDevice device : devices) {
            UsbDeviceModel model = new UsbDeviceModel();
            model.usbDevice = device;
            // Elements must be non-null, because each one is dereferenced to read its name; only a
            // null list as a whole is tolerated.
            model.setShowName(device.getDeviceName());
            list.add(model);
        }
        return list;
    }

    public static UsbDeviceModel getSelectItem(List<UsbDeviceModel> list) {
        if (list == null) return null;
        for (UsbDeviceModel model : list) {
            // Returns the first selected item in list order, or null if none is selected.
            if (model.isSelect()) return model;
        }
        return null;
    }

    public static void cleanSelect(List<UsbDeviceModel> list) {
        if (list == null) return;
        for (UsbDeviceModel model : list) {
            model.setSelect(false);
        }
    }
}
