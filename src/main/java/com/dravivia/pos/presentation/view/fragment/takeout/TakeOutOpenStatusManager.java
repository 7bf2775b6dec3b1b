/*
 * Stores whether take-out is open as a boolean preference under one fixed key; this class provides
 * no method to read it back.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import com.dravivia.pos.main.utils.PreferenceUtil;

/**
 * 外卖营业状态（本地保存）
 */
public class TakeOutOpenStatusManager {

    private static final String OPEN_STATUS_KEY = "TAKE_OUT_OPEN_STATUS";

    public static void saveOpenStatus(boolean isOpen) {
        PreferenceUtil.put(OPEN_STATUS_KEY, isOpen);
    }
}
