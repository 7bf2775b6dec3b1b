/*
 * Saves and reads loose settings in one private SharedPreferences file. The typed putter or getter
 * is chosen from the runtime type of the value, or of the default when reading. setContext must
 * run first, because getSp dereferences the static context and throws NullPointerException until
 * it is set.
 */
package com.fenbenor.electricscale.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 电子秤设置的全局存储；使用前先调用 setContext
 */
public class SPGlobalUtils {

    private static final String FILE_NAME = "electric_scale_global";

    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context when there is one, so the static field holds that rather
        // than the caller's context.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences getSp() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存，其他类型存为字符串
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved as its toString text: a Double 1.5 becomes the string "1.5".
            // A null value goes through putString as null.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        // The default decides the getter, so it must have the type the value was saved with. After
        // put(k, 1.5d), a Double default falls through to getString and returns the String "1.5".
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
