/*
 * Checked exception with a message, thrown by Pl2303Device for any failed step.
 */
package com.dravivia.weight.usb.pl2303hxa;

/**
 * PL2303 设备操作失败
 */
public class Pl2303Exception extends Exception {

    public Pl2303Exception(String message) {
        super(message);
    }
}
