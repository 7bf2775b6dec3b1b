/*
 * Holds one Gson instance, created at class load and shared by every caller of getDefault.
 */
package com.fenbenor.electricscale.utils;

import com.google.gson.Gson;

/**
 * 电子秤配置的 json 转换
 */
public class GsonFactory {

    private static final Gson gson = new Gson();

    public static Gson getDefault() {
        return gson;
    }
}
