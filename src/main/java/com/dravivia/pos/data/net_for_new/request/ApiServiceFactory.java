/*
 * Returns a new ApiServiceImpl on every call, typed as ApiServiceBase so the caller can set its
 * callback.
 */
package com.dravivia.pos.data.net_for_new.request;

import com.dravivia.pos.data.net_for_new.business.ApiServiceImpl;

public abstract class ApiServiceFactory {

    public static ApiServiceBase create(){
        return new ApiServiceImpl();
    }

}
