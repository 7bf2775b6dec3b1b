/*
 * Small helpers: null-or-empty checks for strings and collections, and the current Wi-Fi gateway
 * as a dotted string read from the DHCP information.
 */
package com.fenbenor.electricscale.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Collection;

public class AppUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 当前WIFI的网关（路由器）地址，没有时返回空字符串
     */
    public static String getRouterIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // A missing Wi-Fi service, missing DHCP info or a zero gateway all yield an empty string,
        // never null.
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return "";
        }
        int gateway = dhcpInfo.gateway;
        return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
    }
}
