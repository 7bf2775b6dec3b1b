/*
 * Tracks connectivity by registering a receiver for the CONNECTIVITY_ACTION broadcast. Each
 * broadcast is turned into a connected flag by isConnected and handed to the owning
 * NetworkListener, which calls onNetworkChanged only when the flag differs from its last value.
 * NetworkListener owns the receiver and its registration, and NetworkObserver also reports the
 * state once at registration.
 */
package com.dravivia.pos.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orhanobut.logger.Logger;

/**
 * 网络状态变化广播
 */
public class NetworkChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangedReceiver";

    private final NetworkListener listener;

    /**
     * Private, so receivers are made only by NetworkListener.register, each bound to exactly one
     * listener.
     */
    private NetworkChangedReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            listener.update(isConnected(context));
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络监听：register 后网络连通状态每次改变时回调 onNetworkChanged
     */
    public abstract static class NetworkListener {
        private final Context context;
        private NetworkChangedReceiver receiver;
        private boolean connected;

        public NetworkListener(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * A second call while already registered does nothing. The state is read before
         * registering, so the first broadcast, which may arrive right away, is compared against a
         * known value and dropped if it is unchanged.
         */
        public void register() {
            if (receiver != null) {
                return;
            }
            connected = isConnected(context);
            receiver = new NetworkChangedReceiver(this);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            onRegistered(connected);
        }

        protected void onRegistered(boolean connected) {
        }

        public void unregister() {
            if (receiver == null) {
                return;
            }
            // Unregistering a receiver the system no longer holds throws IllegalArgumentException.
            // It is caught so that receiver is still cleared and register can run again.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }

        /**
         * Example: registered while connected, a broadcast that reports connected is ignored,
         * while one that reports disconnected sets connected to false and calls
         * onNetworkChanged(false).
         */
        private void update(boolean nowConnected) {
            if (nowConnected == connected) {
                return;
            }
            connected = nowConnected;
            Logger.t(TAG).d("网络状态改变 ### connected = " + nowConnected);
            onNetworkChanged(nowConnected);
        }

        protected abstract void onNetworkChanged(boolean connected);
    }

    /**
     * 网络观察：注册时也回调一次当前状态（如同系统注册时送来的粘性广播），之后每次改变时回调
     */
    public abstract static class NetworkObserver extends NetworkListener {
        public NetworkObserver(Context context) {
            super(context);
        }

        @Override
        protected void onRegistered(boolean connected) {
            onNetworkChanged(connected);
        }
    }
}
