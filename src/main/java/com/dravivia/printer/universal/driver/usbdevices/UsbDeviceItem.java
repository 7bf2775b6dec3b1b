package com.dravivia.printer.universal.driver.usbdevices;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: USB设备实体类
 * @see UsbDevice
 */
public class UsbDeviceItem {

    /**
     * USB设备实体类对象
     */
    private UsbDevice device;
    /**
     * 当前USB设备是否选中
     */
    private boolean checked;

    public UsbDevice getDevice() {
        return device;
    }

    public void setDevice(UsbDevice device) {
        this.device = device;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 将 USB设备实体类对象集合 {@link List<UsbDevice>} 包装成 {@link List<UsbDeviceItem>}
     * @param devices USB设备列表
     * @return UsbDeviceItem列表
     */
    public static List<UsbDeviceItem> wrapDevices(List<UsbDevice> devices){
        // A null input yields an empty, mutable list rather than null.
        List<UsbDeviceItem> itemList = new ArrayList<>();
        if(devices == null){
            return itemList;
        }

        for (UsbDevice device : devices){
            UsbDeviceItem item = new UsbDeviceItem();
            item.setDevice(device);
            // Every wrapped device starts unchecked, whatever state an earlier list held.
            item.setChecked(false);
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * 通过 {@link UsbDevice}对象 从 {@link UsbDeviceItem}列表 中查找 USB设备包装类
     * @param usbDevice USB设备类对象
     * @param itemList USB设备包装类列表
     * @return {@link UsbDeviceItem}对象
     */
    public static UsbDeviceItem findByDevice(UsbDevice usbDevice, List<UsbDeviceItem> itemList){
        // Matches by reference, not equals, so a UsbDevice object obtained separately for the same
        // hardware is not found; returns null on no match.
        for (UsbDeviceItem item : itemList){
            if(usbDevice == item.getDevice()){
                return item;
            }
        }
        return null;
    }

    /**
     * 重置 UsbDeviceItem 是否选中状态为 false
     * @param itemList USB设备包装类列表
     */
    public static void resetChecked(List<UsbDeviceItem> itemList){
        // Clears every item so a following selection leaves at most the one item it checks.
        for (UsbDeviceItem item : itemList){
            item.setChecked(false);
        }
    }

}
