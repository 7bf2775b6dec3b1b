/*
 * Runs a repeating 30-minute timer on the main thread that tells every registered observer to
 * check for a new version. start posts the first tick one full interval later, and each tick
 * re-posts itself, so the chain keeps going once started. Observers can be added or removed from
 * any thread because the map is guarded by its own lock.
 */
package com.dravivia.pos.main.upgrade;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.MainThreadHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 定时检测版本更新：每隔一段时间在主线程通知观察者
 */
public class CheckVersionTimerTask {
    private static final String TAG = "CheckVersionTimerTask";

    // 检测间隔 30 分钟
    private static final long CHECK_INTERVAL = 30 * 60 * 1000L;

    private static final CheckVersionTimerTask INSTANCE = new CheckVersionTimerTask();

    /**
     * Keeps insertion order, so observers are notified in the order they registered. Adding with
     * an existing key replaces that observer.
     */
    private final Map<String, ICheckVersionObserver> observers = new LinkedHashMap<>();

    public interface ICheckVersionObserver {
        void onCheck();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Logger.t(TAG).d("定时检测版本更新");
            ICheckVersionObserver[] current;
            synchronized (observers) {
                // The snapshot is taken under the lock, so an observer can add or remove observers
                // inside onCheck without changing the map mid-iteration.
                current = observers.values().toArray(new ICheckVersionObserver[0]);
            }
            for (ICheckVersionObserver observer : current) {
                observer.onCheck();
            }
            MainThreadHelper.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private CheckVersionTimerTask() {
    }

    public static CheckVersionTimerTask getInstance() {
        return INSTANCE;
    }

    public void addObserver(String key, ICheckVersionObserver observer) {
        synchronized (observers) {
            observers.put(key, observer);
        }
    }

    public void removeObserver(String key) {
        synchronized (observers) {
            observers.remove(key);
        }
    }

    /**
     * 开始（或重新开始）计时
     */
    public synchronized void start() {
        // Removing the pending tick first stops repeated start calls from running two chains. The
        // wait restarts from zero.
        MainThreadHelper.getHandler().removeCallbacks(tick);
        MainThreadHelper.postDelayed(tick, CHECK_INTERVAL);
    }
}
