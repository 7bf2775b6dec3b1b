/*
 * Connects to a BLE device by address through FastBle and finds a GATT characteristic that accepts
 * a write, then reports the chosen service and characteristic to an IConnCallback. If the cache
 * already holds a pair for the address, that pair is returned after a short pause. Otherwise every
 * service/characteristic pair is listed and tried in turn with a one-space test write. Each write
 * failure advances itemIndex and calls tryNextItem again, so the walk continues from inside
 * FastBle callbacks until a write succeeds and is cached, or the list runs out.
 */
package com.dravivia.printer.universal.driver.bluetooth.v2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothConnectHandler {

    private static final String TAG = "BluetoothConnectHandler";

    private String address;
    private List<BleItem> bleItems;
    /**
     * Position of the pair being probed in bleItems; it starts at 0 and only grows, so one handler
     * walks the list once from the first pair.
     */
    private int itemIndex = 0;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Needs setAddress first; an empty address fails at once through onError without touching
     * BleManager.
     */
    public void connect2(final IConnCallback callback) {

        if (TextUtils.isEmpty(address)) {
            if (callback != null) {
                callback.onError("蓝牙服务连接失败,设备地址异常");
            }
            return;
        }

        BleManager.getInstance().connect(address, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Logger.t(TAG).d("onStartConnect...");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (callback != null) {
                    callback.onError(exception.getDescription());
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Logger.t(TAG).d("onConnectSuccess...");

                // A cached pair means this address was probed before, so the probe writes are
                // skipped.
                BluetoothConnectCache.CachedConnection connection =
                        BluetoothConnectCache.getInstance().get(address);

                if (connection == null) {

                    // collect every service/characteristic pair and probe them one by one
                    bleItems = new ArrayList<>();
                    // Pairs are listed in service order, then characteristic order, with no
                    // property check, so every characteristic becomes a candidate. Example: two
                    // services with 2 and 3 characteristics give five items, indexes 0 to 4.
                    List<BluetoothGattService> services = gatt.getServices();
                    for (BluetoothGattService service : services) {
                        UUID seviceUuid = service.getUuid();
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            UUID characteristicUuid = characteristic.getUuid();
                            BleItem item = new BleItem();
                            item.setServiceUuid(seviceUuid);
                            item.setCharacteristicUuid(characteristicUuid);
                            bleItems.add(item);
                        }
                    }

                    tryNextItem(bleDevice, callback);

                } else {

                    // Blocks the calling thread for 200 ms before reporting success; an interrupt
                    // only cuts the pause short.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onSuccess(bleDevice, connection.getServiceUuid(), connection.getCharacteristicUuid());
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Logger.t(TAG).d("蓝牙设备 ： " + address + " ---------> 断开连接...");
            }
        });
    }

    /**
     * An empty list and an exhausted list both end with the same onError message. Example: with
     * three items where indexes 0 and 1 fail, itemIndex reaches 2 and that item is written. If it
     * fails too, itemIndex becomes 3, which equals the size, and the attempt ends in onError.
     */
    private void tryNextItem(BleDevice bleDevice, final IConnCallback callback) {

        if (bleItems == null || bleItems.size() == 0) {
            if (callback != null) {
                callback.onError("蓝牙打印服务连接失败");
            }
            return;
        }

        if (itemIndex >= bleItems.size()) {
            if (callback != null) {
                callback.onError("蓝牙打印服务连接失败");
            }
            return;
        }

        BleItem item = bleItems.get(itemIndex);
        UUID serviceUuid = item.getServiceUuid();
        UUID characteristicUuid = item.getCharacteristicUuid();
        writeToCharacteristic(bleDevice, serviceUuid, characteristicUuid, callback);

    }

    /**
     * Any exception while encoding or issuing the write, such as a null UUID, ends the whole probe
     * with onError instead of trying the next pair.
     */
    private synchronized void writeToCharacteristic(final BleDevice bleDevice, final UUID serviceUuid,
                                                    final UUID characteristicUuid, final IConnCallback callback) {
        try {
            // a blank test write tells whether this characteristic accepts print data
            byte[] blank = " ".getBytes("gbk");

            BleManager.getInstance().write(bleDevice, serviceUuid.toString(), characteristicUuid.toString(), blank, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    System.out.println("发送数据到设备成功 " + "current = " + current + " total = " + total);

                    // Only a successful probe stores the pair, so the next connect2 or print for
                    // this address reuses it.
                    BluetoothConnectCache.CachedConnection connection = new BluetoothConnectCache.CachedConnection();
                    connection.setAddress(address);
                    connection.setServiceUuid(serviceUuid);
                    connection.setCharacteristicUuid(characteristicUuid);
                    BluetoothConnectCache.getInstance().put(connection);

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onSuccess(bleDevice, serviceUuid, characteristicUuid);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    System.out.println("发送数据到设备失败 -------> " + exception.getDescription());
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // Advances before recursing so the next call picks the following pair; the 100
                    // ms pause above runs first.
                    itemIndex++;
                    tryNextItem(bleDevice, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("蓝牙打印服务连接失败");
            }
        }
    }


    public interface IConnCallback {
        void onSuccess(BleDevice bleDevice, UUID serviceUuid, UUID characteristicUuid);

        void onError(String message);
    }

}
