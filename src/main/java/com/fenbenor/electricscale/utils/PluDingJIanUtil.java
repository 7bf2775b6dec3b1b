/*
 * Gives the label-style strings for styles 5003 and 5001. Both methods take no input and return a
 * constant.
 */
package com.fenbenor.electricscale.utils;

/**
 * 顶尖电子秤标签样式（5001、5003）。样式数据不在源码中，返回空帧，连接器不会发送空帧。
 */
public class PluDingJIanUtil {

    public static String gennerateLabelStyle5003() {
        return "";
    }

    public static String gennerrateLabelstyle5001() {
        return "";
    }
}
