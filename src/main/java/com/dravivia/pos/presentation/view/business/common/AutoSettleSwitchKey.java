/*
 * Builds the per-shop preference key for the scan auto-settle switch from the prefix, an
 * underscore and the session shop id, so shop 12 gets a key ending in "_12".
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.main.session.SessionManager;

public class AutoSettleSwitchKey {
    public static final String KEY_PREFIX = "SWITCH_USER_SCAN_QR_CODE_AUTO_SETTLE";

    /**
     * 获取店铺维度的扫码自动结算开关key
     */
    public static String getKeyForShop() {
        return KEY_PREFIX + "_" + SessionManager.getInstance().getShopId();
    }
}
