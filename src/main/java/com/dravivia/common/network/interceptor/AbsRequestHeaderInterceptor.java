package com.dravivia.common.network.interceptor;

import okhttp3.Interceptor;

/**
 * 给每个请求加公共请求头的拦截器，由应用实现 intercept
 */
public abstract class AbsRequestHeaderInterceptor implements Interceptor {
}
