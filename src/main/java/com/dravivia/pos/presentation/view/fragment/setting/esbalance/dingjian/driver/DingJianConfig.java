/*
 * Reads and writes the DingJian scale IP in global preferences under one key; getIpAddress returns
 * an empty string when nothing was saved.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver;

import com.fenbenor.electricscale.utils.SPGlobalUtils;

/**
 * 顶尖电子秤配置
 */
public final class DingJianConfig {

    private static final String IP_ADDRESS_KEY = "DingJianEsIpAddress";

    public static String getIpAddress() {
        return (String) SPGlobalUtils.get(IP_ADDRESS_KEY, "");
    }

    public static void saveIpAddress(String ipAddress) {
        SPGlobalUtils.put(IP_ADDRESS_KEY, ipAddress);
    }
}
