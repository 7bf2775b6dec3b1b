/*
 * Static helpers that stamp a handle-type code and a goods list (or a map of goods lists) onto
 * desk models before an order operation. Each method branches on whether the selected desks form a
 * relation group, as judged by DeskRelationUtil. In a relation group, the desk with the relation
 * flag set is treated as the main desk, and the other desks get per-desk values. Outside a group,
 * DeskRelationUtil.getMainDesk or the passed desk receives the values. All results are written in
 * place onto the passed DeskModel and CashierCommodityModel objects, and callers read them back
 * afterwards.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点单工具类
 */
public class DeskHandleTypeUtils {

    /**
     * 分配桌台handleType
     *
     * @param desks       选中的桌台信息(包括关联桌台)
     * @param deskOrders  查询到的订单信息
     * @param deskHandler 当前桌台操作句柄
     */
    public static void assignHandleTypes(List<DeskModel> desks, List<DeskOrderModel> deskOrders, MakeDeskOrderHandler deskHandler) {
        // Relation groups are handled desk by desk; a single selection only updates the desk that
        // getMainDesk returns.
        if (DeskRelationUtil.isRelationDesk(desks)) {
            //找出关联桌主桌(可能出现找不到的情况)
            DeskModel mainDesk = null;
            for (DeskModel desk : desks) {
                if (desk.isRelationDeskFlag()) {
                    mainDesk = desk;
                    break;
                }
            }
            // If no desk carries the relation flag, the method returns without changing the handle
            // type of any desk.
            if (mainDesk == null) return;

            //获取主桌下已选中的商品
            List<CashierCommodityModel> goods = deskHandler.getPlacedCommodities(mainDesk.getId());

            for (DeskModel desk : desks) {
                //如果主桌和从桌都没有已点菜品，则handleType设置为0
                if (CollectionUtil.isEmpty(deskHandler.getPlacedCommodities(desk.getId())) && CollectionUtil.isEmpty(goods)) {
                    desk.setHandleType(0);
                    continue;
                }

                //判断该桌台是否有详情订单信息
                if (DeskRelationUtil.hasOrderDetailsForDesk(deskOrders, desk.getId())) {
                    desk.setHandleType(2);
                } else {
                    desk.setHandleType(1);
                }
            }
        } else {
            // getMainDesk is expected to return a desk here, because its id is read without a null
            // check.
            DeskModel deskModel = DeskRelationUtil.getMainDesk(desks);
            if (DeskRelationUtil.hasOrderDetailsForDesk(deskOrders, deskModel.getId())) {
                deskModel.setHandleType(2);
            } else {
                deskModel.setHandleType(1);
            }
        }
    }

    /**
     * 设置商品变更信息(变更前和变更后的商品)
     *
     * @param desks
     * @param deskModel
     */
    public static void setModifiedGoods(List<DeskModel> desks, DeskModel deskModel) {
        // A null target returns without changing any desk.
        if (deskModel == null) return;

        if (DeskRelationUtil.isRelationDesk(desks)) {
            for (DeskModel desk : desks) {
                // The flagged desk keeps whatever handle type it already had.
                if (desk.isRelationDeskFlag()) continue;

                // Only the desk whose id matches deskModel gets the before/after pair with type 7.
                // Every other unflagged desk is reset to 0. The two goods are taken from deskModel
                // and marked 1 and 2 in place, so both models share the same objects.
                if (desk.getId() == deskModel.getId()) {
                    List<CashierCommodityModel> goods = new ArrayList<>();
                    CashierCommodityModel cashierModel = deskModel.getModifyBeforeGood();
                    cashierModel.setModityStatus(1);
                    goods.add(cashierModel);
                    CashierCommodityModel commodityModel = deskModel.getModifyAfterGood();
                    commodityModel.setModityStatus(2);
                    goods.add(commodityModel);
                    desk.setHandleType(7);
                    desk.setMakeOrderGoods(goods);
                } else {
                    desk.setHandleType(0);
                }
            }
        } else {
            // Outside a relation group, the same two-item list, marked 1 then 2, is placed on
            // deskModel itself.
            List<CashierCommodityModel> goods = new ArrayList<>();
            CashierCommodityModel cashierModel = deskModel.getModifyBeforeGood();
            cashierModel.setModityStatus(1);
            goods.add(cashierModel);
            CashierCommodityModel commodityModel = deskModel.getModifyAfterGood();
            commodityModel.setModityStatus(2);
            goods.add(commodityModel);
            deskModel.setHandleType(7);
            deskModel.setMakeOrderGoods(goods);
        }
    }

    /**
     * 设置订单状态为2或3且updateType为1的商品信息(仅非关联桌)
     *
     * @param desks      所有已选中的桌台(包括关联桌台)
     * @param goods      当前界面所有已点商品
     * @param deskModel  要设置信息的对象
     */
    public static void setPendingGoods(List<DeskModel> desks, List<CashierCommodityModel> goods, DeskModel deskModel) {
        if (deskModel == null) return;

        // Inside a relation group this method changes nothing.
        if (!DeskRelationUtil.isRelationDesk(desks)) {
            //非关联桌
            List<CashierCommodityModel> newGoods = new ArrayList<>();
            for (CashierCommodityModel finalModel : goods) {
                // This keeps goods with order status 2 or 3 and update type 1, from every table,
                // because no table id is compared. Each kept good's chargings are rebuilt from the
                // full goods list.
                if ((finalModel.getOrderStatus() == 2 || finalModel.getOrderStatus() == 3)
                        && finalModel.getUpdateType() == 1) {
                    finalModel.setChargings(ChargingCommodityHelper.collectChargingCommodities(finalModel, goods));
                    newGoods.add(finalModel);
                }
            }
            // Type 5 and the list are set even when no goods matched, leaving an empty list.
            deskModel.setHandleType(5);
            deskModel.setMakeOrderGoods(newGoods);
        }
    }

    /**
     * 下单操作，设置"下单"界面显示已点商品
     *
     * @param desks     所有已选中的桌台(包括关联桌台)
     * @param goods     当前界面所有已点商品
     * @param deskModel 要设置信息的对象
     * @return 是否收集到商品
     */
    public static boolean collectOrderedGoods(List<DeskModel> desks, List<CashierCommodityModel> goods, DeskModel deskModel) {
        if (deskModel == null) return false;

        // hasSelectedRelationDesk decides the branch here, unlike the isRelationDesk check used by
        // the other methods.
        if (DeskRelationUtil.hasSelectedRelationDesk(desks)) {
            Map<String, List<CashierCommodityModel>> hashMap = new HashMap<>();
            //关联桌处理
            for (DeskModel desk : desks) {
                if (desk.isRelationDeskFlag()) continue;

                List<CashierCommodityModel> newGoods = new ArrayList<>();
                for (CashierCommodityModel finalModel : goods) {
                    // A good is kept for a desk when it has order status 2, update type 1 and a
                    // table id equal to that desk's id.
                    if (finalModel.getOrderStatus() == 2 && finalModel.getUpdateType() == 1 &&
                            desk.getId() == finalModel.getTableId()) {
                        finalModel.setChargings(ChargingCommodityHelper.collectChargingCommodities(finalModel, goods));
                        newGoods.add(finalModel);
                    }
                }

                //没有已点商品，则不加入到"下单"界面集合中
                if (CollectionUtil.isEmpty(newGoods)) {
                    continue;
                }
                // The key is area name followed by desk name, for example "A" + "1" gives "A1".
                // Two desks producing the same key leave only the later list in the map.
                hashMap.put(desk.getAreaName() + desk.getDeskName(), newGoods);
            }

            // If no desk contributed goods, this returns false and deskModel is left unchanged.
            if (hashMap.size() == 0) {
                return false;
            }

            // The grouped map and type 8 go on deskModel only; the individual desks are not
            // updated.
            deskModel.setHandleType(8);
            deskModel.setMakeOrderGoodsMap(hashMap);

        } else {
            //非关联桌
            List<CashierCommodityModel> newGoods = new ArrayList<>();
            for (CashierCommodityModel finalModel : goods) {
                // Outside a relation group, goods are filtered by deskModel's own id as the table
                // id.
                if (finalModel.getOrderStatus() == 2 && finalModel.getUpdateType() == 1 &&
                        deskModel.getId() == finalModel.getTableId()) {
                    finalModel.setChargings(ChargingCommodityHelper.collectChargingCommodities(finalModel, goods));
                    newGoods.add(finalModel);
                }
            }

            //没有符合条件的商品，则无法下单
            if (CollectionUtil.isEmpty(newGoods)) {
                // Returning false here leaves deskModel's handle type and goods untouched.
                return false;
            }

            deskModel.setHandleType(8);
            deskModel.setMakeOrderGoods(newGoods);
        }
        return true;
    }

    /**
     * 设置订单状态为2且updateType为1的已点商品(仅非关联桌)
     *
     * @param desks     所有已选中的桌台(包括关联桌台)
     * @param goods     当前界面所有已点商品
     * @param deskModel 要设置信息的对象
     */
    public static void collectUpdatedGoods(List<DeskModel> desks, List<CashierCommodityModel> goods, DeskModel deskModel) {
        if (deskModel == null) return;

        // Only a non-relation selection is updated. It uses the same status filter as
        // collectOrderedGoods but without the table id check, and sets type 4 even when the list
        // is empty.
        if (!DeskRelationUtil.isRelationDesk(desks)) {
            List<CashierCommodityModel> newGoods = new ArrayList<>();
            for (CashierCommodityModel finalModel : goods) {
                if (finalModel.getOrderStatus() == 2 && finalModel.getUpdateType() == 1) {
                    finalModel.setChargings(ChargingCommodityHelper.collectChargingCommodities(finalModel, goods));
                    newGoods.add(finalModel);
                }
            }
            deskModel.setHandleType(4);
            deskModel.setMakeOrderGoods(newGoods);
        }
    }

    /**
     * 分配桌台的已选中菜品
     *
     * @param desks 所有勾选的桌台(包括关联桌台)
     * @param goods 当前收银界面商品
     */
    public static void assignGoodsToDesks(List<DeskModel> desks, List<CashierCommodityModel> goods) {
        if (DeskRelationUtil.isRelationDesk(desks)) {
            //找出关联桌主桌(可能出现找不到的情况)
            DeskModel mainDesk = null;
            for (DeskModel desk : desks) {
                if (desk.isRelationDeskFlag()) {
                    mainDesk = desk;
                    break;
                }
            }
            // With no flagged desk, no desk receives goods or a new handle type.
            if (mainDesk == null) return;

            for (DeskModel desk : desks) {
                List<CashierCommodityModel> newGoods = new ArrayList<>();
                //将商品赋值给桌台(主桌除外)
                if (desk.getId() == mainDesk.getId()) continue;

                for (CashierCommodityModel finalModel : goods) {
                    // Type 3 is set on the first matching good. A desk whose handle type is not 3
                    // after the loop is reset to 0 and keeps an empty list.
                    if (finalModel.getTableId() == desk.getId()) {
                        desk.setHandleType(3);
                        newGoods.add(finalModel);
                    }
                }
                desk.setMakeOrderGoods(newGoods);

                if (desk.getHandleType() != 3) {
                    desk.setHandleType(0);
                }
            }
        } else {
            // Here type 3 is set before filtering, so the main desk has 3 even when none of the
            // goods carry its id.
            DeskModel mainDesk = DeskRelationUtil.getMainDesk(desks);
            mainDesk.setHandleType(3);

            List<CashierCommodityModel> newGoods = new ArrayList<>();
            for (CashierCommodityModel finalModel : goods) {
                if (finalModel.getTableId() == mainDesk.getId()) {
                    newGoods.add(finalModel);
                }
            }
            mainDesk.setMakeOrderGoods(newGoods);
        }
    }

}
