package com.dravivia.common.android.common.utils;

/**
 * 安全类型转换：null 或无法解析的值返回 0 / 空串，不抛异常
 */
public class SafeUtil {

    public static double toDouble(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toLong(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(value);
        }
    }

    public static Long toBLong(Object value) {
        return toLong(value);
    }

    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return (int) toDouble(value);
        }
    }

    public static Integer toInteger(Object value) {
        return toInt(value);
    }

    public static int paserString2Int(String value) {
        return toInt(value);
    }

    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
