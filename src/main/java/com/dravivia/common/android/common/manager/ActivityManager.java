/*
 * Keeps open activities in registration order. getTopActivity scans backward for the newest one
 * that is not finishing. finishOther finishes every activity whose exact class is not in the keep
 * list.
 */
package com.dravivia.common.android.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 记录打开着的 Activity（BaseActivity 创建时登记、销毁时注销）
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        // Null and duplicate registrations are ignored, so each activity appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最后登记且未结束的 Activity，没有时返回 null
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束除给定类型以外的所有 Activity
     */
    public void finishOther(Class<?>... keepClasses) {
        List<Class<?>> keep = Arrays.asList(keepClasses);
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activities) {
                // Matches the exact runtime class, so a subclass of a kept class is still
                // finished.
                if (!keep.contains(activity.getClass())) {
                    toFinish.add(activity);
                }
            }
        }
        // finish runs outside the lock and on each activity's UI thread. This method does not
        // modify the list itself.
        for (final Activity activity : toFinish) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
