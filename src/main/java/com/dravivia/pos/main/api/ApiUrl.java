/*
 * Delegates path prefixing unchanged to ApiEndpoints.prefixBaseUrl, so both classes share one base
 * URL.
 */
package com.dravivia.pos.main.api;

/**
 * 会员接口地址：与 ApiEndpoints 使用同一服务器
 */
public class ApiUrl {

    public static String prefixBaseUrl(String path) {
        return ApiEndpoints.prefixBaseUrl(path);
    }
}
