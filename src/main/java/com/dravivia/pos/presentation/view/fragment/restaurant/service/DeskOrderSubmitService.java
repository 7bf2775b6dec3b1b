/*
 * Submits the items not yet ordered at a desk, or at a group of joined desks, and then returns the
 * UI to the desk list. submit first checks whether anything changed. If nothing did, it only
 * navigates back and clears session state. Otherwise it records for each joined desk whether new
 * charging items target it, and submits the order through MakeDeskOrderHandler. On success it
 * updates desk statuses through UpdateDeskStatusHandler2: one batch for joined desks, or a single
 * call for a plain desk. submit reads the waiter, orders and callbacks set here, plus the desks
 * and commodities held by the base class.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantMainFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.CleanAllCallback;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.MakeDeskOrderSuccessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskOrderSubmitService extends DeskOrderBaseService {
    /**
     * Waiter chosen for this submission. It is compared with the waiter on deskOrders to detect a
     * change, and it is passed to the order handler.
     */
    private WaiterModel waiter;
    /**
     * Orders that already exist for the desk. They feed the waiter-change check and are the base
     * the new items are submitted onto.
     */
    private List<DeskOrderModel> deskOrders;

    /**
     * Optional. It is told the resulting orders as soon as the order submit succeeds, before any
     * desk status is updated.
     */
    private MakeDeskOrderSuccessCallback makeOrderCallback;
    /**
     * Optional. It runs on each return to the desk list: when nothing changed, or when the status
     * update succeeded. It is not called on either failure path.
     */
    private CleanAllCallback cleanAllCallback;

    public void setWaiter(WaiterModel waiter) {
        this.waiter = waiter;
    }

    public void setDeskOrders(List<DeskOrderModel> deskOrders) {
        this.deskOrders = deskOrders;
    }

    public void setMakeOrderCallback(MakeDeskOrderSuccessCallback makeOrderCallback) {
        this.makeOrderCallback = makeOrderCallback;
    }

    public void setCleanAllCallback(CleanAllCallback cleanAllCallback) {
        this.cleanAllCallback = cleanAllCallback;
    }

    /**
     * Only starts the flow. The method returns right after sending the order request, and every
     * later step runs inside the handler callbacks.
     */
    public void submit(Context context) {
        ActivityCaller caller = ActivityCaller.create(context);

        Logger.d("桌台未下单商品提交 ### mCurDesk = " + desks);
        // A waiter change alone forces a submit, even when no new items were added.
        boolean checkWaiterChange = WaiterOrderUtil.isWaiterChanged(deskOrders, waiter);
        Logger.d("桌台未下单商品提交 ### checkWaiterChange = " + checkWaiterChange);
        // 1：没有新增商品并且没有修改服务员,直接返回
        if (!(MakeDeskOrderHandler.hasNewAddedCommodity(commodities) || checkWaiterChange)) {
            Logger.d("桌台未下单商品提交 ### 没有新增商品，直接返回桌台列表页...");
            RestaurantMainFragment.postShowTable();
            if (cleanAllCallback != null) {
                cleanAllCallback.onCleanAllCallback();
            }
            // The logged-in member is cleared on each return to the desk list, alongside the
            // clean-all callback.
            if (MemberCache.getInstance().isLogin()) {
                MemberCache.getInstance().clearMember();
            }
            return;
        }

        // 2：存在新增商品，先提交再返回桌台列表页
        Logger.d("桌台未下单商品提交 ### 有新增商品，先提交再返回桌台列表页...");
        // Filled only for joined desks, with one true/false entry per desk depending on whether
        // new charging items target it. It is built before submitting and read later inside the
        // success callback.
        Map<DeskModel, Boolean> deskAddCommodityFlagMap = new HashMap<>();
        if (DeskRelationUtil.isRelationDesk(this.desks)) {
            for (DeskModel desk : this.desks) {
                if (ChargingCommodityHelper.hasNewChargingForTable(desk.getId(), this.commodities)) {
                    deskAddCommodityFlagMap.put(desk, true);
                }
                else {
                    deskAddCommodityFlagMap.put(desk, false);
                }
            }
        }

        /*3：提交商品*/
        final MakeDeskOrderHandler makeOrderHandler = new MakeDeskOrderHandler() {
            @Override
            public void makeDeskOrderFail(int errCode, String errMsg) {
                // hideLoading is used here when a request ends.
                caller.hideLoading();
                ToastCommom.ToastShow(errMsg);
            }

            @Override
            public void makeDeskOrderSuccess(List<DeskOrderModel> orders) {
                // The listener is notified before the status update is attempted, so it still runs
                // if that update later fails.
                if (DeskOrderSubmitService.this.makeOrderCallback != null) {
                    DeskOrderSubmitService.this.makeOrderCallback.makeDeskOrderSuccess(orders);
                }

                /*4：修改桌台映射状态*/
                final List<UpdateDeskStatusParam> updateDeskStatusParams = new ArrayList<>();
                // Target status mapped from the first desk. It drives the single-desk update and
                // is applied to all desks in memory after a successful update.
                final TableStatus tableStatus = UpdateDeskStatusHandler2.mapToPlacementTableStatus(DeskOrderSubmitService.this.desks.get(0));

                final UpdateDeskStatusHandler2 updateDeskStatusHandler = new UpdateDeskStatusHandler2() {
                    @Override
                    public void updateDeskStatusSuccess(BaseModel result) {
                        caller.hideLoading();
                        // Mirrors the successful server update onto the in-memory desks, using the
                        // batch params (empty for a single desk) and the first desk's mapped
                        // status.
                        DeskRelationUtil.applyDeskStatus(DeskOrderSubmitService.this.desks, updateDeskStatusParams, tableStatus);

                        // 回到桌台列表页
                        RestaurantMainFragment.postShowTable();
                        if (DeskOrderSubmitService.this.cleanAllCallback != null) {
                            DeskOrderSubmitService.this.cleanAllCallback.onCleanAllCallback();
                        }
                        if (MemberCache.getInstance().isLogin()) {
                            MemberCache.getInstance().clearMember();
                        }
                    }

                    @Override
                    public void updateDeskStatusFail(int errCode, String errMsg) {
                        caller.hideLoading();
                        ToastCommom.ToastShow(errMsg);
                    }
                };

                if (DeskRelationUtil.isRelationDesk(DeskOrderSubmitService.this.desks)) {
                    // Depends on list order. Once the desk flagged as the relation desk sets this,
                    // every sub desk after it gets its mapped status; sub desks before it use
                    // their own flag. Example: main desk has new charging, so each later sub desk
                    // is sent its mapped status. Otherwise a sub desk with no new charging keeps
                    // its current status. The flagged desk itself never goes into the batch.
                    boolean mainDeskChargingUpdateFlag = false;
                    for (DeskModel desk : DeskOrderSubmitService.this.desks) {
                        // 主台支持加料更新
                        if (desk.isRelationDeskFlag()) {
                            mainDeskChargingUpdateFlag = deskAddCommodityFlagMap.get(desk);
                        }
                        else {
                            TableStatus destTableStatus = UpdateDeskStatusHandler2.mapToPlacementTableStatus(desk);
                            // Sub desks with no mapped status are left out of the batch entirely.
                            if (destTableStatus == null) {
                                continue;
                            }

                            UpdateDeskStatusParam updateDeskStatusParam = new UpdateDeskStatusParam();
                            // 2：桌台id
                            updateDeskStatusParam.setId(desk.getId());
                            if (mainDeskChargingUpdateFlag) {
                                // 主台更新后，副台都需要更新
                                updateDeskStatusParam.setStatus(destTableStatus.getStatus());
                            }
                            else {
                                if (deskAddCommodityFlagMap.get(desk)) {
                                    updateDeskStatusParam.setStatus(destTableStatus.getStatus());
                                }
                                else {
                                    updateDeskStatusParam.setStatus(desk.getStatus());
                                }
                            }

                            updateDeskStatusParams.add(updateDeskStatusParam);
                        }
                    }

                    // One request covers all collected sub desks; its outcome arrives in the
                    // handler defined above.
                    updateDeskStatusHandler.updateDeskStatusesInBatch(updateDeskStatusParams);
                }
                else {
                    // 映射桌台的新状态为空，不更新
                    if (tableStatus == null) {
                        // With no target status, the flow stops here. Loading is hidden, but there
                        // is no navigation and no callback.
                        caller.hideLoading();
                        return;
                    }

                    // 单独处理普通桌台
                    DeskModel desk = DeskOrderSubmitService.this.desks.get(0);
                    if (desk != null) {
                        // The diners count is sent along with the new status.
                        updateDeskStatusHandler.updateDeskStatus4(desk.getId(), tableStatus, desk.getDinersNum());
                    }
                }
            }
        };

        // showLoading comes before the request, and each callback path later calls hideLoading.
        caller.showLoading();
        makeOrderHandler.setDesks(this.desks);
        makeOrderHandler.setWaiter(this.waiter);
        makeOrderHandler.setCommodities(this.commodities);
        // The fictitious flag is set exactly when the desks are joined.
        makeOrderHandler.setFictitious(DeskRelationUtil.isRelationDesk(this.desks));
        // The outcome arrives in makeDeskOrderFail or makeDeskOrderSuccess above.
        makeOrderHandler.submitOrderWithExistingOrders(this.deskOrders);
    }
}
