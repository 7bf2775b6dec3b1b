/*
 * Finds USB devices by vendor and product id through a UsbManager cached in static fields.
 * updateContext refetches the manager only when a different Context object is passed, compared by
 * reference, so repeated calls with the same context reuse one service lookup.
 */
package com.dravivia.weight.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsbHelper {
    private static String TAG = "";
    private static UsbManager usbManager;
    private static Context appContext;

    private static void updateContext(Context context) {
        if (appContext != context) {
            Log.i(TAG, "updateAllStatic");
            appContext = context;
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
    }

    public static UsbManager getUsbManager(Context context) {
        updateContext(context);
        return usbManager;
    }

    /**
     * 查找USB设备
     */
    public static List<UsbDevice> findDevices(Context context, int vendorId, int productId) {
        updateContext(context);
        Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
        List<UsbDevice> usbDevices = new ArrayList<>();
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            if (vendorId != -1 && usbDevice.getVendorId() != vendorId) continue;
            if (productId != -1 && usbDevice.getProductId() != productId) continue;
            usbDevices.add(usbDevice);
        }
        return usbDevices;
    }

    public static UsbDevice findDevice(Context context, int vendorId, int productId) {
        List<UsbDevice> ds = findDevices(context, vendorId, productId);
        // Returns the first match in the iteration order of the manager's device map, or null when
        // nothing matches.
        return ds.size() > 0 ? ds.get(0) : null;
    }

}
