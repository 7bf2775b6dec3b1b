/*
 * Wraps one static call that sends the shop id as a long extra in an action-only broadcast through
 * the application context.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;
import android.content.Intent;

import com.dravivia.pos.main.App;

/**
 * 发送广播, 告诉其它应用店铺ID
 */

public class ShopIdBroadcaster {

    /**
     * 发送广播, 告诉其它应用店铺ID
     */
    public static void broadcastShopId(long shopId) {
        try {
            Context context = App.getContext();
            // With no application context nothing is sent, and any exception from sending is
            // printed and swallowed, so the caller never sees a failure.
            if (context == null) {
                return;
            }

            Intent data = new Intent();
            data.setAction("action.com.weitoo.pos.setshopid");
            // Receivers must read this extra as a long under the key shopId.
            data.putExtra("shopId", shopId);
            context.sendBroadcast(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
