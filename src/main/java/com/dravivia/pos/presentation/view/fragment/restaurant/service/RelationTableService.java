/*
 * Handles the join-desk action from an open desk. With cancelRelation set, it resets the
 * relation's desk status on the server and returns to the desk list. Otherwise, when new items
 * exist, it submits them, updates the first desk's status, and then opens the desk selection page
 * in join mode. With no new items it opens that page straight away. The setters supply desks,
 * waiter, items, existing orders and callbacks before handleRelationTable runs.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.TableHandleParam;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.CashierRightContentActivity;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantMainFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.TableSelectFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.CleanAllCallback;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.MakeDeskOrderSuccessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 联台下单服务
 */
public class RelationTableService {
    private static final String TAG = "RelationTableService";

    /**
     * When true, handleRelationTable ignores the items and only resets the relation taken from the
     * first desk.
     */
    private boolean cancelRelation;

    private List<DeskModel> desks;
    private WaiterModel waiter;
    /**
     * Items of the current desk; any new-added ones trigger an order submit before the selection
     * page opens.
     */
    protected ArrayList<CashierCommodityModel> commodities;
    private List<DeskOrderModel> deskOrders;

    private MakeDeskOrderSuccessCallback makeOrderCallback;
    private CleanAllCallback cleanAllCallback;

    public void setCancelRelation(boolean cancelRelation) {
        this.cancelRelation = cancelRelation;
    }

    public void setDesks(List<DeskModel> desks) {
        this.desks = desks;
    }

    public void setWaiter(WaiterModel waiter) {
        this.waiter = waiter;
    }

    public void setCommodities(ArrayList<CashierCommodityModel> commodities) {
        this.commodities = commodities;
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
     * Starts requests and returns at once; later steps run in callbacks. The first desk in desks
     * supplies the relation id, the mapped status, the diners count and the navigation source.
     */
    public void handleRelationTable(Context context) {
        ActivityCaller caller = ActivityCaller.create(context);
        // 1：取消联台操作，修改当前的联台订单，不用跳转到桌台选择页面
        if (cancelRelation) {
            Logger.t(TAG).d("取消联台操作...");

            // Only the first desk's relation id is sent to resetDeskStatus.
            final long relationId = desks.get(0).getRelationDesk();

            UpdateDeskStatusHandler2 updateDeskStatusHandler = new UpdateDeskStatusHandler2() {
                @Override
                public void updateDeskStatusSuccess(BaseModel result) {
                    Logger.t(TAG).d("取消联台操作...成功");
                    caller.hideLoading();
                    Logger.t(TAG).d("取消联台操作 ### 修改联台订单 ### 成功");
                    RestaurantMainFragment.postShowTable();
                    if (RelationTableService.this.cleanAllCallback != null) {
                        RelationTableService.this.cleanAllCallback.onCleanAllCallback();
                    }
                    if (MemberCache.getInstance().isLogin()) {
                        MemberCache.getInstance().clearMember();
                    }
                }

                @Override
                public void updateDeskStatusFail(int errCode, String errMsg) {
                    Logger.t(TAG).d("取消联台操作 ### 修改桌台状态 ### 失败 ### errMsg = " + errMsg);
                    caller.hideLoading();
                    ToastCommom.ToastShow(errMsg);
                }
            };
            caller.showLoading();
            updateDeskStatusHandler.resetDeskStatus(relationId);
        }
        // 2：当前操作桌台存在新增商品，先提交桌台订单，然后再跳转到桌台选择页面
        else if (MakeDeskOrderHandler.hasNewAddedCommodity(commodities)) {
            caller.showLoading();
            MakeDeskOrderHandler makeOrderHandler = new MakeDeskOrderHandler() {

                @Override
                public void makeDeskOrderSuccess(List<DeskOrderModel> tmps) {
                    caller.hideLoading();
                    if (RelationTableService.this.makeOrderCallback != null) {
                        RelationTableService.this.makeOrderCallback.makeDeskOrderSuccess(tmps);
                    }
                    // Target status mapped from the first desk. It is sent for that desk only,
                    // then applied to all desks in memory on success.
                    final TableStatus tableStatus = UpdateDeskStatusHandler2.mapToPlacementTableStatus(RelationTableService.this.desks.get(0));

                    // 3：修改桌台状态
                    UpdateDeskStatusHandler2 updateDeskStatusHandler = new UpdateDeskStatusHandler2() {
                        @Override
                        public void updateDeskStatusSuccess(BaseModel result) {
                            caller.hideLoading();
                            // Called with a null params list, so only the mapped status is
                            // supplied for the in-memory update.
                            DeskRelationUtil.applyDeskStatus(RelationTableService.this.desks, null, tableStatus);

                            TableHandleParam param = new TableHandleParam();
                            // The selection page opens in join-desk mode, with the first desk as
                            // the source.
                            param.setHandleType(TableSelectFragment.Type.TYPE_RELATION_TABLE);
                            param.setFrom(RelationTableService.this.desks.get(0));
                            CashierRightContentActivity.start(context, param);
                        }

                        @Override
                        public void updateDeskStatusFail(int errCode, String errMsg) {
                            caller.hideLoading();
                            ToastCommom.ToastShow(errMsg);
                        }
                    };
                    // 更新主台状态
                    updateDeskStatusHandler.updateDeskStatus4(RelationTableService.this.desks.get(0).getId(), tableStatus, RelationTableService.this.desks.get(0).getDinersNum());
                }

                @Override
                public void makeDeskOrderFail(int errCode, String errMsg) {
                    caller.hideLoading();
                    ToastCommom.ToastShow(errMsg);
                }
            };
            makeOrderHandler.setDesks(this.desks);
            makeOrderHandler.setWaiter(this.waiter);
            makeOrderHandler.setCommodities(this.commodities);
            // The fictitious flag is set when the desks are already joined.
            makeOrderHandler.setFictitious(DeskRelationUtil.isRelationDesk(this.desks));
            makeOrderHandler.submitOrderWithExistingOrders(this.deskOrders);
        }
        // 3：没有新增商品，直接跳转到桌台选择页面
        else {
            // Same navigation as after a successful submit, with no server request.
            TableHandleParam param = new TableHandleParam();
            param.setHandleType(TableSelectFragment.Type.TYPE_RELATION_TABLE);
            param.setFrom(desks.get(0));
            CashierRightContentActivity.start(context, param);
        }
    }
}
