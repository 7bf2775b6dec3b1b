/*
 * Factory for ad requests. Each call to with builds a fresh RxRetrofitRequestExecutor bound to the
 * given callback, so every request has its own callback.
 */
package com.dravivia.adscreen.http.business.request.service;

import com.dravivia.adscreen.http.business.request.executor.RxRetrofitRequestExecutor;
import com.dravivia.common.network.IRequestCallback;

/**
 * 副屏广告请求入口：AdSourceService.with(callback).findAdSource(...)
 */
public class AdSourceService {

    public static BaseRequestService with(IRequestCallback callback) {
        BaseRequestService service = new RxRetrofitRequestExecutor();
        service.setCallback(callback);
        return service;
    }
}
