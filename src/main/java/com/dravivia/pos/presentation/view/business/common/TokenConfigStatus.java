/*
 * Reads and writes one integer status in app preferences under a fixed key, defaulting to 0 when
 * unset, with both accessors synchronized on the class.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.main.utils.PreferenceUtil;

public class TokenConfigStatus {

    public static final String KEY = "token_configuration_status";

    public static synchronized int getStatus() {
        return (int) PreferenceUtil.get(KEY, 0);
    }

    public static synchronized void setStatus(int status) {
        PreferenceUtil.put(KEY, status);
    }
}
