/*
 * Static helpers that log a message at debug or error level through Logger under the given tag.
 */
package com.dravivia.common.log.util;

import com.orhanobut.logger.Logger;

/**
 * 带 tag 的日志
 */
public class MLog {

    public static void d(String tag, String message) {
        Logger.t(tag).d(message);
    }

    public static void e(String tag, String message) {
        Logger.t(tag).e(message);
    }
}
