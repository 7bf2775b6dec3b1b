package com.dravivia.common.android.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 实例：接口和推送消息里的日期都是 yyyy-MM-dd HH:mm:ss
 */
public class GsonFactory {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Gson customDateGson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    public static Gson getCustomWhitDateFormat() {
        return customDateGson;
    }
}
