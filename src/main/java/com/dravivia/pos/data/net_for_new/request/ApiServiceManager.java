/*
 * getInstance builds a new manager, and with it a new service, on every call. request(callback)
 * therefore binds the callback to a fresh service. The null check never fires, because the
 * constructor always assigns a new instance.
 */
package com.dravivia.pos.data.net_for_new.request;

import com.dravivia.common.network.IRequestCallback;

public class ApiServiceManager {

    private ApiServiceBase service;

    private ApiServiceManager() {
        service = ApiServiceFactory.create();
    }

    public static ApiServiceManager getInstance() {
        return new ApiServiceManager();
    }

    public ApiServiceBase request(IRequestCallback callback) {
        if (service != null) {
            service.setCallback(callback);
        }
        return service;
    }
}
