// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) Utils: finds the running Application (the app never
// calls init) and keeps the list of live activities for ActivityUtils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

final class Utils {
    private static Application sApplication;
    static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    private Utils() {
    }

    static synchronized Application getApp() {
        Application app = currentApplication();
        if (app != sApplication) {
            sApplication = app;
            ACTIVITY_LIST.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setTop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setTop(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (ACTIVITY_LIST) {
                        ACTIVITY_LIST.remove(activity);
                    }
                }
            });
        }
        return app;
    }

    private static void setTop(Activity activity) {
        synchronized (ACTIVITY_LIST) {
            ACTIVITY_LIST.remove(activity);
            ACTIVITY_LIST.addLast(activity);
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
