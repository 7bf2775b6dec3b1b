/*
 * Holds a public list of PL2303 devices that callers set and read; it starts as null.
 */
package com.dravivia.weight.usb.pl2303hxa;

import java.util.List;

/**
 * PL2303 串口驱动：可用设备列表
 */
public class Pl2303Driver {

    public List<Pl2303Device> deviceList;
}
