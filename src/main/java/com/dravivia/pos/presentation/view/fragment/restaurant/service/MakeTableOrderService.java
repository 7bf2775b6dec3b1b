/*
 * Places the current bill as a table order and then moves the table or tables to an ordered
 * status. The desks and commodities it works on come from DeskOrderBaseService, as do the
 * lockBusiness and unlockBusiness calls that bracket the request. submitTableOrder checks there is
 * something to place, locks, configures a MakeDeskOrderHandler and submits. On success it stores
 * the returned orders and sends one status update, batched for relation desks and single
 * otherwise. A successful status update prints, refreshes the table view, runs the clean-all
 * callback and clears any logged-in member.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantMainFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.CleanAllCallback;

import java.util.ArrayList;
import java.util.List;

public class MakeTableOrderService extends DeskOrderBaseService {


    /**
     * Used to assign per-desk handle types before submitting, then replaced by the orders returned
     * on success.
     */
    private List<DeskOrderModel> deskOrders;
    private WaiterModel waiter;

    private CleanAllCallback cleanAllCallback;
    private BusinessCallback callback;
    private UpdateTableOrdersCallback updateOrdersCallback;


    public void setDeskOrders(List<DeskOrderModel> deskOrders) {
        this.deskOrders = deskOrders;
    }

    public void setWaiter(WaiterModel waiter) {
        this.waiter = waiter;
    }

    public void setCleanAllCallback(CleanAllCallback cleanAllCallback) {
        this.cleanAllCallback = cleanAllCallback;
    }

    public void setCallback(BusinessCallback callback) {
        this.callback = callback;
    }

    public void setUpdateOrdersCallback(UpdateTableOrdersCallback updateOrdersCallback) {
        this.updateOrdersCallback = updateOrdersCallback;
    }

    /**
     * 提交桌台点单
     */
    public void submitTableOrder(final Context context) {
        Logger.d("桌台下单 ### mCurDesk = " + desks);

        // 结算单中没有商品直接return
        if (CollectionUtil.isEmpty(MakeDeskOrderHandler.filterPlacedCommodities(commodities))) {
            // The check runs before lockBusiness, so returning here leaves nothing to unlock.
            ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_table_tips_19));
            return;
        }

        // 使用 MakeDeskOrderHandler 进行下单
        final MakeDeskOrderHandler makeDeskOrderHandler = new MakeDeskOrderHandler() {
            @Override
            public void makeDeskOrderSuccess(List<DeskOrderModel> orders) {
                // Stored and passed on before the status update, so the new orders are kept even
                // if that update fails.
                MakeTableOrderService.this.deskOrders = orders;
                if (MakeTableOrderService.this.updateOrdersCallback != null) {
                    MakeTableOrderService.this.updateOrdersCallback.onUpdate(orders);
                }
                final List<UpdateDeskStatusParam> params = new ArrayList<>();
                // Taken from the first desk, so desks must not be empty; for relation desks it is
                // used when applying status to the group.
                final TableStatus setDeskStatus = UpdateDeskStatusHandler2.mapToOrderedTableStatus(
                        MakeTableOrderService.this.desks.get(0));
                // 提交修改桌台状态的请求
                UpdateDeskStatusHandler2 handler = new UpdateDeskStatusHandler2() {
                    @Override
                    public void updateDeskStatusSuccess(BaseModel baseModel) {
                        // Unlocks first, then prints with no printer name, applies status to the
                        // relation desks, refreshes the table view and clears the bill.
                        unlockBusiness(context);

                        if (MakeTableOrderService.this.callback != null) {
                            MakeTableOrderService.this.callback.onPrintMakeOrderTicket(null);
                        }

                        // 更新副桌台状态
                        DeskRelationUtil.applyDeskStatus(MakeTableOrderService.this.desks, params, setDeskStatus);

                        // 更新桌台展示列表
                        RestaurantMainFragment.postShowTable();
                        if (MakeTableOrderService.this.cleanAllCallback != null) {
                            MakeTableOrderService.this.cleanAllCallback.onCleanAllCallback();
                        }

                        if (MemberCache.getInstance().isLogin()) {
                            MemberCache.getInstance().clearMember();
                        }        //下单成功清空会员信息

                    }

                    @Override
                    public void updateDeskStatusFail(int code, String message) {
                        unlockBusiness(context);
                        ToastCommom.ToastShow(message);
                    }
                };

                // 判断是否为关联桌台
                if (DeskRelationUtil.isRelationDesk(MakeTableOrderService.this.desks)) {
                    // 忽略掉主桌台，修改副桌台状态
                    for (DeskModel deskModel : MakeTableOrderService.this.desks) {
                        // Example: with three desks, one flagged and one whose status maps to
                        // null, a single param goes into the batch.
                        if (deskModel.isRelationDeskFlag()) continue;
                        final TableStatus status = UpdateDeskStatusHandler2.mapToOrderedTableStatus(deskModel);
                        if (status == null) continue;
                        final UpdateDeskStatusParam param = new UpdateDeskStatusParam();
                        param.setId(deskModel.getId());
                        param.setStatus(status.getStatus());
                        params.add(param);
                    }

                    // 批量修改桌台状态
                    handler.updateDeskStatusesInBatch(params);
                } else {
                    // 单桌台修改桌台状态
                    if (setDeskStatus == null) {
                        unlockBusiness(context);
                        Logger.d("下单成功 ### 修改桌台状态 ### 获取桌台状态异常");
                        return;
                    }
                    final DeskModel desk = MakeTableOrderService.this.desks.get(0);
                    if (desk == null) return;
                    handler.updateDeskStatus4(desk.getId(), setDeskStatus, desk.getDinersNum());
                }
            }

            @Override
            public void makeDeskOrderFail(int errorCode, String errMsg) {
                unlockBusiness(context);
                ToastCommom.ToastShow(errMsg);
            }
        };

        // Locked only after the empty check; the handler is then given desks, waiter, commodities
        // and the relation flag before handle types are assigned.
        lockBusiness(context);
        // 设置桌台
        makeDeskOrderHandler.setDesks(desks);
        makeDeskOrderHandler.setWaiter(waiter);
        makeDeskOrderHandler.setCommodities(commodities);
        // 是不是虚拟桌台（是否为关联桌台）
        makeDeskOrderHandler.setFictitious(DeskRelationUtil.isRelationDesk(desks));
        // 分别设置每个桌台下的商品的处理方式
        DeskHandleTypeUtils.assignHandleTypes(desks, deskOrders, makeDeskOrderHandler);

        // Places a new order, unlike the existing-order submit used when modifying an item.
        makeDeskOrderHandler.submitDeskOrder();
    }





    /**
     * Receives the orders returned by a successful submit, before the desk status is updated.
     */
    public interface UpdateTableOrdersCallback {
        void onUpdate(List<DeskOrderModel> orders);
    }

    /**
     * Called once the desk status update succeeds; this class passes null as the printer name.
     */
    public interface BusinessCallback {
        void onPrintMakeOrderTicket(String printName);
    }
}
