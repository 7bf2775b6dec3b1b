/*
 * Keeps one process-wide list of the current shop's waiters, loaded through ApiServiceManager for
 * the session's shop id and converted from shop-assistant pages. A ready flag tells readers
 * whether a non-refresh load is still pending. As a BaseBusinessView, onRefresh triggers that kind
 * of load, and request errors are passed to handleRequestError. reset cancels requests, clears
 * state and drops the singleton, so the next getInstance builds a new manager.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.ShopAssistantModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.base.BaseBusinessView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 服务员数据管理
 */
public class WaiterManager extends BaseBusinessView {

    private static WaiterManager instance = null;
    private List<WaiterModel> waiters = new ArrayList<>();
    /**
     * Starts true and drops to false only while a loadWaiters(false) call is waiting for its
     * response.
     */
    private boolean ready = true;

    private WaiterManager() {}

    public static WaiterManager getInstance() {
        if (instance == null) {
            synchronized (TasteCache.class) {
                if (instance == null) {
                    instance = new WaiterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询服务员列表（加载服务员列表）
     * @param refresh 为 false 时在加载期间将数据标记为未就绪
     */
    public void loadWaiters(final boolean refresh) {
        // With refresh true (reloadWaiters), ready is left alone, so readers keep treating the
        // current list as usable during the reload.
        if (!refresh) {
            ready = false;
        }
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The payload is cast to a raw PageModel and treated as a page of
                // ShopAssistantModel.
                handleWaiterPage((PageModel) data);
            }

            public void handleWaiterPage(PageModel<ShopAssistantModel> waiterPageModel) {
                Logger.d("\u67e5\u8be2\u670d\u52a1\u5458\u6210\u529f ### data = " + waiterPageModel);
                // A null page keeps the previous list and only restores the ready flag.
                if (waiterPageModel == null) {
                    if (!refresh) {
                        ready = true;
                    }
                    return;
                }
                // 清空旧数据
                waiters.clear();
                // The list was cleared just before this, so a null or empty conversion leaves no
                // waiters rather than the old ones.
                List<WaiterModel> waiterModels = ShopAssistantModel.convert2WaiterModel(waiterPageModel.getList());
                if (!CollectionUtil.isEmpty(waiterModels)) {
                    waiters.addAll(waiterModels);
                }
                if (!refresh) {
                    ready = true;
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d("\u67e5\u8be2\u670d\u52a1\u5458\u5931\u8d25 message = " + errMsg);
                if (!refresh) {
                    ready = true;
                }
                // On error the previous list is kept, and ready is restored before the error
                // handling runs.
                WaiterManager.this.handleRequestError();
            }
        }).queryShopAssistants(SessionManager.getInstance().getShopId());
    }

    /**
     * 刷新服务员列表（重新加载服务员列表）
     */
    public void reloadWaiters() {
        loadWaiters(true);
    }

    /**
     * 获取服务员列（副本）
     */
    public List<WaiterModel> getWaiters() {
        return WaiterModel.clone(waiters);
    }

    /**
     * Setting instance to null does not affect callers still holding the old reference; they keep
     * using this emptied object.
     */
    public void reset() {
        cancelRequests();
        // 重置数据
        waiters.clear();
        // 重置加载标识
        ready = true;
        // 销毁实例
        instance = null;
    }

    /**
     * 返回数据加载标识
     */
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onRefresh() {
        // 刷新服务员列表
        loadWaiters(false);
    }

}
