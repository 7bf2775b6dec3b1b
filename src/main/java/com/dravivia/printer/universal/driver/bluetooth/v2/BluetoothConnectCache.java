/*
 * Keeps one map, shared across the process, from device address to the service and characteristic
 * pair that last accepted a test write. Later connections and prints to that address can then skip
 * probing. The connection handler fills the map after a successful probe write. The print service
 * reads it to choose the direct-print path, and a connection error removes the address again.
 */
package com.dravivia.printer.universal.driver.bluetooth.v2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙连接一旦成功，缓存serviceUuid 和 characterUuid 值
 */
public class BluetoothConnectCache {

    /**
     * Created lazily on the first getInstance call; the second null check under the class lock
     * keeps two threads from each building a cache.
     */
    private static BluetoothConnectCache instance;

    private Map<String, CachedConnection> connections;

    private BluetoothConnectCache() {
        this.connections = new HashMap<>();
    }

    public static BluetoothConnectCache getInstance() {
        if (instance == null) {
            synchronized (BluetoothConnectCache.class) {
                if (instance == null) {
                    instance = new BluetoothConnectCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored, and an existing entry for the same address is replaced, so one address maps
     * to at most one pair.
     */
    public synchronized void put(CachedConnection connection) {
        if (connection == null) {
            return;
        }
        if (connections.containsKey(connection.getAddress())) {
            connections.remove(connection.getAddress());
        }
        connections.put(connection.getAddress(), connection);
    }

    public synchronized void remove(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (connections.containsKey(address)) {
            connections.remove(address);
        }
    }

    /**
     * Returns null for a null or empty address and for an address that has no entry.
     */
    public CachedConnection get(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (!connections.containsKey(address)) {
            return null;
        }
        return connections.get(address);
    }

    public static class CachedConnection {

        private String address;
        private UUID serviceUuid;
        private UUID characteristicUuid;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public UUID getServiceUuid() {
            return serviceUuid;
        }

        public void setServiceUuid(UUID serviceUuid) {
            this.serviceUuid = serviceUuid;
        }

        public UUID getCharacteristicUuid() {
            return characteristicUuid;
        }

        public void setCharacteristicUuid(UUID characteristicUuid) {
            this.characteristicUuid = characteristicUuid;
        }
    }

}
