/*
 * Static helpers that send a broadcast with a given action and at most one extra, either a string
 * or a byte array, through the supplied context.
 */
package com.dravivia.pos.main.upgrade.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

public class BroadcastUtil {

    public static void sendBroadcast(Context context, String action, String extra) {

        Intent intent = new Intent();
        intent.setAction(action);
        // The value always goes under the fixed key "Extra", even when extra is null.
        intent.putExtra("Extra", extra);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastWithMessage(Context context, String action, String messageKey, String messageValue) {
        Logger.d("BroadcastUtil sendBroadcast ### action = " + action + " messageKey = " + messageKey + "  messageValue = " + messageValue);
        Intent intent = new Intent();
        intent.setAction(action);
        // With a null or empty key the intent is sent with no extra at all, and messageValue is
        // dropped.
        if (!TextUtils.isEmpty(messageKey)) {
            intent.putExtra(messageKey, messageValue);
        }
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastWithBytes(Context context, String action, String messageKey, byte[] bytes) {

        // Unlike the other two senders, this one catches any exception from sending and only
        // prints it, so callers never see it.
        try {
            Logger.d("BroadcastUtil sendBroadcast ### action = " + action + " messageKey = " + messageKey);
            Intent intent = new Intent();
            intent.setAction(action);

            if (!TextUtils.isEmpty(messageKey)) {
                intent.putExtra(messageKey, bytes);
            }

            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
