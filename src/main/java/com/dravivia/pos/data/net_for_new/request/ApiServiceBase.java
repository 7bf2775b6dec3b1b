/*
 * Holds the callback that ApiServiceImpl passes with each request. setCallback overwrites it, so
 * the last value set is what later requests use.
 */
package com.dravivia.pos.data.net_for_new.request;

import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.data.net_for_new.business.ApiService;

public abstract class ApiServiceBase implements ApiService {

    protected IRequestCallback callback;

    public void setCallback(IRequestCallback callback) {
        this.callback = callback;
    }
}
