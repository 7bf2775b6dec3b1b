/*
 * Persists login-related JSON strings (permissions, login result, shop info, account info) in app
 * preferences through PreferenceUtil, one fixed key per kind, behind a lazily created singleton.
 * Each save ignores null or empty input, so an earlier stored value survives. Each getter falls
 * back to an empty string when nothing was stored.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.text.TextUtils;

import com.dravivia.pos.main.utils.PreferenceUtil;

public class LoginCache {
    private static LoginCache instance;
    private static final String PERMISSION_KEY = "TYPE_PROMISSION";
    private static final String LOGIN_RESULT_KEY = "TYPE_USER_LOGIN_RESULT";
    private static final String SHOP_INFO_KEY = "TYPE_SHOP_INFO";
    private static final String ACCOUNT_INFO_KEY = "TYPE_ACCOUNT_INFO";

    private LoginCache() {
    }

    public static LoginCache getInstance() {
        // Creation is checked twice, the second time under the class lock, so two threads racing
        // on first use cannot both construct an instance.
        if (instance == null) {
            synchronized (LoginCache.class) {
                if (instance == null) {
                    instance = new LoginCache();
                }
            }
        }
        return instance;
    }

    public void savePermission(String data) {
        // Null or empty data returns without writing, so none of the save methods can clear a
        // stored value.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(PERMISSION_KEY, data);
    }

    public String getPermission() {
        // Yields "" when the key is absent; the cast requires whatever was stored under this key
        // to be a String.
        return (String) PreferenceUtil.get(PERMISSION_KEY, "");
    }

    public void saveLoginResult(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(LOGIN_RESULT_KEY, data);
    }

    public String getLoginResult() {
        return (String) PreferenceUtil.get(LOGIN_RESULT_KEY, "");
    }

    public void saveShopInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(SHOP_INFO_KEY, data);
    }

    public String getShopInfo() {
        return (String) PreferenceUtil.get(SHOP_INFO_KEY, "");
    }

    public void saveAccountInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(ACCOUNT_INFO_KEY, data);
    }

    public String getAccountInfo() {
        return (String) PreferenceUtil.get(ACCOUNT_INFO_KEY, "");
    }
}
