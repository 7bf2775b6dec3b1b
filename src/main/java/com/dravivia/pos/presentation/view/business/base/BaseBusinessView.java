/*
 * Base for business loaders that retry after a failed load. A failure or request error registers a
 * one-shot network listener. When the network comes back, it drops the listener and calls reload,
 * which by default calls the empty onRefresh. Subclasses override reload or onRefresh to do the
 * actual loading, and call onRelease or cancelRequests to drop a pending listener.
 */
package com.dravivia.pos.presentation.view.business.base;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.broadcast.NetworkChangedReceiver;
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 业务数据加载的基类：加载失败后等网络恢复时重新加载
 */
public abstract class BaseBusinessView implements BaseView {

    private static final String TAG = "BaseBusinessView";

    private NetworkChangedReceiver.NetworkListener networkListener;

    /**
     * 数据加载失败
     */
    protected void onLoadFailed() {
        registerNetworkRestoreListener();
    }

    /**
     * 请求出错
     */
    protected void handleRequestError() {
        registerNetworkRestoreListener();
    }

    /**
     * 读取时缓存为空
     */
    protected void onCacheEmpty() {
        reload();
    }

    protected void onRelease() {
        unregisterNetworkRestoreListener();
    }

    protected void cancelRequests() {
        unregisterNetworkRestoreListener();
    }

    protected synchronized void registerNetworkRestoreListener() {
        // At most one listener is kept, so repeated failures do not stack registrations. Without
        // an App instance nothing is registered and no retry happens.
        if (networkListener != null || App.getInstance() == null) {
            return;
        }
        networkListener = new NetworkChangedReceiver.NetworkListener(App.getInstance()) {
            @Override
            protected void onNetworkChanged(boolean connected) {
                if (connected) {
                    Logger.t(TAG).d(BaseBusinessView.this.getClass().getSimpleName() + " ### 网络恢复，重新加载");
                    // The listener is dropped before reloading, so a reload that fails again can
                    // register a fresh one.
                    unregisterNetworkRestoreListener();
                    onNetworkStateRestore();
                }
            }
        };
        networkListener.register();
    }

    protected synchronized void unregisterNetworkRestoreListener() {
        if (networkListener != null) {
            networkListener.unregister();
            networkListener = null;
        }
    }

    /**
     * 网络恢复
     */
    public void onNetworkStateRestore() {
        reload();
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        onRefresh();
    }

    public void onRefresh() {
    }
}
