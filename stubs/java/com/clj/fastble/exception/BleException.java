// Stand-in for Jasonchenlijian's FastBle (com.clj.fastble) BleException: why a Bluetooth LE operation failed.
package com.clj.fastble.exception;

public class BleException {
    /**
     * FastBle also returns this code through getCode(), but this stub has no getter.
     */
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
