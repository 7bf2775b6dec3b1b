/*
 * Refreshes and clears the in-memory configuration caches. refreshAll checks connectivity,
 * optionally calls onRefreshStart, then starts a worker thread that fires every loader. In waiting
 * mode that thread polls the loaders' ready flags every 200 ms for about 5 seconds, then calls
 * onRefreshEnd on the main thread. onRefreshStart and onRefreshEnd are empty hooks for subclasses.
 * clearCache releases or resets the caches, including several that refreshAll does not reload.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.helper.cashier.MobilePayConfigManager;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.business.supplier.SupplierHelper;
import com.dravivia.pos.presentation.view.dialog.member.MemberFaceFeatureSyncHandler;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;
import com.dravivia.pos.presentation.view.fragment.setting.EmployeeInfoQueryHandler;
import com.dravivia.pos.presentation.view.fragment.setting.ShopInfoQueryHelper;

public class CacheRefreshHelper {

    /**
     * 刷新全部缓存数据
     *
     * @param needWaitLoadAll 是否需要等待查询数据完成后再回调 onRefreshEnd
     */
    public void refreshAll(Context context, boolean needWaitLoadAll) {
        // With no network the whole refresh is skipped after a toast, so neither hook is called.
        if (!NetworkUtils.isConnected()) {
            ToastCommom.ToastShow(context,
                    context.getResources().getString(R.string.txt_network_not_connect));
            return;
        }
        // onRefreshStart fires only in waiting mode, the same mode in which onRefreshEnd is later
        // called. It runs on the caller's thread before the worker starts.
        if (needWaitLoadAll) {
            onRefreshStart();
        }
        // The loaders and the waiting loop run on a new thread, so the caller's thread never
        // blocks on the 200 ms sleeps.
        new Thread(() -> refreshConfigs(needWaitLoadAll)).start();
    }

    public void onRefreshStart() {
    }

    /**
     * The readiness check below covers seven of these nine loaders; the supplier and number-plate
     * loads are not waited for.
     */
    private void refreshConfigs(boolean needWaitLoadAll) {
        MobilePayConfigManager.getInstance().queryMobilePayConfig();
        CashierConfigureHelper.getInstance().load();
        TicketTemplateCache.getInstance().loadConfigure();
        TasteCache.getInstance().loadTastes();
        WaiterManager.getInstance().loadWaiters(false);
        ShopInfoQueryHelper.getInstance().queryShopInfo();
        EmployeeInfoQueryHandler.getInstance().queryEmployeeInfo();
        SupplierHelper.getInstance().load();
        NumberPlateManager.getInstance().load(SessionManager.getInstance().getShopId());

        if (needWaitLoadAll) {
            long now = System.currentTimeMillis();
            // Sleeps 200 ms per pass and gives up once more than 5000 ms have passed, which is
            // about 25 passes at most. It then proceeds, so onRefreshEnd is called whether or not
            // everything loaded.
            while (!isConfigLoaded()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; polling continues until the configs are ready
                    // or the time runs out.
                    e.printStackTrace();
                }

                long internal = System.currentTimeMillis() - now;
                if (internal > 5000) {
                    Logger.d("收银端配置数据查询状态 ### 查询时间超过5秒， 结束轮询查询");
                    break;
                }
            }

            // This line is also reached after a timeout break, not only when every flag is set.
            Logger.d("收银端配置数据查询状态 ### 查询操作全部已完成， 结束轮询查询");
            // The loop runs on the worker thread, so the end hook is posted to the main thread,
            // where subclasses can update views.
            MainThreadHelper.runOnMainThread(() -> notifyRefreshed());
        }
    }

    private void notifyRefreshed() {
        onRefreshEnd();
    }

    public void onRefreshEnd() {

    }

    /**
     * Logs each flag, then returns true only when all seven are set. Any false flag keeps the
     * refresh loop polling until the 5-second limit.
     */
    private boolean isConfigLoaded() {

        boolean mobilePayConfigure = MobilePayConfigManager.getInstance().isQueryIdle();
        boolean cashierConfigure = CashierConfigureHelper.getInstance().isLoaded();
        boolean ticketConfigure = TicketTemplateCache.getInstance().isLoaded();
        boolean tasteConfigure = TasteCache.getInstance().isLoaded();
        boolean waiterConfigure = WaiterManager.getInstance().isReady();
        boolean shopInfoConfigure = ShopInfoQueryHelper.getInstance().isIdle();
        boolean employeeConfigure = EmployeeInfoQueryHandler.getInstance().isIdle();
        Logger.d("收银端配置数据查询状态" +
                " mobilePayConfigure = " + mobilePayConfigure +
                " cashierConfigure = " + cashierConfigure +
                " ticketConfigure = " + ticketConfigure +
                " tasteConfigure = " + tasteConfigure +
                " waiterConfigure = " + waiterConfigure +
                " shopInfoConfigure = " + shopInfoConfigure +
                " employeeConfigure = " + employeeConfigure
        );
        return mobilePayConfigure && cashierConfigure && ticketConfigure
                && tasteConfigure && waiterConfigure && shopInfoConfigure
                && employeeConfigure;
    }

    /**
     * Runs synchronously on the caller's thread and calls neither refresh hook. The context is
     * used only to reach the member face-feature handler.
     */
    public void clearCache(Context context) {
        Logger.d("清除内存缓存数据");
        CommodityCategoryCache.getInstance().clear();
        CashierConfigureHelper.getInstance().release();
        CommodityBillHelper.getInstance().reset();
        TasteCache.getInstance().release();
        TicketTemplateCache.getInstance().release();
        WaiterManager.getInstance().reset();
        NumberPlateManager.getInstance().clear();
        UserPermissionManager.getInstance().clear();
        MobilePayConfigManager.getInstance().release();
        EmployeeInfoQueryHandler.getInstance().release();
        SupplierHelper.getInstance().clear();
        MemberFaceFeatureSyncHandler.getInstance(context).reset();
        ShopInfoQueryHelper.getInstance().release();
    }
}
