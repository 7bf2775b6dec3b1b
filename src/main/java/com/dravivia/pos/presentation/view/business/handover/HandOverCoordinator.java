/*
 * Drives a cashier hand-over from start to finish. The steps are an optional query of the shift's
 * figures through HandOverInfoQuerier, a wait for the ticket template cache, the server hand-over
 * through HandOverManager, then local clean-up and printing. Callers subclass it and override the
 * empty protected hooks (start, finished, query fail, queried, hand-over fail, success) to react.
 * queryAndAutoHandOver and startAutoHandOver lead into the same scheduled hand-over, while
 * queryAndPrintHandOver only queries and passes the model to onHandOverQueried. The queryer field
 * links the query stage to printing, and autoLogout decides whether failures still go on to
 * clean-up and the success hook.
 */
package com.dravivia.pos.presentation.view.business.handover;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.cashier.HandOverModel;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.dialog.cashier.ReserveAmountDialog;

public class HandOverCoordinator {
    private static final String TAG = "HandOverManager";

    private Context context;

    /**
     * When true, a failed query or a failed hand-over still carries on to clean-up and
     * onHandOverSuccess instead of stopping.
     */
    private boolean autoLogout;
    private boolean logoutAfterSuccess = true;

    private HandOverInfoQuerier queryer;

    public HandOverCoordinator(Context context) {
        // Only the application context is kept, so a subclass that needs an activity must hold its
        // own reference.
        this.context = context.getApplicationContext();
    }

    public void queryAndPrintHandOver() {
        onHandOverStart();

        queryer = new HandOverInfoQuerier(this.context) {

            @Override
            protected void onQuerySuccess() {
                // The finish hook runs before the model is handed over, so progress UI is already
                // closed when onHandOverQueried runs.
                onHandOverFinished();
                onHandOverQueried(queryer.getHandOverModel());
            }

            @Override
            protected void onQueryFail(int errCode, String errMsg) {
                onHandOverFinished();

                ToastCommom.ToastShow(HandOverCoordinator.this.context, HandOverCoordinator.this.context.getResources().getString(R.string.cashier_text_query_hand_over_data_fail));
                HandOverCoordinator.this.onQueryFail(errCode, errMsg);
            }
        };

        queryer.queryHandOverInfo2();
    }

    /**
     * 执行自动交接班
     */
    public void startAutoHandOver() {
        // Skips the query, so queryer keeps whatever an earlier call on this instance set. On a
        // fresh instance it is null and no ticket is printed afterwards.
        onHandOverStart();
        scheduleAutoHandOver();
    }

    public void queryAndAutoHandOver() {
        onHandOverStart();

        queryer = new HandOverInfoQuerier(this.context) {

            @Override
            protected void onQuerySuccess() {
                onHandOverQueried(queryer.getHandOverModel());

                scheduleAutoHandOver();
            }

            @Override
            protected void onQueryFail(int errCode, String errMsg) {
                // With autoLogout the finish hook is held back here, because the hand-over still
                // follows and calls it.
                if(!autoLogout) {
                    onHandOverFinished();
                }
                
                ToastCommom.ToastShow(HandOverCoordinator.this.context, HandOverCoordinator.this.context.getResources().getString(R.string.cashier_text_query_hand_over_data_fail));
                HandOverCoordinator.this.onQueryFail(errCode, errMsg);

                if(autoLogout) {
                    // The hand-over goes ahead without figures: queryer is set but its model is
                    // still null, so printing is skipped later.
                    scheduleAutoHandOver();
                }
            }
        };

        queryer.queryHandOverInfo2();
    }

    private void scheduleAutoHandOver() {
        // The wait sleeps in a loop, so it runs on a background thread.
        BackgroundExecutor.getInstance().execute(() -> waitForTicketConfig());
    }

    private void waitForTicketConfig() {
        long start = System.currentTimeMillis();
        // Polls every 200 ms until the ticket template cache has attributes. After more than 15 s
        // it gives up and carries on regardless, and an interrupt is only logged while the loop
        // continues.
        while (CollectionUtil.isEmpty(TicketTemplateCache.getInstance().getAttrs())) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.d( "自动交接班 ### 等待小票配置查询...");

            if(System.currentTimeMillis() - start > 15 * 1000) {// 最多等待15s
                break;
            }
        }

        Logger.d( "自动交接班 ### 小票配置查询完成，开始交接班操作...");

        // 延迟1s操作
        MainThreadHelper.getInstance().postDelayed(() -> runAutoHandOver(), 1000);
    }


    private void runAutoHandOver() {
        executeHandOver();
    }

    private void executeHandOver() {
        HandOverManager manager = new HandOverManager(this.context) {

            @Override
            protected void onHandOverFinished() {
                HandOverCoordinator.this.onHandOverFinished();

                // After a successful server hand-over, the ticket is printed (when figures exist)
                // and local state is cleared.
                finishHandOver(true);
            }

            @Override
            protected void onHandOverFail(int errCode, String errMsg) {
                HandOverCoordinator.this.onHandOverFinished();

                ToastCommom.ToastShow(HandOverCoordinator.this.context, errMsg);
                HandOverCoordinator.this.onHandOverFail(errCode, errMsg);

                // Without autoLogout, a failed hand-over stops here and leaves duty state and
                // caches untouched.
                if(autoLogout) {
                    finishHandOver(false);
                }
            }
        };

        // Passed through so that HandOverManager knows whether to log the account out before it
        // reports completion.
        manager.setLogoutAfterSuccess(logoutAfterSuccess);
        manager.startHandOver();
    }

    private void finishHandOver(boolean printTicket) {
        onHandOverFinished();

        if (printTicket) {
            // 未查询交接班信息时(startAutoHandOver)没有数据
            HandOverTicketHandler.printHandOverTicket(queryer != null ? queryer.getHandOverModel() : null);
        }

        // 清除上班状态
        SessionManager.getInstance().setOnDuty(false);
        MemberCache.getInstance().clearMember();

        //清除备用金录入状态
        ReserveAmountDialog.setReserveAmountRecorded(false);

        onHandOverSuccess();
    }

    public void setAutoLogout(boolean autoLogout) {
        this.autoLogout = autoLogout;
    }

    public void setLogoutAfterSuccess(boolean logoutAfterSuccess) {
        this.logoutAfterSuccess = logoutAfterSuccess;
    }

    protected void onHandOverStart() {
    }

    protected void onQueryFail(int errCode, String errMsg) {
    }

    protected void onHandOverQueried(HandOverModel handOverModel) {
    }

    protected void onHandOverFinished() {
    }

    protected void onHandOverFail(int errCode, String errMsg) {
    }

    protected void onHandOverSuccess() {
    }
}
