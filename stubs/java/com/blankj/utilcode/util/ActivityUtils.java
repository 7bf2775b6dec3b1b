// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) ActivityUtils: the activity now in front.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static Activity getTopActivity() {
        Utils.getApp();
        synchronized (Utils.ACTIVITY_LIST) {
            for (int i = Utils.ACTIVITY_LIST.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITY_LIST.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return getTopActivityByReflect();
    }

    /**
     * For activities created before the lifecycle list was started: the live, unpaused one the ActivityThread holds.
     */
    private static Activity getTopActivityByReflect() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (!pausedField.getBoolean(record) && activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
