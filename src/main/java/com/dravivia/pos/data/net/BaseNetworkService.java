/*
 * Base for the network repositories: its constructor builds two ApiService instances through
 * ApiClient, from createService and createLongTimeoutService, which subclasses use as protected
 * fields.
 */
package com.dravivia.pos.data.net;

import com.dravivia.pos.data.net.api.ApiClient;
import com.dravivia.pos.data.net.api.ApiService;

public class BaseNetworkService {
    protected ApiService apiService;
    protected ApiService apiServiceAlt;

    public BaseNetworkService(){
        apiService = ApiClient.createService(ApiService.class);
        apiServiceAlt = ApiClient.createLongTimeoutService(ApiService.class, true);
    }
}
