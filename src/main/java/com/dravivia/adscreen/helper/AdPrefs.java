/*
 * Stores the ad module's own settings, such as the show switch and screen orientation, in one
 * private SharedPreferences file. get picks a typed getter from the runtime type of the default
 * value, and put picks a typed setter from the type of the value. A read must therefore pass a
 * default of the same type that was used when writing.
 */
package com.dravivia.adscreen.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivia.adscreen.AdServiceApp;

/**
 * 副屏广告模块自己的配置存储（开关、方向），由收银端的开关广播写入
 */
public class AdPrefs {

    private static final String PREF_NAME = "ad_screen_sp";

    private static SharedPreferences prefs() {
        return AdServiceApp.getInstance().getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取：Boolean / Integer / Long / String
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        // The default decides which getter runs. Any default other than Boolean, Integer or Long
        // is cast to String, so it must be a String or null.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
