/*
 * Builds the desk-order requests for a restaurant checkout and sends them through a
 * CashierDeskPresenter that it creates with itself as the view, leaving the success and failure
 * callbacks to subclasses. Callers first fill in the desks, the optional waiter, the commodity
 * list and the fictitious flag through the setters, then call submitDeskOrder or
 * submitOrderWithExistingOrders. Both submit paths turn each desk into one or more
 * MakeDeskOrderParam objects via buildDeskOrderParam, which picks that desk's goods out of the
 * shared commodities list by order status and table id. In fictitious mode the goods placed on the
 * relation desk are first split evenly across the other desks, which rewrites the shared
 * commodities list.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.blankj.utilcode.util.TimeUtils;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class MakeDeskOrderHandler implements CashierDeskPreseter.MakeDeskOrderView {

    private final CashierDeskPreseter presenter;

    /**
     * When true, submitDeskOrder splits the relation desk's placed goods across the other desks,
     * and every built param records this flag.
     */
    private boolean fictitious = false;

    private List<DeskModel> desks;

    private WaiterModel waiter;

    /**
     * Shared working list read by every lookup helper; submitDeskOrder adds to it and removes from
     * it, so it must be a mutable list and must be set before any submit or lookup call.
     */
    private List<CashierCommodityModel> commodities;

    /**
     * The presenter is given this instance as its view, so results come back through the view
     * methods that subclasses implement.
     */
    public MakeDeskOrderHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);
    }

    public void setDesks(List<DeskModel> desks) {
        this.desks = desks;
    }

    public void setWaiter(WaiterModel waiter) {
        this.waiter = waiter;
    }

    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }

    public void setFictitious(boolean fictitious) {
        this.fictitious = fictitious;
    }

    public void submitDeskOrder() {
        List<MakeDeskOrderParam> params = new ArrayList<>();

        // Fictitious mode expects desks to contain a desk whose relation flag is set, because that
        // desk's id is used directly below.
        if (fictitious) {
            DeskModel fictitiousDesk = null;
            for (DeskModel desk : desks) {
                if (desk.isRelationDeskFlag()) {
                    fictitiousDesk = desk;
                    break;
                }
            }

            // deskCount includes the relation desk, so deskCount - 1 is the number of real desks
            // sharing the goods, and the split assumes there is at least one of them.
            int deskCount = desks.size();
            List<CashierCommodityModel> placedCommodities = getPlacedCommodities(fictitiousDesk.getId());

            // For commodities of extra type 1, each charging relation item's count is divided in
            // place on the original before any copies are made; for example, an item count of 3
            // across 3 real desks becomes 1.0.
            for (CashierCommodityModel commodity : placedCommodities) {
                if (commodity.getCommodityExtraType() == 1) {
                    List<ChargingRelationItem> chargingRelationItems = commodity.getChargingRelationItems();
                    if (!CollectionUtil.isEmpty(chargingRelationItems)) {
                        for (ChargingRelationItem item : chargingRelationItems) {
                            item.setCommodityNumber(item.getCommodityNumber() / (double) (deskCount - 1));
                        }
                    }
                }
            }

            for (DeskModel desk : desks) {
                if (desk.isRelationDeskFlag()) {
                    continue;
                }
                // Each real desk gets a clone of every placed item, re-tagged with its own table
                // id and name; with 4 desks (one of them the relation desk) and a count of 6, each
                // of the three clones gets 2.0.
                for (CashierCommodityModel commodity : placedCommodities) {
                    CashierCommodityModel copy = commodity.clone();
                    // Type 2 goods are divided with MoneyCalculator.divide, passing 3 as its third
                    // argument, instead of plain double division.
                    if (copy.getCommodityType() != 2) {
                        copy.setCommodityNumber(commodity.getCommodityNumber() / (double) (deskCount - 1));
                    } else {
                        copy.setCommodityNumber(MoneyCalculator.divide(commodity.getCommodityNumber(), deskCount - 1, 3));
                    }
                    copy.setTableId(desk.getId());
                    copy.setTableName(desk.getDeskName());
                    commodities.add(copy);
                }
            }

            // The originals are removed only after cloning, so that the relation desk no longer
            // lists them as placed goods; contains and remove match entries through the model's
            // equals.
            for (CashierCommodityModel commodity : placedCommodities) {
                if (commodities.contains(commodity)) {
                    commodities.remove(commodity);
                }
            }

            // Every desk, the relation desk included, yields a place-order param built from the
            // list as it stands after the split.
            for (DeskModel desk : desks) {
                MakeDeskOrderParam param = buildDeskOrderParam(desk, 1, 0);
                params.add(param);
            }
        } else {
            // Without fictitious mode only the first desk is ordered, so desks must not be empty.
            DeskModel desk = desks.get(0);
            MakeDeskOrderParam param = buildDeskOrderParam(desk, 1, 0);
            params.add(param);
        }

        presenter.makeDeskOrder(params);
    }

    /**
     * With no existing orders, each desk gets one param of mode -1; otherwise each live order
     * (isDelete 0) whose table id matches the desk adds a mode 0 param, followed by the mode -1
     * param. For two desks where only the first has one live order, three params are sent.
     */
    public void submitOrderWithExistingOrders(List<DeskOrderModel> deskOrders) {
        List<MakeDeskOrderParam> params = new ArrayList<>();
        for (DeskModel desk : desks) {
            if (CollectionUtil.isEmpty(deskOrders)) {
                MakeDeskOrderParam param = buildDeskOrderParam(desk, 2, -1);
                params.add(param);
                continue;
            }

            for (DeskOrderModel deskOrder : deskOrders) {
                if ((deskOrder.getIsDelete() == 0) && deskOrder.getTableId() == desk.getId()) {
                    MakeDeskOrderParam param = buildDeskOrderParam(desk, 2, 0);
                    params.add(param);
                }
            }
            MakeDeskOrderParam param = buildDeskOrderParam(desk, 2, -1);
            params.add(param);
        }

        presenter.makeDeskOrder(params);
    }


    /**
     * orderState 1 sends the desk's status 2 goods followed by its status 1 goods, with isDelete
     * 0; orderState 2 with mode 0 sends only the status 2 goods, and with mode -1 sends only the
     * placed goods with isDelete -1; any other combination leaves isDelete and details unset.
     */
    private MakeDeskOrderParam buildDeskOrderParam(DeskModel deskModel, int orderState, int mode) {
        MakeDeskOrderParam param = new MakeDeskOrderParam();
        param.setPreOrderId(null);//原始单号
        param.setShopId(SessionManager.getInstance().getShopId());//店铺ID
        // A missing waiter leaves both salesman fields null rather than failing.
        param.setSalesmanId(waiter == null ? null : waiter.getId());
        param.setSalesman(waiter == null ? null : waiter.getName());
        param.setDeskName(deskModel.getDeskName());//餐桌名称
        param.setAreaId(deskModel.getAreaId());
        param.setAreaName(deskModel.getAreaName());
        param.setCreateTime(TimeUtils.millis2String(System.currentTimeMillis()));//订单时间
        param.setPeopleNum(deskModel.getDinersNum());//用餐人数
        param.setTableId(deskModel.getId());//餐桌id
        param.setFictitiousId(deskModel.getRelationDesk());//虚拟台Id
        param.setFictitious(fictitious);
        if (orderState == 1) {//下单
            param.setIsDelete(0);
            List<CashierCommodityModel> commodities = new ArrayList<>();

            List<CashierCommodityModel> orderedCommodities = getCheckedOutCommodities(deskModel.getId());
            commodities.addAll(orderedCommodities);
            List<CashierCommodityModel> placedCommodities = getPlacedCommodities(deskModel.getId());
            commodities.addAll(placedCommodities);

            //将下单的数据保存在桌台上
            deskModel.setMakeOrderGoods(new ArrayList<>());
            // The desk keeps its own fresh list of the placed goods, fetched again from the shared
            // list and kept separate from the combined list used for the details.
            deskModel.getMakeOrderGoods().addAll(getPlacedCommodities(deskModel.getId()));

            param.setDetails(MakeDeskOrderParam.Detail.convert(commodities));
        } else if (orderState == 2) {//已下单
            if (mode == 0) {
                param.setIsDelete(0);
                param.setDetails(MakeDeskOrderParam.Detail.convert(getCheckedOutCommodities(deskModel.getId())));
            } else if (mode == -1) {
                param.setIsDelete(-1);
                param.setDetails(MakeDeskOrderParam.Detail.convert(getPlacedCommodities(deskModel.getId())));
            }
        }
        return param;
    }


    /**
     * Returns true at the first item that has order status 1, extra type 1, update type 1 and the
     * new-add flag; an empty list gives false.
     */
    public static boolean hasNewAddedCommodity(List<CashierCommodityModel> dataList) {
        for (CashierCommodityModel model : dataList) {
            if (model.getOrderStatus() == 1 && model.getCommodityExtraType() == 1 && model.getUpdateType() == 1 && model.isNewAdd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getPlacedCommodities, this filters only on order status 1 and ignores both the table
     * id and the wait-delete flag.
     */
    public static List<CashierCommodityModel> filterPlacedCommodities(List<CashierCommodityModel> dataList) {
        List<CashierCommodityModel> placedModels = new ArrayList<>();
        for (CashierCommodityModel model : dataList) {
            if (model.getOrderStatus() == 1) {
                placedModels.add(model);
            }
        }
        return placedModels;
    }

    /**
     * Keeps the status 2 items of every desk, in input order.
     */
    public static List<CashierCommodityModel> filterOrderedCommodities(List<CashierCommodityModel> dataList) {
        List<CashierCommodityModel> orderedModels = new ArrayList<>();
        for (CashierCommodityModel model : dataList) {
            if (model.getOrderStatus() == 2) {
                orderedModels.add(model);
            }
        }
        return orderedModels;
    }

    /**
     * 查询指定餐桌下已新增且未待删除的商品数据
     */
    public List<CashierCommodityModel> getPlacedCommodities(long deskId) {
        // Status 1 items pending deletion are excluded, and the results follow the order of the
        // shared list.
        List<CashierCommodityModel> placedCommodities = new ArrayList<>();
        for (CashierCommodityModel commodity : commodities) {
            if (commodity.getOrderStatus() == 1 && !commodity.isWaitDelete() && commodity.getTableId() == deskId) {
                placedCommodities.add(commodity);
            }
        }
        return placedCommodities;
    }

    /**
     * 查询指定餐桌下已下单的商品数据
     */
    private List<CashierCommodityModel> getCheckedOutCommodities(long deskId) {
        // Unlike the placed lookup, this keeps status 2 items even when they are marked for
        // deletion.
        List<CashierCommodityModel> checkedOutCommodities = new ArrayList<>();
        for (CashierCommodityModel commodity : commodities) {
            if (commodity.getOrderStatus() == 2 && commodity.getTableId() == deskId) {
                checkedOutCommodities.add(commodity);
            }
        }
        return checkedOutCommodities;
    }

    /**
     * 查询订单状态为3的商品数据
     */
    private List<CashierCommodityModel> getCancelledCommodities() {
        // Collects status 3 items across all desks, with no table filter.
        List<CashierCommodityModel> cancelledCommodities = new ArrayList<>();
        for (CashierCommodityModel commodity : commodities) {
            if (commodity.getOrderStatus() == 3) {
                cancelledCommodities.add(commodity);
            }
        }
        return cancelledCommodities;
    }

    /**
     * Subclasses decide how a failed or successful order submission is shown.
     */
    @Override
    public abstract void makeDeskOrderFail(int code, String message);

    @Override
    public abstract void makeDeskOrderSuccess(List<DeskOrderModel> deskOrders);
}
