/*
 * Integer type codes for device lookup; only USB and serial have constants here.
 */
package com.dravivia.printer.universal.driver.conn;

/**
 * 查找设备的连接类型，与 DevConnFeature 的 type 取值一致
 */
public class DevConnType {
    public static final int TYPE_USB = 1;
    public static final int TYPE_SERIAL = 2;
}
