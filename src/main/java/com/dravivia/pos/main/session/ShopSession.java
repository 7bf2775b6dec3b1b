/*
 * A singleton that asks SessionManager for the shop id on every call, so it always follows the
 * current session, including after logout.
 */
package com.dravivia.pos.main.session;

/**
 * 当前门店（取自登录会话）
 */
public class ShopSession {

    private static final ShopSession INSTANCE = new ShopSession();

    public static ShopSession getInstance() {
        return INSTANCE;
    }

    public long getShopId() {
        return SessionManager.getInstance().getShopId();
    }
}
