/*
 * Static pass-through: put and get forward unchanged to PreferenceUtil, which decides storage and
 * defaults.
 */
package com.dravivia.pos.main.utils;

/**
 * 简单键值存储（cashier_sp）
 */
public class SpUtil {

    public static void put(String key, Object value) {
        PreferenceUtil.put(key, value);
    }

    public static Object get(String key, Object defValue) {
        return PreferenceUtil.get(key, defValue);
    }
}
