/*
 * Builds API log lines by string concatenation, so a null data or message prints as null, and
 * objects print through their toString.
 */
package com.dravivia.common.android.common.utils;

/**
 * 接口请求日志的统一格式
 */
public class CommonTemplate {

    public static String formatApiRequestSuccessMessage(String action, Object data) {
        return action + " : data : " + data;
    }

    public static String formatApiRequestErrorMessage(String action, int code, String message) {
        return action + " : code : " + code + " , message : " + message;
    }
}
