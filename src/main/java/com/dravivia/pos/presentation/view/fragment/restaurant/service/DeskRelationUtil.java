/*
 * Static helpers for a list of desks that may form a joined group. A joined group is recognised
 * only by isRelation being 1 on the first desk, and its master desk carries isRelationDeskFlag.
 * The helpers pick the main desk and the master id, and check for status-5 desks and pending
 * commodities. They also apply status updates to the models and strip commodities matched by
 * charging relations. moveRelationDeskFirst puts the master at index 0, the desk getMainDesk
 * returns when the master is selected.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 联台桌台与状态的通用计算与判断。
 */
public class DeskRelationUtil {

    /**
     * Only the first desk is read; null or empty lists count as not joined.
     */
    public static boolean isRelationDesk(List<DeskModel> desks) {
        if (CollectionUtil.isEmpty(desks)) {
            return false;
        }
        return desks.get(0).getIsRelation() == 1;
    }

    /**
     * A non-joined desk list always yields false, even when its own status is 5; in a joined group
     * any desk with status 5 suffices.
     */
    public static boolean hasCheckedOutDesk(List<DeskModel> desks) {
        if (!isRelationDesk(desks)) {
            return false;
        }
        for (DeskModel desk : desks) {
            if (desk.getStatus() == 5) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSelectedRelationDesk(List<DeskModel> desks) {
        if (isRelationDesk(desks)) {
            for (DeskModel deskInfo : desks) {
                if (deskInfo.isRelationDeskFlag() && deskInfo.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null for an empty list; index 0 when joined and the master is selected;
     * DeskModel.getSelected when joined without a selected master; otherwise index 0.
     */
    public static DeskModel getMainDesk(List<DeskModel> desks) {
        DeskModel desk;
        if (CollectionUtil.isEmpty(desks)) {
            desk = null;
        } else {
            // 联台，并且选中联台桌台
            if (isRelationDesk(desks) && hasSelectedRelationDesk(desks)) {
                desk = desks.get(0);
            } else {
                desk = isRelationDesk(desks) ? DeskModel.getSelected(desks) : desks.get(0);
            }
        }
        return desk;
    }

    /**
     * For each charging relation, every commodity that matchRelationWithLocalId scores 1 is
     * removed. For a score of -1 the commodity must match on table, order status, commodity id,
     * exact number, extra type 2 and update type 1, and at most one commodity per id is removed.
     * The per-id map is rebuilt for each relation. Two identical charging lines with id 7 thus
     * lose one line per relation for id 7: one relation removes one, two remove both. Other scores
     * leave the commodity in place.
     */
    public static void removeMatchedCharging(long tableId, int orderStatus, List<CashierCommodityModel> commodityList, List<ChargingRelationItem> chargingList) {
        if (!CollectionUtil.isEmpty(chargingList) && !CollectionUtil.isEmpty(commodityList)) {
            for (ChargingRelationItem charging : chargingList) {
                long chargingCommodityId = charging.getCommodityId();
                double chargingCommodityNum = charging.getCommodityNumber();
                Iterator<CashierCommodityModel> iterator = commodityList.iterator();
                Map<Long, Integer> tempCommodityMap = new HashMap<>();
                while (iterator.hasNext()) {
                    CashierCommodityModel c = iterator.next();
                    int keyType = CashierCommodityModel.matchRelationWithLocalId(c, charging);
                    if (keyType == 1) {
                        iterator.remove();
                    } else if (keyType == -1) {
                        // 同一加料商品ID每次只移除一个
                        if (tableId == c.getTableId() && orderStatus == c.getOrderStatus() && chargingCommodityId == SafeUtil.toLong(c.getCommodityId()) && chargingCommodityNum == c.getCommodityNumber() && c.getCommodityExtraType() == 2 && c.getUpdateType() == 1 && !tempCommodityMap.containsKey(SafeUtil.toLong(c.getCommodityId()))) {
                            tempCommodityMap.put(SafeUtil.toLong(c.getCommodityId()), 1);
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * desks must be non-empty since index 0 is read without a check; if several desks carry the
     * relation flag, the last one is moved to the front.
     */
    public static void moveRelationDeskFirst(List<DeskModel> desks) {
        // 联台时将主桌台移到第一位
        if (desks.get(0).getIsRelation() == 1) {
            DeskModel master = null;
            for (DeskModel temp : desks) {
                if (temp.isRelationDeskFlag()) {
                    master = temp;
                }
            }
            if (master != null) {
                desks.remove(master);
                desks.add(0, master);
            }
        }
    }

    /**
     * Returns -1 when not joined or no desk is flagged; unlike moveRelationDeskFirst, the first
     * flagged desk wins.
     */
    public static long getRelationDeskId(List<DeskModel> desks) {
        long relationTableId = -1;
        if (isRelationDesk(desks)) {
            for (DeskModel temp : desks) {
                if (temp.isRelationDeskFlag()) {
                    relationTableId = temp.getId();
                    break;
                }
            }
        }
        return relationTableId;
    }

    /**
     * 按 deskId 查找指定桌台。
     *
     * @param desks  桌台列表
     * @param deskId 桌台ID
     * @return 桌台模型；未找到返回 null
     */
    public static DeskModel findDeskById(List<DeskModel> desks, long deskId) {
        if (deskId <= 0L) {
            return null;
        }
        if (CollectionUtil.isEmpty(desks)) {
            return null;
        }
        for (DeskModel desk : desks) {
            if (desk.getId() == deskId) {
                return desk;
            }
        }
        return null;
    }

    /**
     * 判断指定桌台是否已存在已下单详情。
     *
     * @param desksOrder 已下单桌台列表
     * @param deskId     桌台ID
     * @return true 表示存在桌台订单详情；否则 false
     */
    public static boolean hasOrderDetailsForDesk(List<DeskOrderModel> desksOrder, long deskId) {
        if (CollectionUtil.isEmpty(desksOrder)) {
            return false;
        }

        for (DeskOrderModel deskOrderModel : desksOrder) {
            // The null check keeps the boxed table id from being unboxed in the comparison below.
            if (deskOrderModel.getTableId() == null) {
                continue;
            }
            if (deskOrderModel.getTableId() != deskId) {
                continue;
            }
            if (deskOrderModel.getIsDelete() != 0 && deskOrderModel.getIsDelete() != 1) {
                continue;
            }
            // The first order for this desk with isDelete 0 or 1 decides the result; later orders
            // for the same desk are never examined.
            return !CollectionUtil.isEmpty(deskOrderModel.getDetails());
        }
        return false;
    }

    /**
     * commodities must be non-null. A commodity counts when its order status is 2 and its update
     * type 1. With the master of a joined group selected any table qualifies, otherwise only the
     * main desk's table.
     */
    public static boolean hasPendingOrderedCommodity(List<DeskModel> desks, List<CashierCommodityModel> commodities) {
        DeskModel deskModel = DeskRelationUtil.getMainDesk(desks);
        if (deskModel == null) {
            return false;
        }
        for (CashierCommodityModel c : commodities) {
            if (DeskRelationUtil.hasSelectedRelationDesk(desks)) {
                if (c.getOrderStatus() == 2 && c.getUpdateType() == 1) {
                    return true;
                }
            } else {
                if (c.getOrderStatus() == 2
                        && c.getUpdateType() == 1
                        && (deskModel.getId() == c.getTableId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In a joined group each desk takes the status of the param with the same id, and desks
     * without a param stay unchanged. Any other list gets desksStatus on its first desk only, so
     * the list must be non-empty.
     */
    public static void applyDeskStatus(List<DeskModel> desks, List<UpdateDeskStatusParam> updateDeskStatusParams, TableStatus desksStatus) {
        if (isRelationDesk(desks)) {
            if (!CollectionUtil.isEmpty(updateDeskStatusParams)) {
                for (UpdateDeskStatusParam updateDeskStatusParam : updateDeskStatusParams) {
                    for (DeskModel temp : desks) {
                        if (updateDeskStatusParam.getId() != null
                                && updateDeskStatusParam.getId() == temp.getId()) {
                            temp.setStatus(updateDeskStatusParam.getStatus());
                        }
                    }
                }
            }
        } else {
            desks.get(0).setStatus(desksStatus.getStatus());
        }
    }
}
