/*
 * Keeps int and string values in one SharedPreferences file opened in multi-process mode, so
 * several processes read and write the same keys. Each save goes through commitLocked, which holds
 * a class-wide monitor for threads in this process and an exclusive lock on a separate lock file
 * for other processes, and commits a freshly fetched editor while both are held. Reads go straight
 * to the preferences field.
 */
package com.dravivia.common.tray;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 多个进程（收银、推送、客显）共用的键值存储
 */
public class ProcessPreferencesManager {

    private static final String PREF_NAME = "process_shared_preferences";

    private final SharedPreferences preferences;

    private final Context context;

    private final File lockFile;

    private ProcessPreferencesManager(Context context) {
        this.context = context.getApplicationContext();
        lockFile = new File(this.context.getFilesDir(), PREF_NAME + ".lock");
        // MODE_MULTI_PROCESS makes each get reload what another process wrote.
        preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Builds a new manager on every call and keeps no instance, so saves are kept apart by the
     * monitor and the file lock, not by a shared object.
     */
    public static ProcessPreferencesManager get(Context context) {
        return new ProcessPreferencesManager(context);
    }

    public void save(String key, int value) {
        commitLocked(() -> context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).edit().putInt(key, value).commit());
    }

    public void save(String key, String value) {
        commitLocked(() -> context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit());
    }

    /**
     * 保存时持有各进程共用的文件锁，并先重新读取文件，写回时不丢掉其他进程刚保存的值
     */
    private void commitLocked(Runnable commit) {
        synchronized (ProcessPreferencesManager.class) {
            try (RandomAccessFile lock = new RandomAccessFile(lockFile, "rw")) {
                // The lock is released when try-with-resources closes the file. If opening or
                // locking throws IOException, the commit never runs and the value is not saved.
                lock.getChannel().lock();
                commit.run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 没有保存过时返回 0
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }
}
