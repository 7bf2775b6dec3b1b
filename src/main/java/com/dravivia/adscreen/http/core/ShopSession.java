/*
 * Reads the current shop id and access token from the cashier's SessionManager on every call, so
 * nothing is cached here.
 */
package com.dravivia.adscreen.http.core;

import com.dravivia.pos.main.session.SessionManager;

/**
 * 当前门店与登录凭证（取自收银端的登录会话）
 */
public class ShopSession {

    public static long getShopId() {
        return SessionManager.getInstance().getShopId();
    }

    public static String getToken() {
        return SessionManager.getInstance().getAccessToken();
    }
}
