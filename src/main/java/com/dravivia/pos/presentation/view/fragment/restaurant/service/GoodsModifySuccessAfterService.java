/*
 * Applies a successful item edit on a restaurant bill back onto the shared bill and commodity
 * lists. Callers inject the desks, waiter, bill items, full commodity list, desk orders and
 * callback through the setters before calling handleModifiedCommodity. That method picks a path
 * from the item's bill index and new-add flag: cart items and new items with an edited spec are
 * reposted as bill event 24, other new items are merged into their bill entry, and already ordered
 * items are resubmitted to the desk through MakeDeskOrderHandler. Add-on (charging) items are
 * placed in the commodity list by addChargingsToList, and results reach the UI through
 * BusinessCallback.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.common.UniqueIdGenerator;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodsModifySuccessAfterService {

    private static final String TAG="GoodsModifySuccessAfterService";

    /**
     * Shared list that charging items are appended to and removed from, that is searched when
     * building charging names, and that is handed whole to MakeDeskOrderHandler on submit.
     */
    protected ArrayList<CashierCommodityModel> commodities;

    private List<DeskModel> deskList;
    private WaiterModel waiter;
    /**
     * Indexed by CashierCommodityModel.getIndexInBill; on a successful desk modify the entry at
     * that index is replaced.
     */
    private List<CashierCommodityModel> billCommodities;
    private List<DeskOrderModel> deskOrders;

    /**
     * May stay null; every use below checks for null first.
     */
    private BusinessCallback callback;

    public void setDeskList(List<DeskModel> deskList) {
        this.deskList = deskList;
    }

    public void setWaiter(WaiterModel waiter) {
        this.waiter = waiter;
    }

    public void setBillCommodities(List<CashierCommodityModel> billCommodities) {
        this.billCommodities = billCommodities;
    }

    public void setCommodities(ArrayList<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }

    public void setDeskOrders(List<DeskOrderModel> deskOrders) {
        this.deskOrders = deskOrders;
    }

    public void setCallback(BusinessCallback callback) {
        this.callback = callback;
    }

    /**
     * Needs deskList, billCommodities and commodities set beforehand; for any index other than -1,
     * the index must lie inside billCommodities or get throws.
     */
    public void handleModifiedCommodity(Context mContext, CashierCommodityModel commodity) {
        final ActivityCaller caller = ActivityCaller.create(mContext);

        // Computed before any list is changed; only the already-ordered branch uses it, as one of
        // the reasons a kitchen print is needed.
        final boolean isEditRelation = ChargingCommodityHelper.hasChargingMismatch(commodity);
        Logger.d("餐饮 ### 商品编辑后的数据 ### isEditRelation = " + isEditRelation);

        final DeskModel desk = DeskRelationUtil.getMainDesk(deskList);
        // Without a main desk the edit is dropped silently and no list is touched.
        if (desk == null) {
            return;
        }

        final int position = commodity.getIndexInBill();
        if (position == -1) {
            // 购物车商品，从购物车商品中选出加料商品，并添加到结算单、商品列表
            addChargingsToList(1, null, desk,
                    commodity.getChargings(), commodity.getChargingRelationItems());
            // 填充加料商品，加料商品数量编辑
            commodity.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(commodity));
            // Built after the relation items are replaced, so the names come from the new relation
            // data.
            commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNamesForModel(commodity,
                    commodity.getChargingRelationItems(), commodities));
            EventBus.getDefault().post(new CashierCommodityBillEvent(24, commodity));

        } else {
            CashierCommodityModel oldCommodity = billCommodities.get(position);
            // The flag is taken from the bill entry, so the branch below follows how the item sits
            // on the bill, not the edited copy.
            commodity.setNewAdd(oldCommodity.isNewAdd());
            if (commodity.isNewAdd()) {     //新增，代表加菜/改菜，若有多规格商品，则直接删除
                // Passing the old entry makes its table id the key for removing old chargings and
                // the table for new ones, and its old relation items select which chargings are
                // removed.
                addChargingsToList(1, oldCommodity, desk,
                        commodity.getChargings(), oldCommodity.getChargingRelationItems());

                boolean isEditMultiSpec = commodity.isEditMultiSpec();
                // 若有多规格商品，则直接删除
                if (isEditMultiSpec) {
                    // A spec change is not merged: the old entry leaves both lists and the edited
                    // item is posted as event 24 in its place.
                    billCommodities.remove(oldCommodity);
                    commodities.remove(oldCommodity);

                    // 填充加料商品，加料商品数量编辑
                    commodity.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(commodity));
                    commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNamesForModel(commodity,
                            commodity.getChargingRelationItems(), commodities));
                    EventBus.getDefault().post(new CashierCommodityBillEvent(24, commodity));
                } else {
                    // Without a spec change the fields are copied into the old entry, so it keeps
                    // its place in both lists and the edited copy is never inserted.
                    oldCommodity.setCommoditySalesPrice(commodity.getCommoditySalesPrice());
                    oldCommodity.setCommodityNumber(commodity.getCommodityNumber());
                    oldCommodity.setSalesmanId(commodity.getSalesmanId());
                    oldCommodity.setSalesman(commodity.getSalesman());
                    oldCommodity.setTastes(commodity.getTastes());
                    oldCommodity.setReMark(commodity.getReMark());
                    oldCommodity.setPriceEdit(commodity.isPriceEdit());
                    oldCommodity.setChargings(commodity.getChargings());

                    // 填充加料商品，加料商品数量编辑
                    oldCommodity.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(commodity));
                    oldCommodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNamesForModel(oldCommodity,
                            oldCommodity.getChargingRelationItems(), commodities));

                    //商品修改后，若加料、口味、备注等参数为空，则删除附加标志位
                    if (CollectionUtil.isEmpty(commodity.getTastes())
                            && TextUtils.isEmpty(commodity.getReMark())
                            && CollectionUtil.isEmpty(commodity.getChargingRelationItems())) {
                        oldCommodity.setHasExtra(false);
                    } else {
                        oldCommodity.setHasExtra(true);
                    }

                    // 检查新商品是否有可用次卡
                    boolean isSetTimesCard = oldCommodity.getTimesCardId() == null;
                    // The card is looked up only when the entry has no card yet;
                    // finishTimesCardCheck then binds the result and refreshes the list.
                    TimesCardCommon.checkCanUseTimesCard(mContext, oldCommodity, isSetTimesCard,
                            (model) -> finishTimesCardCheck(oldCommodity, model));
                }

            } else {    //修改

                boolean isEditPrice = commodity.getCommoditySalesPrice() != oldCommodity.getCommoditySalesPrice();
                boolean isEditNumber = commodity.getCommodityNumber() != oldCommodity.getCommodityNumber();
                boolean isEditSpec = commodity.isEditMultiSpec();
                boolean isModifyMark = ChargingCommodityHelper.hasDifferentTastesOrRemark(oldCommodity, commodity);
                boolean isEditWaiter = ChargingCommodityHelper.hasDifferentSalesman(oldCommodity, commodity);
                // Price and waiter changes alone do not call for a kitchen print; a changed count,
                // spec, charging set, or taste or remark does.
                boolean isEditAfterNeedKitchenPrint = isEditNumber || isEditSpec || isEditRelation || isModifyMark;

                Logger.t(TAG).d("商品编辑后的数据 ### isEditPrice = " + isEditPrice);
                Logger.t(TAG).d("商品编辑后的数据 ### isEditNumber = " + isEditNumber);
                Logger.t(TAG).d("商品编辑后的数据 ### isEditSpec = " + isEditSpec);
                Logger.t(TAG).d("商品编辑后的数据 ### isModifyMark = " + isModifyMark);
                Logger.t(TAG).d("商品编辑后的数据 ### isEditWaiter = " + isEditWaiter);
                Logger.t(TAG).d("商品编辑后的数据 ### isEditAfterNeedKitchenPrint = "
                        + isEditAfterNeedKitchenPrint);

                // Example: only the salesman differs, so isEditWaiter is true and the other two
                // are false; the success handler refreshes the list and then returns without
                // printing.
                boolean isEditWaiterOnly = isEditWaiter && !isEditPrice && !isEditAfterNeedKitchenPrint;

                // If none of these changed, only the log line below runs and the bill stays as it
                // was.
                if (isEditPrice || isEditAfterNeedKitchenPrint || isEditWaiter) {
                    // The old entry and its chargings get update type 2 and the edited item gets
                    // 1; the failure handler in submitDeskModify sets the old ones back to 1.
                    oldCommodity.setUpdateType(2);
                    // The old entry's chargings are gathered from the commodity list before they
                    // are marked, so the flag reaches the chargings actually on the list.
                    oldCommodity.setChargings(ChargingCommodityHelper.collectChargingCommodities(oldCommodity, commodities));
                    if (!CollectionUtil.isEmpty(oldCommodity.getChargings())) {
                        for (CashierCommodityModel item : oldCommodity.getChargings()) {
                            item.setUpdateType(2);
                        }
                    }

                    //回退次数卡处理！
                    TimesCardCommon.refundUsedTimes(oldCommodity.getTimesCardId(), oldCommodity.getTimesCardConsumeTimes());

                    commodity.setUpdateType(1);
                    // The copied order status is passed on to the new chargings in
                    // addChargingsToList, and submitDeskModify reads the old entry's status to
                    // choose how it is replaced.
                    commodity.setOrderStatus(oldCommodity.getOrderStatus());

                    //餐饮 新品参数 加菜下单材料编码 加料参数：赋值
                    commodity.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());
                    List<CashierCommodityModel> chargings = commodity.getChargings();
                    List<ChargingRelationItem> relationItems = oldCommodity.getChargingRelationItems();
                    addChargingsToList(commodity.getOrderStatus(), oldCommodity, desk, chargings, relationItems);
                    commodity.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(commodity));
                    commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNamesForModel(oldCommodity,
                            commodity.getChargingRelationItems(), commodities));
                    commodity.setTableId(oldCommodity.getTableId());
                    commodity.setTableName(oldCommodity.getTableName());

                    // Price is applied after the charging data is set; the discount is updated
                    // later in submitDeskModify once a times card is known.
                    CommodityBillHandler.applyCommodityPrice(commodity);

                    // 检查新商品是否有可用次卡
                    TimesCardCommon.checkCanUseTimesCard(mContext, commodity,
                            (oldCommodity.getTimesCardId() == null),
                            (model) -> submitDeskModify(commodity, oldCommodity, caller,
                                    position, isEditWaiterOnly, isEditAfterNeedKitchenPrint, model));
                } else {
                    Logger.t(TAG).d("商品编辑后的数据 ### 什么也没改...");
                }
            }
        }
    }

    /**
     * Runs as the times-card check callback for the merged new-add path; the discount is
     * recomputed after binding so it reflects the card.
     */
    private void finishTimesCardCheck(CashierCommodityModel commodity, TimesCardModel card) {
        Logger.t(TAG).d("检查商品是否可以使用次卡... card = " + card);
        TimesCardCommon.bindTimesCard(commodity, card);
        CommodityBillHandler.updateDiscountAmount(commodity);
        if (callback != null) {
            callback.onRefreshListUI();
        }
    }

    /**
     * Runs as the times-card callback of the modify path. It adds the edited item to the commodity
     * list, records how the old entry is handled, and submits the change against the existing desk
     * orders.
     */
    private void submitDeskModify(CashierCommodityModel newCommodity, CashierCommodityModel oldCommodity,
                                  ActivityCaller caller, final int position, boolean isEditWaiterOnly,
                                  boolean isEditAfterNeedKitchenPrint, TimesCardModel card) {
        Logger.t(TAG).d("检查商品是否可以使用次卡... card = " + card);
        TimesCardCommon.bindTimesCard(newCommodity, card);
        CommodityBillHandler.updateDiscountAmount(newCommodity);

        // 将新规格商品加到单据列表
        commodities.add(newCommodity);
        // Status 1 takes the old entry off the commodity list now. Status 2 keeps it and stores
        // the old and new items on their desk. Any other status does neither.
        switch (oldCommodity.getOrderStatus()) {
            case 1:
                commodities.remove(oldCommodity);
                break;
            case 2:
                // 标记老规格商品处理方式
                DeskModel desk = DeskRelationUtil.findDeskById(deskList, oldCommodity.getTableId());
                if (desk != null) {
                    desk.setModifyBeforeGood(oldCommodity);
                    desk.setModifyAfterGood(newCommodity);
                }
                break;
        }

        // 提交改菜请求
        Logger.t(TAG).d("桌台改菜提交请求...");
        caller.showLoading();
        final MakeDeskOrderHandler makeDeskOrderHandler = new MakeDeskOrderHandler() {
            @Override
            public void makeDeskOrderSuccess(List<DeskOrderModel> orders) {
                // The submit path calls showLoading and both result callbacks call hideLoading, so
                // each outcome closes the indicator opened by the submit step.
                caller.hideLoading();
                Logger.t(TAG).d("桌台改菜成功...");
                // 将更改的菜单商品放到结算单商品列表中
                billCommodities.remove(position);
                billCommodities.add(newCommodity);
                if (GoodsModifySuccessAfterService.this.callback != null) {
                    // Grouping runs before the list refresh, so the refresh shows regrouped data.
                    GoodsModifySuccessAfterService.this.callback.onStartGroupData();
                }
                if (GoodsModifySuccessAfterService.this.callback != null) {
                    GoodsModifySuccessAfterService.this.callback.onRefreshListUI();
                }
                // Waiter-only edits stop here: no modified-goods marking and no print.
                if (isEditWaiterOnly) return;

                // Only status-2 items reach printing; the desk is looked up again by table id and
                // nothing is printed if it is gone.
                if (oldCommodity.getOrderStatus() == 2) {
                    DeskModel desk = DeskRelationUtil.findDeskById(GoodsModifySuccessAfterService.this.deskList,
                            oldCommodity.getTableId());
                    if (desk == null) return;
                    DeskHandleTypeUtils.setModifiedGoods(GoodsModifySuccessAfterService.this.deskList, desk);
                    //进行下单打印
                    if (GoodsModifySuccessAfterService.this.callback != null) {
                        // The printer dialog is always requested; the confirm dialog follows
                        // whether the edit needs a kitchen print.
                        GoodsModifySuccessAfterService.this.callback.onPrintMakeOrderTicket(true,
                                isEditAfterNeedKitchenPrint);
                    }
                }
            }

            @Override
            public void makeDeskOrderFail(int errorCode, String errMsg) {
                caller.hideLoading();
                ToastCommom.ToastShow(errMsg);
                Logger.t(TAG).d("桌台改菜失败 ### errMsg = " + errMsg);

                // On failure the update type goes back to 1 on the item and its chargings. The new
                // item added earlier is taken out, and a status-1 old item is put back, since it
                // was removed before submitting.
                oldCommodity.setUpdateType(1);
                if (!CollectionUtil.isEmpty(oldCommodity.getChargings())) {
                    for (CashierCommodityModel item : oldCommodity.getChargings()) {
                        item.setUpdateType(1);
                    }
                }

                // Only the commodity list is restored here; billCommodities changes only in the
                // success handler, so it is left as it was.
                GoodsModifySuccessAfterService.this.commodities.remove(newCommodity);
                if (oldCommodity.getOrderStatus() == 1) {
                    GoodsModifySuccessAfterService.this.commodities.add(oldCommodity);
                }
            }
        };

        // The handler gets the whole commodity list, which by now holds the edited item; it is
        // flagged fictitious when the desks form a relation group.
        makeDeskOrderHandler.setDesks(deskList);
        makeDeskOrderHandler.setWaiter(waiter);
        makeDeskOrderHandler.setCommodities(commodities);
        makeDeskOrderHandler.setFictitious(DeskRelationUtil.isRelationDesk(deskList));

        // Submits against the orders set through setDeskOrders rather than placing a fresh order.
        makeDeskOrderHandler.submitOrderWithExistingOrders(deskOrders);
    }


    /**
     * 将编辑后商品的加料商品添加到结算单、商品列表
     * 填充加料商品的副桌台信息，防止加料商品没有所属桌台
     * @param parentCommodity   在商品列表中的商品信息
     * @param desk              编辑后的商品所属桌台
     * @param chargings         编辑后的商品的加料
     * @param relationItems     编辑后的商品的加料数据
     */
    private void addChargingsToList(int orderStatus, CashierCommodityModel parentCommodity, DeskModel desk,
                                    List<CashierCommodityModel> chargings, List<ChargingRelationItem> relationItems) {
        // 在加料数据中移除这个商品对应的加料，防止这个商品下的加料商品在列表中重复出现
        if (parentCommodity == null) {
            // Chargings matched by relationItems are removed before new ones are added, keyed by
            // table id and orderStatus; the cart and new-add paths pass 1, the modify path passes
            // the old entry's status.
            DeskRelationUtil.removeMatchedCharging(desk.getId(), orderStatus, commodities, relationItems);
        } else {
            DeskRelationUtil.removeMatchedCharging(parentCommodity.getTableId(), orderStatus, commodities, relationItems);
        }
        Logger.d("餐饮 ### 加料商品添加到列表 ### relationItems = " + relationItems);
        Logger.d("餐饮 ### 加料商品添加到列表 ### chargings = " + chargings);
        // Removal has already run, so an edit that clears all chargings leaves none on the list.
        if (CollectionUtil.isEmpty(chargings)) return;
        for (CashierCommodityModel item : chargings) {
            // 将编辑后加料商品的桌台信息设置为主商品的桌台信息
            if (parentCommodity == null) {
                item.setTableId(desk.getId());
                item.setTableName(desk.getDeskName());
            } else {
                item.setTableId(parentCommodity.getTableId());
                item.setTableName(parentCommodity.getTableName());
            }
            // Each charging gets a new material id, the parent's order status and extra type 2,
            // and is priced and then discounted before it is appended.
            item.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());
            item.setOrderStatus(orderStatus);
            item.setCommodityExtraType(2);
            CommodityBillHandler.applyCommodityPrice(item);
            CommodityBillHandler.updateDiscountAmount(item);
            commodities.add(item);
            Logger.d("餐饮 ### 加料商品添加到列表 ### item = " + item);
        }
    }




    /**
     * Implemented by the caller; onStartGroupData comes before onRefreshListUI after a desk
     * modify, and onPrintMakeOrderTicket only for status-2 edits.
     */
    public interface BusinessCallback {
        void onRefreshListUI();

        void onStartGroupData();

        void onPrintMakeOrderTicket(boolean showPrinterDialog, boolean showConfirmDialog);
    }
}
