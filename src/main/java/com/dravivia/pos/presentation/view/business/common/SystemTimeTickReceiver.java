/*
 * Wraps a runtime-registered BroadcastReceiver for Intent.ACTION_TIME_TICK, which the system sends
 * once a minute, and forwards each tick to one listener. register() must be paired with
 * unregister() on the same context. unregister() also discards the receiver, so this instance does
 * not listen again afterwards.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 只要系统时间(HH:mm)发生变化就会收到广播
 */
public class SystemTimeTickReceiver {

    private OnTimeTickReceiverNotify listener;

    public SystemTimeTickReceiver() {
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, but it is checked again before notifying.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (listener != null) {
                    listener.onNotify();
                }
            }
        }
    };

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK cannot be received through a manifest-declared receiver, so this
        // runtime registration is the only way to get it.
        context.registerReceiver(receiver, filter);
    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregister a no-op instead of an unregister of a
            // receiver that is no longer registered.
            receiver = null;
        }
    }

    public void setOnNotifyListener(OnTimeTickReceiverNotify listener) {
        this.listener = listener;
    }

    public interface OnTimeTickReceiverNotify {
        void onNotify();
    }

}
