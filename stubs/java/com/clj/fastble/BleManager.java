// Stand-in for Jasonchenlijian's FastBle (com.clj.fastble) BleManager: connects to a Bluetooth LE device
// by address through Android's GATT API and writes to a characteristic in 20-byte packets, with the
// callbacks on the main thread. Without an enabled Bluetooth adapter every connect fails.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final int CODE_OTHER = 102;
    private static final int CODE_GATT = 101;
    private static final int PACKET_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnected = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private static class Connection {
        BleDevice device;
        BluetoothGatt gatt;
        boolean active;
        byte[][] packets;
        int next;
        BleWriteCallback writeCallback;
    }

    public void connect(String mac, final BleGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This stub calls onStartConnect before any check, so a disabled adapter still reports a
        // start. FastBle reports a disabled adapter through onConnectFail without calling
        // onStartConnect first.
        callback.onStartConnect();
        // A malformed address ends in onConnectFail here. FastBle passes the address straight to
        // getRemoteDevice, which throws IllegalArgumentException.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(new BleDevice(null), new BleException(CODE_OTHER, "Bluetooth not enable!"));
            return;
        }
        final Connection connection = new Connection();
        connection.device = new BleDevice(adapter.getRemoteDevice(mac));
        connection.gatt = connection.device.getDevice().connectGatt(application(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                    return;
                }
                gatt.close();
                final boolean wasConnected;
                synchronized (mConnected) {
                    wasConnected = mConnected.remove(connection.device.getMac()) != null;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasConnected) {
                            callback.onDisConnected(connection.active, connection.device, gatt, status);
                        } else {
                            callback.onConnectFail(connection.device, new BleException(CODE_GATT, "Gatt Exception Occurred! status " + status));
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect();
                    return;
                }
                synchronized (mConnected) {
                    mConnected.put(connection.device.getMac(), connection);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectSuccess(connection.device, gatt, status);
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                onPacketWritten(connection, characteristic, status);
            }
        });
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        Connection connection;
        synchronized (mConnected) {
            connection = mConnected.get(bleDevice.getMac());
        }
        BluetoothGattService service = connection == null ? null : connection.gatt.getService(UUID.fromString(uuidService));
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(uuidWrite));
        if (characteristic == null || data == null || data.length == 0) {
            fail(callback, connection == null ? "device is not connected" : "this characteristic not support write!");
            return;
        }
        synchronized (connection) {
            connection.packets = new byte[(data.length + PACKET_SIZE - 1) / PACKET_SIZE][];
            for (int i = 0; i < connection.packets.length; i++) {
                connection.packets[i] = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
            }
            connection.next = 0;
            connection.writeCallback = callback;
            writeNext(connection, characteristic);
        }
    }

    private void writeNext(Connection connection, BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(connection.packets[connection.next]);
        // This stub has no operate timeout, so if the stack never answers a packet, neither
        // callback method runs. FastBle fails the write once its operate timeout runs out, 5000 ms
        // by default.
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            BleWriteCallback callback = connection.writeCallback;
            connection.writeCallback = null;
            fail(callback, "gatt writeCharacteristic fail");
        }
    }

    private void onPacketWritten(Connection connection, BluetoothGattCharacteristic characteristic, int status) {
        synchronized (connection) {
            final BleWriteCallback callback = connection.writeCallback;
            if (callback == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connection.writeCallback = null;
                fail(callback, "Gatt Exception Occurred! status " + status);
                return;
            }
            final int current = ++connection.next;
            final int total = connection.packets.length;
            final byte[] justWrite = connection.packets[current - 1];
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteSuccess(current, total, justWrite);
                }
            });
            if (current < total) {
                writeNext(connection, characteristic);
            } else {
                connection.writeCallback = null;
            }
        }
    }

    private void fail(final BleWriteCallback callback, final String description) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(new BleException(CODE_OTHER, description));
            }
        });
    }

    public void disconnectAllDevice() {
        List<Connection> connections;
        synchronized (mConnected) {
            connections = new ArrayList<>(mConnected.values());
        }
        for (Connection connection : connections) {
            connection.active = true;
            connection.gatt.disconnect();
        }
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        synchronized (mConnected) {
            for (Connection connection : mConnected.values()) {
                devices.add(connection.device);
            }
        }
        return devices;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
