/*
 * Reads and writes the scale connection settings through SPGlobalUtils under fixed keys:
 * connection type, serial device path and baud rate. When nothing is stored, the getters fall back
 * to 1, an empty path and 9600. initContext hands the Context to SPGlobalUtils, which every getter
 * and setter here goes through.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.content.Context;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;

public class ConnectConfig {

    public static final String KEY_CONNECT_TYPE = "CFG_CONNECT_TYPE";
    public static final String KEY_CONNECT_SERIAL_DEVICE_PATH = "CFG_CONNECT_SERIAL_DEVICE_PATH";
    public static final String KEY_CONNECT_BAUDRATE = "CFG_CONNECT_BAUDRATE";

    public static void initContext(Context context) {
        SPGlobalUtils.setContext(context);
    }

    public static void setConnectType(int connectType) {
        SPGlobalUtils.put(KEY_CONNECT_TYPE, connectType);
    }

    public static int getConnectType() {
        Object result = SPGlobalUtils.get(KEY_CONNECT_TYPE, 1);
        Logger.d("getConnectType ### result = " + result);
        // The default 1 passed to get already covers a missing key. This check also turns a null
        // result into 1 before the cast.
        if (result != null) {
            return (int) result;
        }
        return 1;
    }

    public static void setSerialDevicePath(String deviceName) {
        SPGlobalUtils.put(KEY_CONNECT_SERIAL_DEVICE_PATH, deviceName);
    }

    public static String getSerialDevicePath() {
        // With no saved path this returns the empty-string default.
        return (String) SPGlobalUtils.get(KEY_CONNECT_SERIAL_DEVICE_PATH, "");
    }

    public static void setBaudRate(int baudRate) {
        SPGlobalUtils.put(KEY_CONNECT_BAUDRATE, baudRate);
    }

    public static int getBaudRate() {
        // The stored value is cast straight to int. With nothing saved, the default 9600 comes
        // back.
        return (int) SPGlobalUtils.get(KEY_CONNECT_BAUDRATE, 9600);
    }

}
