/*
 * Sends a byte array to a Bluetooth printer and blocks the calling thread until the write finishes
 * or fails. When the device is both in BleManager's connected list and in BluetoothConnectCache,
 * the data goes straight to the cached characteristic. Otherwise a new BluetoothConnectHandler
 * connects and probes first. The success, write failure, thrown exception and connection error
 * paths each call signalPrintDone, while print waits in awaitPrintDone on PrintLock, so prints run
 * one after another.
 */
package com.dravivia.printer.universal.driver.bluetooth.v2;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.util.ThreadUtil;

import java.util.List;
import java.util.UUID;

public class BluetoothPrintService {

    private static final String TAG = "BluetoohServiceV2";

    /**
     * Records a signal until the print thread consumes it. Guarded by PrintLock.lock.
     */
    private static boolean printDone;

    /**
     * Both lookups must succeed for the direct path. A live link with no cached pair, or a cached
     * pair with no live link, goes through connect2.
     */
    public void print(final String address, final byte[] data) {

        BleDevice bleDevice = findConnectedDevice(address);
        BluetoothConnectCache.CachedConnection connection = BluetoothConnectCache.getInstance().get(address);

        if (bleDevice != null && connection != null) {

            Logger.t(TAG).d("当前蓝牙设备已连接，直接打印...");
            writeData(bleDevice, connection.getServiceUuid(), connection.getCharacteristicUuid(), data);

        } else {

            Logger.t(TAG).d("当前蓝牙设备未连接，开始连接蓝牙服务...");
            BluetoothConnectHandler connectHandler = new BluetoothConnectHandler();
            connectHandler.setAddress(address);
            // The callback carries on with the print asynchronously, while print itself stays
            // blocked below until a signal arrives.
            connectHandler.connect2(new BluetoothConnectHandler.IConnCallback() {
                @Override
                public void onSuccess(BleDevice bleDevice, UUID serviceUuid, UUID characteristicUuid) {

                    Logger.t(TAG).d("onSuccess ### 蓝牙服务连接成功 ### 开始执行打印...");

                    // 打印业务数据
                    writeData(bleDevice, serviceUuid, characteristicUuid, data);
                }

                @Override
                public void onError(String message) {

                    Logger.t(TAG).d("onError ### 蓝牙服务连接失败 ### " + message);
                    ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastCommom.ToastShow(WtPrinterSdk.context, "蓝牙服务连接失败");
                        }
                    });
                    // Releases the waiting print, then clears the cached pair and drops every BLE
                    // connection, so the next print for this address connects and probes again.
                    signalPrintDone(true);
                    BluetoothConnectCache.getInstance().remove(address);
                    BleManager.getInstance().disconnectAllDevice();
                }
            });
        }

        // 等待数据写入完毕...
        awaitPrintDone(true);
        Logger.t(TAG).d("蓝牙服务 ### 打印结束...");
    }

    /**
     * BleManager may report progress per packet. Only the final packet (current == total, e.g. 3
     * of 3) releases the print thread. A thrown exception here is logged and releases it too.
     */
    private void writeData(BleDevice bleDevice, final UUID serviceUuid, final UUID characteristicUuid, byte[] data) {
        try {
            BleManager.getInstance().write(bleDevice, serviceUuid.toString(), characteristicUuid.toString(), data, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    if (current == total) {
                        Logger.t(TAG).d("蓝牙打印 ### 发送数据到设备成功 current = " + current + " total = " + total);
                        // 释放打印线程...
                        signalPrintDone(true);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    Logger.t(TAG).d("蓝牙打印 ### 发送数据到设备失败 ### exception = " + exception.getDescription());
                    signalPrintDone(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            signalPrintDone(true);
        }
    }

    /**
     * Sets printDone before signalling, so a signal that arrives before the print thread starts
     * waiting is not lost.
     */
    private void signalPrintDone(boolean done) {
        if (done) {
            try {
                PrintLock.lock.lock();
                printDone = true;
                PrintLock.condition.signal();
                PrintLock.lock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void awaitPrintDone(boolean done) {
        if (done) {
            try {
                PrintLock.lock.lock();
                Logger.t(TAG).d("打印核心线程进入阻塞状态，等待当前次打印完成...");
                // The loop rechecks the flag, so a signal recorded earlier returns at once and a
                // spurious wakeup waits again.
                while (!printDone) {
                    PrintLock.condition.await();
                }
                // Consumes the signal so the next print waits for its own completion.
                printDone = false;
                Logger.t(TAG).d("打印核心线程已唤醒状态，准备执行后续打印...");
                PrintLock.lock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches by exact MAC string equality; returns null when nothing is connected or no connected
     * device has this address.
     */
    private BleDevice findConnectedDevice(String address) {
        List<BleDevice> bleDevices = BleManager.getInstance().getAllConnectedDevice();
        if (CollectionUtil.isEmpty(bleDevices)) {
            return null;
        }
        for (BleDevice bleDevice : bleDevices) {
            if (bleDevice != null) {
                if (bleDevice.getMac().equals(address)) {
                    return bleDevice;
                }
            }
        }
        return null;
    }

}
