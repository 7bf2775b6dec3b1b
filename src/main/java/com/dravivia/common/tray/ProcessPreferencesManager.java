/*
 * Wraps one named SharedPreferences file opened in multi-process mode, so values written by one
 * process can be read by another.
 */
package com.dravivia.common.tray;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多个进程（收银、推送、客显）共用的键值存储
 */
public class ProcessPreferencesManager {

    private static final String PREF_NAME = "process_shared_preferences";

    private final SharedPreferences preferences;

    private ProcessPreferencesManager(Context context) {
        // MODE_MULTI_PROCESS makes each get reload what another process wrote.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Builds a new wrapper on every call. All instances read the same file through the application
     * context.
     */
    public static ProcessPreferencesManager get(Context context) {
        return new ProcessPreferencesManager(context);
    }

    public void save(String key, int value) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        preferences.edit().putInt(key, value).commit();
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 0
     */
    public int getInt(String key) {
        // A stored 0 cannot be told apart from a key that was never saved.
        return preferences.getInt(key, 0);
    }
}
