/*
 * Holds one service UUID and characteristic UUID pair. The connection handler collects these pairs
 * from a device's GATT services as write targets and probes them in order. Both fields stay null
 * until set.
 */
package com.dravivia.printer.universal.driver.bluetooth.v2;

import java.util.UUID;

public class BleItem {

    private UUID serviceUuid;
    private UUID characteristicUuid;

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

    @Override
    public String toString() {
        return "BleItem{" +
                "seviceUuid=" + serviceUuid +
                ", characteristicUuid=" + characteristicUuid +
                '}';
    }
}
