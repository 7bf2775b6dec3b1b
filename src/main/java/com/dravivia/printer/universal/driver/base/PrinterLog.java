/*
 * Thin wrappers over the Logger library with a tag per call. log, info and debug all write at
 * debug level, while error and logError write at error level.
 */
package com.dravivia.printer.universal.driver.base;

import com.orhanobut.logger.Logger;

/**
 * 打印模块日志
 */
public class PrinterLog {

    public static void log(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void info(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void debug(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void error(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    public static void logError(String tag, String msg) {
        Logger.t(tag).e(msg);
    }
}
