/*
 * Watches response statuses and, when the server answers 201, asks UserPermissionManager to
 * refresh the user's permissions. The response is returned unchanged.
 */
package com.dravivia.pos.data.net.api;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PermissionInterceptor implements Interceptor {

    private static final String TAG = "b";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        final Response response = chain.proceed(originalRequest);
        // Status 201 is taken as the server's signal that permissions changed, and every other
        // code is ignored.
        switch (response.code()) {
            case 201:
                Logger.t(TAG).d("权限发生变更，更新用户权限");
                UserPermissionManager.getInstance().refreshPermissions();
                break;
            default:
                break;
        }
        return response;
    }

}
