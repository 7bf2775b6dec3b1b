/*
 * Supplies the base URL, which RetrofitService asks for on every getService call.
 */
package com.dravivia.common.network.config;

/**
 * 接口根地址（以 / 结尾）
 */
public interface BaseUrlGetter {

    String baseUrl();
}
