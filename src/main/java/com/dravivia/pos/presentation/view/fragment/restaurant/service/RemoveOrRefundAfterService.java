/*
 * Sends a table status update through UpdateDeskStatusHandler2 once a desk has no ordered main
 * commodities left, reading the inherited desks and commodities fields. A joined group is updated
 * as a batch covering its non-master desks, while a single desk is set to the check-out status
 * directly. In the batch, a desk with status 5 and no active charging on its table is sent as
 * checked out; the others keep their current status. Both handler callbacks hide the caller's
 * loading indicator, and failure also toasts the error message.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除或退菜后更新桌台状态的服务。
 */
public class RemoveOrRefundAfterService extends DeskOrderBaseService {

    private static final String TAG = "RemoveOrRefundAfterService";

    /**
     * 桌台已无已下单商品时，将其状态更新为已结账
     */
    public void updateDeskStatus(Context context, DeskModel desk) {
        // The caller is captured by the handler callbacks below to hide loading.
        ActivityCaller caller = ActivityCaller.create(context);
        // Nothing happens for a null desk, or unless the desk itself has status 5 or a joined
        // group holds any status-5 desk.
        if (desk != null && (desk.getStatus() == 5 || DeskRelationUtil.hasCheckedOutDesk(desks))) {
            int orderedCount = 0;
            // Only lines on this desk with order status 1 or 2, update type 1 and extra type 1
            // keep it open. For example, a desk whose only line has update type 3 counts zero and
            // gets updated.
            for (CashierCommodityModel commodityModel : commodities) {
                int orderStatus = commodityModel.getOrderStatus();
                if (commodityModel.getTableId()==desk.getId()&&(orderStatus == 1 || orderStatus == 2)&&commodityModel.getUpdateType()==1&&commodityModel.getCommodityExtraType() == 1) {
                    orderedCount++;
                }
            }
            if (orderedCount == 0) {
                UpdateDeskStatusHandler2 updateDeskStatusHandler = new UpdateDeskStatusHandler2() {
                    @Override
                    public void updateDeskStatusSuccess(BaseModel result) {
                        Logger.t(TAG).d("修改桌台状态 ### 成功");
                        // Both callbacks call hideLoading on the caller, the same call in success
                        // and failure.
                        caller.hideLoading();
                    }

                    @Override
                    public void updateDeskStatusFail(int errCode, String errMsg) {
                        Logger.t(TAG).d("修改桌台状态 ### 失败 ### errMsg = " + errMsg);
                        caller.hideLoading();
                        ToastCommom.ToastShow(errMsg);
                    }
                };

                // 判断是否为联台
                if (DeskRelationUtil.isRelationDesk(desks)) {
                    List<UpdateDeskStatusParam> updateDeskStatusParams = new ArrayList<>();
                    // 如果当前选中的是主桌台
                    if (desk.isRelationDeskFlag()) {
                        for (DeskModel deskInfo : desks) {
                            if (deskInfo.isRelationDeskFlag()) {
                                continue;
                            }
                            UpdateDeskStatusParam updateDeskStatusParam = new UpdateDeskStatusParam();
                            updateDeskStatusParam.setId(deskInfo.getId());
                            if (deskInfo.getStatus() == 5 && !isDeskInRelation(deskInfo.getId())) {
                                updateDeskStatusParam.setStatus(TableStatus.STATUS_HAS_CHECK_OUT.getStatus());
                            } else {
                                updateDeskStatusParam.setStatus(deskInfo.getStatus());
                            }
                            updateDeskStatusParams.add(updateDeskStatusParam);
                        }
                    } else {
                        // 当前选中台
                        for (DeskModel deskInfo : desks) {
                            // With a non-master desk selected, an active charging on the master's
                            // table aborts the whole update: params already built are discarded
                            // and no request is sent.
                            if (deskInfo.isRelationDeskFlag() && isDeskInRelation(deskInfo.getId())) {
                                return;
                            }
                            if (deskInfo.isRelationDeskFlag()) {
                                continue;
                            }
                            UpdateDeskStatusParam updateDeskStatusParam = new UpdateDeskStatusParam();
                            updateDeskStatusParam.setId(deskInfo.getId());
                            if (deskInfo.getStatus() == 5 && !isDeskInRelation(deskInfo.getId())) {
                                updateDeskStatusParam.setStatus(TableStatus.STATUS_HAS_CHECK_OUT.getStatus());
                            } else {
                                updateDeskStatusParam.setStatus(deskInfo.getStatus());
                            }
                            updateDeskStatusParams.add(updateDeskStatusParam);
                        }
                    }
                    updateDeskStatusHandler.updateDeskStatusesInBatch(updateDeskStatusParams);
                } else {
                    // A single desk goes through updateDeskStatus4 with the check-out status and
                    // its diner count.
                    updateDeskStatusHandler.updateDeskStatus4(desk.getId(), TableStatus.STATUS_HAS_CHECK_OUT, desk.getDinersNum());
                }
            }
        }
    }

    /**
     * 根据当前商品列表检查指定桌台
     */
    private boolean isDeskInRelation(long deskId) {
        // Delegates to ChargingCommodityHelper.hasActiveChargingForTable over the inherited
        // commodities list.
        return ChargingCommodityHelper.hasActiveChargingForTable(deskId, commodities);
    }
}
