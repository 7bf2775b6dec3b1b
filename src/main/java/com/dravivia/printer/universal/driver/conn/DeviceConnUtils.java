/*
 * Builds a USB feature string from vendor and product ids, and finds the device in a list that
 * matches a feature. Also stores the last connected USB feature for each connection type in
 * private SharedPreferences. Several methods are aliases of getUsbFeature and isSameFeature.
 */
package com.dravivia.printer.universal.driver.conn;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.dravivia.printer.universal.WtPrinterSdk;

import java.util.List;

/**
 * USB 设备特征：厂商号_产品号，重新插拔后不变；并记住各连接类型最近连接的设备
 */
public class DeviceConnUtils {

    private static final String SP_NAME = "printer_conn_device";

    /**
     * For example, vendor id 1208 and product id 514 give "1208_514". A null device gives an empty
     * string.
     */
    public static String getUsbFeature(UsbDevice device) {
        if (device == null) {
            return "";
        }
        return device.getVendorId() + "_" + device.getProductId();
    }

    public static String getUsbDeviceId(UsbDevice device) {
        return getUsbFeature(device);
    }

    public static String getDeviceFeature(UsbDevice device) {
        return getUsbFeature(device);
    }

    public static boolean isSameFeature(String feature, String other) {
        // A null or empty first argument never matches, so an empty feature cannot select a
        // device.
        return !TextUtils.isEmpty(feature) && feature.equals(other);
    }

    public static boolean matchesFeature(String feature, String other) {
        return isSameFeature(feature, other);
    }

    public static UsbDevice findDevice(String feature, List<UsbDevice> devices) {
        if (TextUtils.isEmpty(feature) || devices == null) {
            return null;
        }
        for (UsbDevice device : devices) {
            if (isSameFeature(getUsbFeature(device), feature)) {
                return device;
            }
        }
        return null;
    }

    public static void saveConnDevice(UsbDevice device, AutoConnController.ConnType connType) {
        // Keyed by the ConnType number; for example, TYPE_USB_TICKET is stored under "1". Ticket
        // and label USB printers are therefore remembered separately.
        getPreferences().edit().putString(String.valueOf(connType.getType()), getUsbFeature(device)).apply();
    }

    public static String getConnFeature(AutoConnController.ConnType connType) {
        // Returns an empty string when nothing was saved, and findDevice treats that as no match.
        return getPreferences().getString(String.valueOf(connType.getType()), "");
    }

    private static SharedPreferences getPreferences() {
        // Requires WtPrinterSdk.context to be set, which the AutoConnController constructor does.
        return WtPrinterSdk.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
