/*
 * Holds one pending USB permission request: the broadcast action that keys it in
 * USBPermission.pendingRequests, the context used to unregister the receiver, and the callback.
 */
package com.dravivia.weight.usb;

import android.content.Context;

public class PermissionRequest {
    public String action;
    public Context context;
    public USBPermission.PermissionCallback callback;

    public PermissionRequest(String action, Context context, USBPermission.PermissionCallback callback) {
        this.action = action;
        this.context = context;
        this.callback = callback;
    }
}
