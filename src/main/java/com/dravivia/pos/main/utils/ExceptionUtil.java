/*
 * Turns a Throwable's full stack trace into a string and writes it to the log under a fixed tag,
 * framed by two marker lines. Both methods return quietly on a null throwable.
 */
package com.dravivia.pos.main.utils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 错误信息工具类
 */
public class ExceptionUtil {

    private final static String TAG = "ExceptionUtil";

    /**
     * 获取异常描述信息
     */
    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return null;
        }
        String stackTraceString = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            // printStackTrace writes the trace, including any causes, into the StringWriter's
            // buffer, which is then read back as one string.
            t.printStackTrace(pw);
            stackTraceString = sw.getBuffer().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stackTraceString;
    }

    /**
     * 输出错误信息
     */
    public static void logStackTrace(Throwable t) {
        if (t == null) {
            return;
        }
        String stackTraceString = null;
        try {
            stackTraceString = getStackTraceString(t);
            // An empty or null result is replaced by fixed text so the log still shows that a
            // failure happened.
            if (TextUtils.isEmpty(stackTraceString)) {
                stackTraceString = "getStackTraceMessage is exception";
            }
            Logger.t(TAG).d("异常堆栈信息=========================================》");
            Logger.t(TAG).d(stackTraceString);
            Logger.t(TAG).d("异常堆栈信息=========================================》");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
