package com.dravivia.common.android.common.utils;

import com.orhanobut.logger.Logger;

/**
 * 调试日志
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String message) {
        Logger.t(TAG).d(message);
    }

    /**
     * 广告播放调度的跟踪日志
     */
    public static void fff(String message) {
        Logger.t("fff").d(message);
    }
}
