/*
 * Shares one lock and its condition across all BluetoothPrintService instances for the
 * print-completion handshake.
 */
package com.dravivia.printer.universal.driver.bluetooth.v2;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PrintLock {

    public static Lock lock = new ReentrantLock();
    public static Condition condition = lock.newCondition();

}
