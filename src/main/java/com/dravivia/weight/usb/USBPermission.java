/*
 * Asks Android for permission to use a USB device and reports the answer through
 * PermissionCallback. If permission is already held, the callback runs at once with true.
 * Otherwise the request is stored in pendingRequests under its broadcast action, one shared
 * receiver is registered for that action, and UsbManager shows the prompt. The receiver later runs
 * the matching callback, removes the entry and unregisters itself once no requests remain.
 */
package com.dravivia.weight.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

public class USBPermission {

    public interface PermissionCallback {
        /**
         * The returned boolean is not used by this class.
         */
        boolean callback(boolean granted);
    }

    /**
     * Shared by every caller and read on the receiver's thread; entries live from
     * requestPermissionForAction until their broadcast arrives.
     */
    static Map<String, PermissionRequest> pendingRequests = new HashMap<>();

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //动作
            String action = intent.getAction();
            if (pendingRequests.containsKey(action)){
                PermissionRequest permissionRequest = pendingRequests.get(action);
                if (permissionRequest.callback != null){
                    // A missing extra counts as denied.
                    permissionRequest.callback.callback(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                }
                pendingRequests.remove(action);
                if (pendingRequests.isEmpty()){
                    // Unregistered through the context of the request just answered, so it stays
                    // registered while any other request is outstanding.
                    permissionRequest.context.unregisterReceiver(receiver);
                }
            }
        }
    };

    public static boolean hasPermission2(Context context, UsbDevice usbDevice) {
        return UsbHelper.getUsbManager(context).hasPermission(usbDevice);
    }

    public static boolean requestPermission2(Context context, UsbDevice usbDevice, PermissionCallback permissionCallback) {
        // Builds the action from the current time in milliseconds so each request gets its own
        // key.
        return requestPermissionForAction(context, usbDevice,"action" + System.currentTimeMillis(), permissionCallback);
    }
    public static boolean requestPermissionForAction(Context context, UsbDevice usbDevice, String action, PermissionCallback permissionCallback) {
        if (hasPermission2(context, usbDevice)) {
            if (permissionCallback != null){
                permissionCallback.callback(true);
            }
            // Returns true only when permission was already granted; false means the answer
            // arrives later through the callback.
            return true;
        }
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), 0);
        IntentFilter filter = new IntentFilter(action);
        filter.addAction(action);
        context.registerReceiver(receiver, filter);
        PermissionRequest permissionRequest = new PermissionRequest(action,context,permissionCallback);
        pendingRequests.put(action, permissionRequest);
        UsbHelper.getUsbManager(context).requestPermission(usbDevice, permissionIntent);
        return false;
    }



}
