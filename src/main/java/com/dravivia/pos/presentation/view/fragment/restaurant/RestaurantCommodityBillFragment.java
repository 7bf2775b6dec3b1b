/*
 * Shows and edits the restaurant bill on the cashier screen: it holds the desks chosen for the
 * bill, the desk orders loaded from the server and the commodity list, and displays them grouped
 * by order status or, when a relation desk is selected, by desk. EventBus events for desk
 * selection, taking an order, changing table, editing and adding commodities drive most changes,
 * and each path ends in setDesks, setCommodities or refreshView, which redraw the list, the totals
 * and the bottom button bar. Server work goes through handler and service objects whose callbacks
 * replace deskOrders and then update desk status, print tickets or clear the bill. The bottom bar
 * helper must be set through setOrderFoodHandleViewHandler before desk events arrive, because
 * setDesks and the batch methods call it without a null check. The settle page reaches this
 * instance through the RestaurantSettleHelper singleton until onDestroy clears it.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.clone.BeanUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityEditExtraParam;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.RelationDeskInfo;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TableExtraModel;
import com.dravivia.pos.domain.model.model.cashier.TableHandleParam;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.GetDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.helper.watcher.LoadingCallback;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.CashierRightContentActivity;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.common.UniqueIdGenerator;
import com.dravivia.pos.presentation.view.component.DinersCountPopup;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.component.MergeTableListView;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.RestaurantReasonInputDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.WaiterDialog;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionAmountService;
import com.dravivia.pos.presentation.view.fragment.main.MainRootFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.adapter.RestaurantCommodityBillAdapter;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.CommodityGroupSource;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupCollapsedStatus;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupStatusItem;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.GetDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.RestaurantOrderFoodHandleViewHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.RestaurantSettleHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.BatchReturnService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.DeskHandleTypeUtils;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.DeskOrderSubmitService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.DeskRelationUtil;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.GoodsModifySuccessAfterService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.MakeOrderPrintService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.MakeTableOrderService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.OrderRemoveService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.RelationTableService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.RemoveOrRefundAfterService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.UnorderedBatchDeleteService;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.WaiterOrderUtil;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.CleanAllCallback;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.MarqueeMessageHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.MemberInfoHelper;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestaurantCommodityBillFragment extends BaseCommodityBillFragment<CashierCommodityBillEvent> implements CashierDeskPreseter.GetDeskOrderView, CleanAllCallback {

    /**
     * Logger tag for the Logger.t(TAG) calls in this class; the untagged Logger.d calls use the
     * default tag.
     */
    private static final String TAG = "RestaurantCommodityBill";

    private TextView tableNameView;
    private TextView tableAreaNameView;
    private TextView numberOfDinersView;
    private TextView goodsCountView;
    private TextView totalPriceView;

    private View numberDinersLayout;
    private View arrowPullDownView;
    private View topView;
    private View topMultView;
    private TextView topMultDeskNameView;
    private ImageView topMultArrowView;

    private View singleDeskInfoView;

    private MarqueeMessageHelper mMarqueeMessageHandler;

    private RestaurantOrderFoodHandleViewHelper mOrderFoodHandleViewHandler;

    private DinersCountPopup mDinersCountPopup; // 就餐人数选择弹窗

    private CashierDeskPreseter mPresenter;

    private CashierDeskRepository cashierDeskRepository; // 桌台仓库
    private String deskName;
    private DeskOrderModel deskOrder; // 当前订单
    /**
     * Set from the loaded orders in getDeskOrderSuccess or from the waiter dialog in setWaiter,
     * and cleared in resetDeskState. Every order, batch and relation handler receives it, and
     * dispatchCommodityUpdate copies its id and name onto each newly added commodity.
     */
    private WaiterModel waiter2; // 当前整单服务员

    // 桌台列表弹窗
    private MergeTableListView mMergeTableListView;

    // 桌台信息
    private List<DeskOrderModel> deskOrders; // 桌台订单
    /**
     * Index 0 is treated as the main desk: desk ids, desk type, order queries, settling and
     * printing all read desks.get(0). Events 18 and 22 move the relation desk to the front, and
     * reorderDesks may move another desk there. The list object is kept for the fragment's life;
     * setDesks and resetDeskState only replace or clear its contents.
     */
    private List<DeskModel> desks = new ArrayList<>(); // 桌台

    // 当前商品清单列表
    private List<CashierCommodityModel> groupCommodities = new ArrayList<>(); // 当前分组编辑的商品列表
    /**
     * Builds the grouped rows in groupCommodities from commodities and keeps each group's
     * collapsed or expanded state; the adapter reads it as its group data source.
     */
    private CommodityGroupSource groupManager; // 处理用于分组编辑的数据源

    /**
     * Ids 1 to 3 are the same values loadCommoditiesFromOrders writes into orderStatus, so in
     * status grouping each commodity falls under one of these three headers.
     */
    private List<GroupStatusItem> groupStatusOptions = Arrays.asList(
            new GroupStatusItem(3, "已结账"),
            new GroupStatusItem(2, "已下单"),
            new GroupStatusItem(1, "未下单"));

    // 就餐人数
    private boolean mDinersCountIsGone = false;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static RestaurantCommodityBillFragment newInstance() {
        RestaurantCommodityBillFragment fragment = new RestaurantCommodityBillFragment();
        return fragment;
    }

    /**
     * The search field doubles as the barcode input that the base class listens to.
     */
    @Override
    protected EnhanceEditText getBarcodeEditText() {
        return (EnhanceEditText) findRootChildView(R.id.et_search);
    }

    @Override
    protected void initViews6() {
        industryMode = IndustryMode.MODE_RESTAURANT;
        needRefreshTotal = true;
        isSettling = true;

        // Binds the header, total and list views and wires their click, touch and text listeners,
        // so it has to run before anything touches recyclerView or the header views.
        scheduleFocusRetry();
        initBillList();

        // 下单接口对象
        buildOrderModel();

        registerTransferReceiver();
    }

    /**
     * The presenter gets this fragment as its GetDeskOrderView, so the result of queryDeskOrder
     * comes back through getDeskOrderSuccess or getDeskOrderFail.
     */
    private void buildOrderModel() {
        cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        mPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    /**
     * Binds the header and footer views and attaches the diners-count popup, the merged-table list
     * popup and the pull-down gesture to the top area.
     */
    private void scheduleFocusRetry() {
        topView = findRootChildView(R.id.rl_top_view);
        singleDeskInfoView = findRootChildView(R.id.ll_single_desk_info);
        tableNameView = (TextView) findRootChildView(R.id.tv_table_name);
        tableAreaNameView = (TextView) findRootChildView(R.id.tv_table_area_name);
        numberOfDinersView = (TextView) findRootChildView(R.id.tv_table_number_of_diners);
        arrowPullDownView = findRootChildView(R.id.iv_arrow_pull_down);

        topMultView = findRootChildView(R.id.rl_top_mult_view);
        topMultDeskNameView = (TextView) findRootChildView(R.id.tv_top_mult_desk_name);
        topMultArrowView = (ImageView) findRootChildView(R.id.tv_top_mult_arrow);

        totalPriceView = (TextView) findRootChildView(R.id.tv_total_price);
        goodsCountView = (TextView) findRootChildView(R.id.tv_goods_count);
        discountAmountView = (TextView) findRootChildView(R.id.tv_total_preferential);
        recyclerView = (RecyclerView) findRootChildView(R.id.rcv_commodity_list);

        mMarqueeMessageHandler = new MarqueeMessageHelper(context,
                findRootChildView(R.id.rl_system_message));
        // The member panel helper goes into the base-class field memberLoginCallback, which event
        // 10 uses to refresh the member info.
        memberLoginCallback = new MemberInfoHelper(context,
                findRootChildView(R.id.rl_member_info));

        // 餐桌名称
        tableNameView.addTextChangedListener(new LoadingCallback() {
            @Override
            public void afterTextChanged(Editable editable) {
                // 回显当前桌台
                if (!CollectionUtil.isEmpty(desks)) {
                    desk = desks.get(0);
                    broadcastOrder();
                }
            }
        });

        // 显示弹窗
        topView.setOnClickListener(v -> {
            // The popup stays closed while the diners count is hidden, which updateDinersNum(-1)
            // sets for fixed relation desks.
            if (mDinersCountPopup != null && !mDinersCountIsGone) {
                mDinersCountPopup.show(topView);
            }
        });

        // 多桌时显示桌台列表弹窗
        topMultView.setOnClickListener(v -> {
            // The merged-table popup is created only on the first tap. Its desk list is pushed
            // again on every tap, so it shows the current desks.
            if (mMergeTableListView == null) {
                mMergeTableListView = new MergeTableListView(context, topView);
                mMergeTableListView.setOnItemClickCallback(new MergeTableListView.TableAdataper.OnItemClickCallback() {
                    @Override
                    public void onItemClick(DeskModel model, int position) {
                        // position is checked against desks because the popup may have been filled
                        // from an older desk list.
                        if (model != null && position < desks.size()) {
                            if (isMultiDesk()) {
                                topMultDeskNameView.setText(model.getDeskName());
                                // Choosing a desk in the popup switches between desk grouping and
                                // status grouping, then rebuilds the groups with a reset.
                                restaurantBillAdapter.setGroupMode(hasSelectedRelationDesk());
                                setSearchEnabled(true);

                                DeskModel currentDesk = getCurrentDesk();
                                mDinersCountPopup.setCount(currentDesk.getDinersNum());
                                if (currentDesk != null) {
                                    // A relation desk passes -1 to hide the diners row; any other
                                    // desk shows and may save its own count.
                                    updateDinersNum(currentDesk.isRelationDeskFlag() ? -1 : currentDesk.getDinersNum());
                                }

                                // Group items are cleared so the next refreshView draws the groups
                                // for the newly chosen desk instead of the previous one.
                                if (groupManager != null) {
                                    List groupItems = groupManager.getGroupItems();
                                    if (!CollectionUtil.isEmpty(groupItems)) {
                                        groupItems.clear();
                                    }
                                }
                                refreshView();
                            }
                        }
                    }
                });
            }
            mMergeTableListView.setDesks(desks);
            mMergeTableListView.show();
        });

        // Runs before numberDinersLayout and the popup exist, and desks is still empty, so the
        // only effect is setting the diners text to 0; no request is sent.
        updateDinersNum(0);
        numberDinersLayout = findRootChildView(R.id.ll_number_diners);
        // The popup matches the width of the top bar. Each count change goes through
        // updateDinersNum, which may send the new count to the server.
        mDinersCountPopup = new DinersCountPopup(this) {

            @Override
            protected int getPopupWidth() {
                return topView.getWidth();
            }

            @Override
            public void onCountChanged(int count) {
                // 修改就餐人数提示文字
                updateDinersNum(count);
            }

            @Override
            public void onShow() {
                super.onShow();
                // The pull-down arrow is hidden while the popup is open and shown again when it
                // closes.
                arrowPullDownView.setVisibility(View.GONE);
            }

            @Override
            public void onDismiss2() {
                super.onDismiss2();
                arrowPullDownView.setVisibility(View.VISIBLE);
            }
        };

        // 桌台滑动手势监听
        topView.setOnTouchListener(new View.OnTouchListener() {

            int downX = 0;
            int downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        int height = topView.getMeasuredHeight();

                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        // A drag counts only if it moves downward by more than a third of the bar
                        // height and sideways by less than half of it, using integer division.
                        // With a height of 90, going from y 10 to y 45 passes (35 > 30), but a
                        // sideways drift from x 100 to x 150 fails (50 >= 45).
                        if (moveY <= downY || moveY - downY <= height / 3 || Math.abs(downX - moveX) >= height / 2) {
                            break;
                        }

                        // 展开就餐人数选择弹窗
                        if (mDinersCountPopup != null && !mDinersCountIsGone) {
                            mDinersCountPopup.show(topView);
                        }

                        // Resetting the start point and returning true consumes the move, so one
                        // drag opens the popup once and is not also handled as a click.
                        downX = 0;
                        downY = 0;

                        return true;
                }

                return false;
            }
        });
    }

    /**
     * The adapter draws groupCommodities, the grouped rows, while getVisibleCommodities gives it
     * the full flat list for totals and selection.
     */
    private void initBillList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        restaurantBillAdapter = new RestaurantCommodityBillAdapter(context, groupCommodities) {

            @Override
            protected List<CashierCommodityModel> getVisibleCommodities() {
                return commodities;
            }

            @Override
            protected void onCommodityAction(int position, CashierCommodityModel model) {
                if (restaurantBillAdapter.isBatchMode()) {
                    if (model.getGroupCollapsedStatus() == GroupCollapsedStatus.COLLAPSED) { // 展开
                        groupManager.expandGroup(position, model, groupCommodities);
                        restaurantBillAdapter.refreshBill();
                        groupManager.selectGroup(model);
                    } else {
                        model.setBatchChoice(!model.isBatchChoice());

                        for (CashierCommodityModel temp : commodities) {
                            // The header's groupWithChildStatus holds a table id under desk
                            // grouping and an order status otherwise, as set in setSearchEnabled.
                            // Only rows with updateType 1 follow the header. For example, toggling
                            // the header for status 2 selects every commodity with orderStatus 2
                            // and updateType 1.
                            if (isMultiDesk() && hasSelectedRelationDesk()) { // 联台同步商品选中状态
                                if (temp.getTableId().longValue() == model.getGroupWithChildStatus() && temp.getUpdateType() == 1) {
                                    temp.setBatchChoice(model.isBatchChoice());
                                }
                            } else {
                                if (temp.getOrderStatus() == model.getGroupWithChildStatus() && temp.getUpdateType() == 1) {
                                    temp.setBatchChoice(model.isBatchChoice());
                                }
                            }
                        }

                        restaurantBillAdapter.refreshBill();
                        // The bottom bar re-enables its batch buttons from the new selection.
                        mOrderFoodHandleViewHandler.updateButtonStates(commodities);
                    }
                } else {
                    groupManager.expandGroup(position, model, groupCommodities);
                    restaurantBillAdapter.refreshBill();
                    groupManager.selectGroup(model);
                }
            }

            @Override
            protected void onCommodityViewClick(View view, CashierCommodityModel model, int position) {
                if (restaurantBillAdapter.isBatchMode()) {
                    model.setBatchChoice(!model.isBatchChoice());

                    restaurantBillAdapter.refreshBill();
                    mOrderFoodHandleViewHandler.updateButtonStates(commodities);
                } else {
                    handleItemClick(view, model, position);
                }
            }

            @Override
            protected void onSelectionCleared() {
                restaurantBillAdapter.refreshBill();
            }
        };

        restaurantBillAdapter.initItemDelegates();
        restaurantBillAdapter.setClickable(true);

        recyclerView.setAdapter(restaurantBillAdapter);

        // Decides the group headers. For a selected relation desk there is one header per desk,
        // using the desk id cast to int and the desk name, which matches the int table id written
        // into groupWithChildStatus. In every other case the three fixed status headers are used.
        groupManager = new CommodityGroupSource<CashierCommodityModel>() {

            @Override
            public List<GroupStatusItem> getStatusOptions() {
                if (isMultiDesk()) {
                    DeskModel desk = DeskModel.getSelected(desks);
                    if (desk == null) {
                        return groupStatusOptions;
                    }

                    if (desk.isRelationDeskFlag()) {
                        List<GroupStatusItem> statuses = new ArrayList<>();
                        for (DeskModel desk1 : desks) {
                            statuses.add(new GroupStatusItem((int) desk1.getId(), desk1.getDeskName()));
                        }

                        return statuses;
                    } else {
                        return groupStatusOptions;
                    }
                }

                return groupStatusOptions;
            }

        };
        restaurantBillAdapter.setGroupDataSource(groupManager);

        // This first refresh runs before the bottom bar helper exists, which is why refreshView
        // checks it for null.
        refreshView();
    }

    /**
     * Registers the callbacks the settle page uses to place pending goods, resave orders and read
     * the desk and order ids. The singleton holds this fragment until onDestroy calls clearHelper.
     */
    private void registerTransferReceiver() {
        // 获取结算页下单 处理
        RestaurantSettleHelper.getInstance().setHelper(new RestaurantSettleHelper.IHelper() {
            @Override
            public boolean isExsitUnOrder() {
                // 判断是否存在未下单商品
                boolean isExist = !CollectionUtil.isEmpty(MakeDeskOrderHandler.filterPlacedCommodities(commodities));
                Logger.t(TAG).d("RestaurantSettleHelper ### 当前是否有未下单商品 result : " + isExist);
                return isExist;
            }

            @Override
            public void unOrderGoodsMakeTableOrder(RestaurantSettleHelper.SettleCallback callback) {

                // 先下单，再修改桌台状态，最后加载对应订单的商品
                if (callback == null) {
                    return;
                }

                callback.onSaveSuccess();

                // 未下单商品执行未下单商品下单流程
                if (!isExsitUnOrder()) {
                    callback.onComplete();
                    return;
                }

                MakeDeskOrderHandler handler = new MakeDeskOrderHandler() {
                    @Override
                    public void makeDeskOrderSuccess(List<DeskOrderModel> result) {
                        deskOrders = result;

                        // 修改桌台状态
                        List<UpdateDeskStatusParam> params = new ArrayList<>();
                        // The ordered status of the first desk is computed once. The single-desk
                        // request and applyDeskStatus both use it, so local desk state matches
                        // what was sent.
                        TableStatus status = UpdateDeskStatusHandler2.mapToOrderedTableStatus(desks.get(0));
                        UpdateDeskStatusHandler2 handler3 = new UpdateDeskStatusHandler2() {
                            @Override
                            public void updateDeskStatusSuccess(BaseModel result) {
                                // The ticket is printed after the status update succeeds, with the
                                // deskOrders just returned by the order call.
                                printDeskTicket((String) null);
                                DeskRelationUtil.applyDeskStatus(desks, params, status);

                                // 查询桌台对应订单
                                new GetDeskOrderHandler() {

                                    @Override
                                    public void getDeskOrderSuccess(List<DeskOrderModel> result) {
                                        hideLoading();
                                        // The reloaded orders replace the bill, so the placed
                                        // goods show their new order status before the settle page
                                        // continues.
                                        loadCommoditiesFromOrders(result);
                                        callback.onComplete();
                                    }

                                    @Override
                                    public void getDeskOrderFail(int errCode, String message) {
                                        ToastCommom.ToastShow(message);
                                        callback.onError();
                                    }
                                }.getDeskOrderOfDesk(desks.get(0));

                            }

                            @Override
                            public void updateDeskStatusFail(int errCode, String errMsg) {
                                ToastCommom.ToastShow(errMsg);
                                callback.onError();
                            }
                        };

                        // In multi-desk bills the relation desk is skipped, and so is any desk
                        // whose mapped status is null. All other desks are sent in one batch
                        // request, and applyDeskStatus gets the same params list once that request
                        // succeeds.
                        if (isMultiDesk()) {
                            for (DeskModel temp : desks) {
                                if (temp.isRelationDeskFlag()) {
                                    continue;
                                }
                                TableStatus status2 = UpdateDeskStatusHandler2.mapToOrderedTableStatus(temp);
                                if (status2 == null) continue;

                                UpdateDeskStatusParam param = new UpdateDeskStatusParam();
                                param.setId(temp.getId());
                                param.setStatus(status2.getStatus());

                                params.add(param);
                            }
                            handler3.updateDeskStatusesInBatch(params);
                        } else {
                            DeskModel desk = desks.get(0);
                            if (desk != null) {
                                // A single desk is updated together with its current diners count.
                                handler3.updateDeskStatus4(desk.getId(), status, desk.getDinersNum());
                            }
                        }
                    }

                    @Override
                    public void makeDeskOrderFail(int errCode, String errMsg) {
                        ToastCommom.ToastShow(errMsg);
                        callback.onError();
                    }
                };
                handler.setDesks(desks);
                handler.setWaiter(waiter2);
                handler.setCommodities(commodities);
                handler.setFictitious(isMultiDesk());

                // 给桌台分配类型属性
                DeskHandleTypeUtils.assignHandleTypes(desks, deskOrders, handler);

                handler.submitDeskOrder();
            }

            @Override
            public void saveTableOrderWithMemberLogin(RestaurantSettleHelper.SettleCallback callback) {
                if (callback == null) {
                    return;
                }

                callback.onSaveSuccess();

                if (!ChargingCommodityHelper.hasServedCharging(commodities)) {
                    callback.onComplete();
                    return;
                }

                MakeDeskOrderHandler deskOrderHandler = new MakeDeskOrderHandler() {
                    @Override
                    public void makeDeskOrderSuccess(List<DeskOrderModel> result) {
                        deskOrders = result;
                        Logger.t(TAG).d("结算登录了会员已下单商品重新保存 ### 成功 ### result = " + result);

                        callback.onComplete();
                    }

                    @Override
                    public void makeDeskOrderFail(int errCode, String errMsg) {
                        hideLoading();
                        ToastCommom.ToastShow(errMsg);
                        Logger.t(TAG).d("结算登录了会员已下单商品重新保存 ### 失败 ### errMsg = " + errMsg);

                        callback.onError();
                    }
                };
                deskOrderHandler.setDesks(desks);
                deskOrderHandler.setWaiter(waiter2);
                deskOrderHandler.setCommodities(commodities);
                deskOrderHandler.setFictitious(isMultiDesk());

                deskOrderHandler.submitOrderWithExistingOrders(deskOrders);
            }

            @Override
            public String deskIds() {
                String result = "";
                // 获取主桌Id
                DeskModel deskModel = desks.get(0);
                switch (deskModel.getIsRelation()) {
                    case 0: // 单台
                        result = String.valueOf(deskModel.getId());
                        break;
                    case 1: // 联台
                        result = String.valueOf(deskModel.getRelationDesk());
                        break;
                    case 2: // 非固定联台
                        result = deskModel.getSpellIds();
                        break;
                }
                return result;
            }

            @Override
            public int deskType() {
                int result = 0;
                switch (desks.get(0).getIsRelation()) {
                    case 0: // 单台
                        result = 1;
                        break;
                    case 1: // 联台
                        result = 2;
                        break;
                    case 2: // 非固定联台
                        result = 3;
                        break;
                }
                return result;
            }

            @Override
            public String preOrderId() {
                // 过滤未删除的订单
                List<Long> ids = new ArrayList<>();
                for (DeskOrderModel v : deskOrders) {
                    if (v.getIsDelete() == 0) {
                        ids.add(v.getId());
                    }
                }

                // 拼接订单Id
                StringBuilder ids2 = new StringBuilder();
                for (int i = 0; i < ids.size(); i++) {
                    if (i > 0) {
                        ids2.append(",");
                    }
                    ids2.append(String.valueOf(ids.get(i)));
                }

                return ids2.toString();
            }

        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        onMemberLoginChanged();
    }

    @Override
    public void onEventMainThread(CashierCommodityBillEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getEventId()) {
            case 4:
                onMemberLoginChanged();
                refreshView();
                break;
            case 8:
                refreshView();
                Logger.d("会员积分抵扣 更新金额");
                break;
            case 9: // 清空购物清单列表
                if (visible) {
                    clearCommodities();
                }
                break;
            case 10:
                if (memberLoginCallback != null) {
                    memberLoginCallback.refreshMemberInfo();
                }
                break;
            case 14:
                refreshView();
                break;
            case 15: {
                if (event.getData() instanceof String) {
                    String orderID = (String) event.getData();
                    if (!TextUtils.isEmpty(orderID)) {
                        printDeskTicket(orderID);
                    }
                }
                break;
            }
            case 16: {
                if (event.getData() instanceof String) {
                    String data = (String) event.getData();
                    mMarqueeMessageHandler.showMessage(data);
                }
                break;
            }
            case 17: { // 选中桌台
                if (event.getData() instanceof List) {
                    // After the desks are set, the diners popup opens on its own if the first
                    // desk's extra model asks for the number of diners.
                    setDesks((List<DeskModel>) event.getData());

                    TableExtraModel extraModel = desks.get(0).getExtraModel();
                    if (extraModel != null && extraModel.isShowNumberOfDiners() && mDinersCountPopup != null) {
                        mDinersCountPopup.show(topView);
                    }
                }
                break;
            }
            case 18: { // 桌台取单
                if (event.getData() instanceof List) {
                    List<DeskModel> data = (List<DeskModel>) event.getData();
                    if (CollectionUtil.isEmpty(data)) {
                        return;
                    }
                    // Sorting followed by moveRelationDeskFirst puts the relation desk at index 0
                    // when one exists. The old bill is cleared before the new desks are stored,
                    // because clearCommodities also empties desks.
                    Collections.sort(data);
                    DeskRelationUtil.moveRelationDeskFirst(data);

                    Logger.d("桌台取单桌台数据 tables = " + data);
                    clearCommodities();

                    setDesks(data);
                    // queryDeskOrder reads desks.get(0) for the request; its argument is only
                    // logged.
                    queryDeskOrder(data.get(0));
                }
                break;
            }
            case 19: { // 桌台更换
                if (event.getData() instanceof DeskModel) {
                    DeskModel target = (DeskModel) event.getData();

                    // Change-table flow: the current desk takes the change info from the target
                    // and its pending goods are marked. A ticket is printed, then the target takes
                    // the source status and is posted as event 18, so the target desk is loaded
                    // through the normal take-order path.
                    DeskModel source = getCurrentDesk();
                    source.setChangeTableInfo(target.getChangeTableInfo());

                    DeskHandleTypeUtils.setPendingGoods(desks, commodities, source);

                    printDeskTicket((String) null);

                    target.setStatus(source.getStatus());

                    List<DeskModel> deskModels = new ArrayList<>();
                    deskModels.add(target);
                    postTakeOrderDesks(deskModels);
                }
                break;
            }
            case 20: {
                if (event.getData() instanceof CashierCommodityModel) {
                    // After a commodity is edited, the service works out what to resubmit and
                    // calls back here to redraw, regroup or print order tickets.
                    CashierCommodityModel model = (CashierCommodityModel) event.getData();
                    GoodsModifySuccessAfterService handler = new GoodsModifySuccessAfterService();
                    handler.setDeskList(desks);
                    handler.setWaiter(waiter2);
                    handler.setBillCommodities(groupCommodities);
                    handler.setCommodities(commodities);
                    handler.setDeskOrders(deskOrders);
                    handler.setCallback(new GoodsModifySuccessAfterService.BusinessCallback() {
                        @Override
                        public void onRefreshListUI() {
                            refreshView();
                        }

                        @Override
                        public void onStartGroupData() {
                            onMemberDiscountApplied();
                        }

                        @Override
                        public void onPrintMakeOrderTicket(boolean needSmallTicket, boolean needMakeTicket) {
                            printOrderTicket(needSmallTicket, needMakeTicket);
                        }
                    });
                    handler.handleModifiedCommodity(context, model);
                }
                break;
            }
            // After a table merge, the previous first desk is moved back to the front and marked
            // as a non-fixed relation (isRelation 2). Every commodity is then retagged to that
            // desk, so grouping puts all goods under the main desk.
            case 21: { // 联台成功之后，修改桌台和商品信息
                if (event.getData() instanceof List) {
                    List<DeskModel> deskModels = (List<DeskModel>) event.getData();
                    Collections.sort(deskModels);

                    // 将原始桌台移到第一位
                    DeskModel desk0 = desks.get(0);
                    DeskModel selected = null;
                    for (DeskModel desk : deskModels) {
                        // Desks are matched by id. If none matches, the sorted order is kept and
                        // the first sorted desk becomes the main desk.
                        if (desk0.getId() == desk.getId()) {
                            selected = desk;
                        }
                    }

                    if (selected != null) {
                        deskModels.remove(selected);
                        deskModels.add(0, selected);
                    }

                    DeskModel tableModel = deskModels.get(0);
                    tableModel.setIsRelation(2); // 更改选中桌为非固定联台
                    setDesks(deskModels);

                    // With an empty bill there is nothing to retag, so the event ends without a
                    // redraw.
                    if (CollectionUtil.isEmpty(commodities)) {
                        return;
                    }

                    // 修改商品的桌台数据
                    for (CashierCommodityModel model2 : commodities) {
                        model2.setTableId(tableModel.getId());
                        model2.setTableName(tableModel.getDeskName());
                    }
                }
                break;
            }
            case 22: { // 联台成功取单
                if (event.getData() instanceof List) {
                    List<DeskModel> tables = (List<DeskModel>) event.getData();
                    Collections.sort(tables);
                    DeskRelationUtil.moveRelationDeskFirst(tables);

                    Logger.d("桌台联台成功取单桌台数据 datas = " + tables);
                    clearCommodities();

                    setDesks(tables);

                    queryDeskOrder(tables.get(0));
                }
                break;
            }
            case 23:
                // Sets the bottom bar's relation tag to state 3, the same value setDesks uses for
                // single and non-fixed relation desks.
                mOrderFoodHandleViewHandler.setRelationTagState(3);
                break;
            case 24: {
                // Unlike case 28 this adds the commodity even while the fragment is hidden. Both
                // cases give it a fresh addMaterialId, so repeated additions of the same item stay
                // separate.
                CashierCommodityModel forceData = (CashierCommodityModel) event.getData();
                Logger.d("onEventMainThread 添加商品到清单 ###\u3000forceData = " + forceData);
                forceData.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());
                dispatchCommodityUpdate(forceData);
                break;
            }
            case 27:
                clearCommodities();
                break;
            case 28: { // 添加商品到清单
                if (!visible) {
                    return;
                }
                CashierCommodityModel forceData2 = (CashierCommodityModel) event.getData();
                forceData2.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());
                Logger.d("onEventMainThread 添加商品到清单 ###\u3000model = " + forceData2);
                dispatchCommodityUpdate(forceData2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dispatches row child clicks: delete, return a served dish, or open the edit screen.
     */
    private void handleItemClick(View view, CashierCommodityModel model, int position) {
        switch (view.getId()) {
            case R.id.btnDelete:
                // Newly added goods exist only locally, so they and their charging items are
                // removed at once. Goods already saved are flagged waitDelete and removed only
                // after the orders are resubmitted. If that fails, the flags are reset and the
                // rows stay.
                if (model.isNewAdd()) { // 购物车添加数据
                    consumeTimesCard(model);
                    groupManager.removeGroupItem(model.getLocalId(), groupCommodities);
                    // Charging items attached to the commodity leave the list together with it.
                    List<CashierCommodityModel> removes = ChargingCommodityHelper.collectChargingCommodities(model, commodities);
                    if (!CollectionUtil.isEmpty(removes)) {
                        for (CashierCommodityModel remove : removes) {
                            commodities.remove(remove);
                        }
                    }

                    removeCommodity(model);
                } else {
                    showDefaultLoading();
                    model.setWaitDelete(true);

                    List<CashierCommodityModel> removes = ChargingCommodityHelper.collectChargingCommodities(model, commodities);
                    if (!CollectionUtil.isEmpty(removes)) {
                        for (CashierCommodityModel remove : removes) {
                            remove.setWaitDelete(true);
                        }
                    }

                    MakeDeskOrderHandler deskOrderHandler = new MakeDeskOrderHandler() {
                        @Override
                        public void makeDeskOrderSuccess(List<DeskOrderModel> result) {
                            hideLoading();
                            deskOrders = result;
                            consumeTimesCard(model);

                            Logger.t(TAG).d("未下单商品删除成功...");

                            if (!CollectionUtil.isEmpty(removes)) {
                                for (CashierCommodityModel remove : removes) {
                                    commodities.remove(remove);
                                }
                            }

                            groupManager.removeGroupItem(model.getLocalId(), groupCommodities); // 页面清单同步删除
                            removeCommodity(model);

                            // The desk is looked up from the removed commodity's table id, so in
                            // multi-desk bills only that desk's status is refreshed.
                            DeskModel deskModel = DeskRelationUtil.findDeskById(desks, model.getTableId().longValue());
                            refreshDeskOrder(deskModel);
                        }

                        @Override
                        public void makeDeskOrderFail(int errCode, String errMsg) {
                            hideLoading();
                            ToastCommom.ToastShow(errMsg);
                            model.setWaitDelete(false);
                            if (!CollectionUtil.isEmpty(removes)) {
                                for (CashierCommodityModel remove : removes) {
                                    remove.setWaitDelete(false);
                                }
                            }

                            Logger.t(TAG).d("未下单商品删除失败 ### errMsg = " + errMsg);
                        }
                    };
                    deskOrderHandler.setDesks(desks);
                    deskOrderHandler.setWaiter(waiter2);
                    deskOrderHandler.setCommodities(commodities);
                    deskOrderHandler.setFictitious(isMultiDesk());

                    deskOrderHandler.submitOrderWithExistingOrders(deskOrders);
                }
                break;
            case R.id.btnReturnGood:
                // The reason dialog stays open until a non-empty reason is entered; a null or
                // empty result only shows a toast.
                RestaurantReasonInputDialog dialog = new RestaurantReasonInputDialog(context, 20);
                dialog.show();
                dialog.setTitle(resources.getString(R.string.cashier_text_table_tips_22));
                dialog.setHint(resources.getString(R.string.cashier_text_table_tips_20));
                dialog.setConfirmText(resources.getString(R.string.cashier_text_table_tips_22));
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        if (result == null) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_table_tips_23));
                            return;
                        }

                        if (result instanceof String) {
                            String strResult = (String) result;

                            if (TextUtils.isEmpty(strResult)) {
                                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_table_tips_23));
                                return;
                            }

                            dialog.dismiss();

                            showDefaultLoading();
                            // The dish and its charging items are set to updateType 3 with the
                            // reason before submitting. On failure they go back to updateType 1
                            // with no reason, and the charging links are dropped.
                            model.setWaitReturn(true);
                            model.setUpdateType(3);
                            model.setReason(strResult);

                            // 退菜同步搭配商品
                            List<CashierCommodityModel> chargings = ChargingCommodityHelper.collectChargingCommodities(model, commodities);
                            if (!CollectionUtil.isEmpty(chargings)) {
                                for (CashierCommodityModel charging : chargings) {
                                    charging.setWaitReturn(true);
                                    charging.setUpdateType(3);
                                    charging.setReason(strResult);
                                }
                                model.setChargings(chargings);
                            }

                            // Only this commodity is assigned to its desk's handle list, so the
                            // resubmission carries just this return.
                            DeskHandleTypeUtils.assignGoodsToDesks(desks, Arrays.asList(model));
                            // 下单处理
                            MakeDeskOrderHandler deskOrderHandler = new MakeDeskOrderHandler() {
                                @Override
                                public void makeDeskOrderSuccess(List<DeskOrderModel> result) {
                                    hideLoading();
                                    deskOrders = result;

                                    Logger.t(TAG).d("已下单商品退菜成功...");

                                    consumeTimesCard(model);

                                    // 打印退单小票
                                    printDeskTicket(strResult);

                                    // Only the grouped row is removed; the commodity stays in
                                    // commodities with updateType 3, which later filters treat as
                                    // no longer active.
                                    groupManager.removeGroupItem(model.getLocalId(), groupCommodities);
                                    refreshView();

                                    DeskModel deskModel = DeskRelationUtil.findDeskById(desks, model.getTableId().longValue());
                                    refreshDeskOrder(deskModel);
                                }

                                @Override
                                public void makeDeskOrderFail(int errCode, String errMsg) {
                                    hideLoading();
                                    ToastCommom.ToastShow(errMsg);
                                    model.setWaitReturn(false);
                                    model.setUpdateType(1);
                                    model.setReason(null);

                                    List<CashierCommodityModel> chargings = model.getChargings();
                                    if (!CollectionUtil.isEmpty(chargings)) {
                                        for (CashierCommodityModel charging : chargings) {
                                            charging.setWaitReturn(false);
                                            charging.setUpdateType(1);
                                            charging.setReason(null);
                                        }

                                        model.setChargings(null);
                                    }

                                    Logger.t(TAG).d("已下单商品退菜失败 ### errMsg = " + errMsg);

                                }
                            };
                            deskOrderHandler.setDesks(desks);
                            deskOrderHandler.setWaiter(waiter2);
                            deskOrderHandler.setCommodities(commodities);
                            deskOrderHandler.setFictitious(isMultiDesk());

                            deskOrderHandler.submitOrderWithExistingOrders(deskOrders);

                        }
                    }
                });

                break;
            case R.id.rl_item_view:
                // Opens the edit screen for a copy of the commodity, so edits reach the bill only
                // through event 20.
                model.setIndexInBill(position);
                restaurantBillAdapter.setSelectedPosition(position);

                restaurantBillAdapter.refreshBill();

                long relationId = DeskRelationUtil.getRelationDeskId(desks);
                // For goods on the relation desk, the edit screen gets the number of member desks.
                // A relation desk plus three member desks gives a deskCount of 3. When there is no
                // relation desk, the info is cleared.
                if (relationId != -1L) { // 联台桌台
                    if (model.getTableId() != null && model.getTableId().longValue() == relationId) {
                        RelationDeskInfo info = new RelationDeskInfo();
                        info.setRelationDeskCommodity(true);
                        info.setDeskCount(desks.size() - 1);

                        model.setRelationDeskInfo(info);
                    }
                } else {
                    model.setRelationDeskInfo(null);
                }

                CommodityEditExtraParam extraParam = new CommodityEditExtraParam();
                // The reduction service is built from the current bill and the user authorized for
                // restaurant reductions.
                extraParam.setReductionAmountService(ReductionAmountService.create(getCommodityList(), ReductionAuthManager.getInstance().getAuthUser(industryMode)));

                MainRootFragment.startFragmentNoHide(CommodityEditV2Fragment.create(BeanUtils.copySerializableObject(model), IndustryMode.MODE_RESTAURANT, extraParam));
                break;
        }
    }

    /**
     * Lets the remove/refund service decide the desk's new status from the commodities that
     * remain.
     */
    private void refreshDeskOrder(DeskModel deskModel) {
        RemoveOrRefundAfterService service = new RemoveOrRefundAfterService();
        service.setCommodities(commodities);
        service.setDesks(desks);
        service.updateDeskStatus(context, deskModel);
    }

    /**
     * A desk counts as having goods when ChargingCommodityHelper finds an active commodity for its
     * id.
     */
    private boolean hasDeskCommodities(long deskId) {
        return ChargingCommodityHelper.hasActiveChargingForTable(deskId, commodities);
    }

    /**
     * 删除或退菜后，根据桌台是否还有商品修改桌台状态
     */
    private void updateDeskStatusAfterRemove() {
        List<DeskModel> deskList = new ArrayList<>();
        if (isMultiDesk()) {
            deskList.addAll(desks);
        } else {
            deskList.add(getCurrentDesk());
        }
        if (CollectionUtil.isEmpty(deskList)) {
            return;
        }

        Map<DeskModel, Boolean> hasCommodityMap = new HashMap<>();
        for (DeskModel deskModel : deskList) {
            hasCommodityMap.put(deskModel, hasDeskCommodities(deskModel.getId()));
        }

        UpdateDeskStatusHandler2 handler = new UpdateDeskStatusHandler2() {
            @Override
            public void updateDeskStatusSuccess(BaseModel result) {
                Logger.t(TAG).d("修改桌台状态 ### 成功");
                hideLoading();
            }

            @Override
            public void updateDeskStatusFail(int errCode, String errMsg) {
                Logger.t(TAG).d("修改桌台状态 ### 失败 ### errMsg = " + errMsg);
                hideLoading();
                ToastCommom.ToastShow(errMsg);
            }
        };

        // Which desks are sent is decided here; the per-desk goods check was done above.
        boolean multiDesk = isMultiDesk();
        boolean relationHasCommodity = false;
        if (multiDesk) {
            List<UpdateDeskStatusParam> params = new ArrayList<>();
            for (DeskModel deskModel : desks) {
                // Once the relation desk is seen with goods left, every desk after it in the list
                // keeps its status. Desks with status 5 and no goods are set to the checked-out
                // status, and all other desks keep their status. Because events 18 and 22 put the
                // relation desk first, its flag usually covers the whole batch.
                if (deskModel.isRelationDeskFlag()) {
                    relationHasCommodity = hasCommodityMap.get(deskModel);
                    continue;
                }

                UpdateDeskStatusParam param = new UpdateDeskStatusParam();
                param.setId(deskModel.getId());
                if (relationHasCommodity) {
                    param.setStatus(deskModel.getStatus());
                } else if (deskModel.getStatus() == 5 && !hasCommodityMap.get(deskModel)) {
                    param.setStatus(TableStatus.STATUS_HAS_CHECK_OUT.getStatus());
                } else {
                    param.setStatus(deskModel.getStatus());
                }
                params.add(param);
            }
            handler.updateDeskStatusesInBatch(params);
        } else {
            DeskModel deskModel = getCurrentDesk();
            // A single desk is updated only if it has status 5 and no goods left. For example, a
            // status 5 desk whose last dish was returned moves to checked-out; in any other case
            // no request is sent.
            if (deskModel != null && deskModel.getStatus() == 5 && !hasCommodityMap.get(deskModel)) {
                handler.updateDeskStatus4(deskList.get(0).getId(), TableStatus.STATUS_HAS_CHECK_OUT,
                        deskList.get(0).getDinersNum());
            }
        }
    }

    @Override
    protected void refreshView() {
        if (isMultiDesk()) {
            restaurantBillAdapter.setGroupMode(hasSelectedRelationDesk());
        }

        restaurantBillAdapter.refreshBill();

        updateAmountViews(totalPriceView, goodsCountView);

        refreshBillState();
        broadcastOrder();

        if (mOrderFoodHandleViewHandler != null) {
            mOrderFoodHandleViewHandler.updatePlaceOrderState(commodities);
            mOrderFoodHandleViewHandler.updateSettleState(commodities);
            mOrderFoodHandleViewHandler.updateBatchState(commodities);

            // 查询当前桌台是否存在已下单商品
            boolean isExistPlaced = DeskRelationUtil.hasPendingOrderedCommodity(desks, commodities);
            mOrderFoodHandleViewHandler.setPrePaymentEnabled(isExistPlaced);
        }
    }

    /**
     * Rebuilds the groups without calling resetGroups, unlike the desk switch in the merged-table
     * popup.
     */
    private void onMemberDiscountApplied() {
        setSearchEnabled(false);
    }

    /**
     * 重新生成分组清单
     */
    private void setSearchEnabled(boolean reset) {
        groupCommodities.clear();
        groupManager.clearGroupStatus();
        if (reset) {
            groupManager.resetGroups();
        }

        if (isMultiDesk() && hasSelectedRelationDesk()) {
            for (CashierCommodityModel c : commodities) {
                c.setGroupId(c.getTableId());
                c.setGroupWithChildStatus(c.getTableId().intValue());
            }
        } else {
            for (CashierCommodityModel c : commodities) {
                c.setGroupId(c.getTableId());
                c.setGroupWithChildStatus(c.getOrderStatus());
            }
        }

        List<DeskModel> tempDesks = new ArrayList<>();
        DeskModel mainDesk = desks.get(0);
        // isRelation 0 and 2 load only the main desk; for 2, case 21 has already retagged all
        // goods to it. For a fixed relation (1), all desks are loaded when the relation desk is
        // selected, otherwise only the selected desk. Any other value loads no desk and the list
        // stays empty.
        switch (mainDesk.getIsRelation()) {
            case 0:
                tempDesks.add(mainDesk);
                break;
            case 1:
                if (hasSelectedRelationDesk()) {
                    tempDesks.addAll(desks);
                } else {
                    tempDesks.add(DeskModel.getSelected(desks));
                }
                break;
            case 2:
                tempDesks.add(mainDesk);
                break;
        }

        for (int x = 0; x < tempDesks.size(); x++) {
            DeskModel deskModel = tempDesks.get(x);

            // The desk id is passed with the list from resetQuerying, the active commodities of
            // extra type 1.
            List<CashierCommodityModel> temps = groupManager.loadGroupCommodities(CashierCommodityModel.class, Long.valueOf(deskModel.getId()), resetQuerying());
            groupCommodities.addAll(temps);
        }

        Logger.d("添加商品到清单 ### mGroupCommodityModels size = " + groupCommodities.size());

        groupManager.refreshGroups(groupCommodities);
        restaurantBillAdapter.refreshBill();
    }

    /**
     * Collects commodities with updateType 1 and commodityExtraType 1; returned or deleted goods
     * are left out.
     */
    private List<CashierCommodityModel> resetQuerying() {
        List<CashierCommodityModel> querys = new ArrayList<>();
        for (CashierCommodityModel temp : commodities) {
            if (temp.getUpdateType() == 1 && temp.getCommodityExtraType() == 1) {
                querys.add(temp);
            }
        }
        return querys;
    }

    /**
     * 底部按钮栏事件监听
     */
    public void setOrderFoodHandleViewHandler(RestaurantOrderFoodHandleViewHelper orderFoodHandleViewHandler) {
        mOrderFoodHandleViewHandler = orderFoodHandleViewHandler;
        mOrderFoodHandleViewHandler.setBillCallback(new RestaurantOrderFoodHandleViewHelper.IRestaurantBillCallback() {
            /**
             * 进入批量模式
             */
            @Override
            public void onBatch(boolean isBatch) {
                // The bar passes its current batch state, so the mode is flipped rather than set.
                setBatchMode(!isBatch);
            }

            @Override
            public void onBatchDelete() {
                // The service deletes each chosen unordered commodity locally through
                // deleteCommodity and reports new deskOrders. When it finishes, desk statuses are
                // recomputed from the remaining goods. Loading is shown before the delete and
                // hidden through this fragment.
                if (CollectionUtil.isEmpty(commodities)) {
                    return;
                }

                new UnorderedBatchDeleteService() {
                    @Override
                    protected void deleteCommodity(CashierCommodityModel model) {
                        consumeTimesCard(model);
                        groupManager.removeGroupItem(model.getLocalId(), groupCommodities);
                        removeCommodity(model);
                        exitBatchMode();
                        refreshView();
                    }

                    @Override
                    protected void onDeskOrdersMade(List<DeskOrderModel> result) {
                        deskOrders = result;
                    }

                    @Override
                    protected void onBatchDeleteFinished() {
                        updateDeskStatusAfterRemove();
                    }

                    @Override
                    protected void beforeDelete() {
                        showDefaultLoading();
                    }

                    @Override
                    protected void hideLoading() {
                        RestaurantCommodityBillFragment.this.hideLoading();
                    }
                }.batchDeleteUnordered(
                        context,
                        commodities,
                        deskOrders,
                        desks,
                        waiter2);
            }

            // 批量退已下单商品
            @Override
            public void onBatchReturnFood() {
                if (CollectionUtil.isEmpty(commodities)) {
                    return;
                }

                // Only served goods that are chosen in batch mode can be returned; with none
                // chosen, the dialog is not opened.
                final List<CashierCommodityModel> batchCommodities = ChargingCommodityHelper.filterServedBatchChoice(commodities);
                if (CollectionUtil.isEmpty(batchCommodities)) {
                    ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_table_tips_25));
                    return;
                }

                // 同步选中搭配商品
                for (CashierCommodityModel commodity : batchCommodities) {
                    // The charging items of each chosen dish are chosen too, so the filter after
                    // the dialog picks them up.
                    List<CashierCommodityModel> chargings = ChargingCommodityHelper.collectChargingCommodities(commodity, commodities);
                    if (CollectionUtil.isEmpty(chargings)) {
                        continue;
                    }

                    for (CashierCommodityModel charging : chargings) {
                        charging.setBatchChoice(true);
                    }
                }

                // 退菜弹窗
                RestaurantReasonInputDialog dialog = new RestaurantReasonInputDialog(context, 20);
                dialog.show();
                dialog.setTitle(resources.getString(R.string.cashier_text_table_tips_22));
                dialog.setHint(resources.getString(R.string.cashier_text_table_tips_20));
                dialog.setConfirmText(resources.getString(R.string.cashier_text_table_tips_22));
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        if (result == null) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_table_tips_23));
                            return;
                        }

                        if (result instanceof String) {
                            String strResult = (String) result;

                            if (TextUtils.isEmpty(strResult)) {
                                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_table_tips_23));
                                return;
                            }

                            dialog.dismiss();

                            // The filter runs again here because the charging items were chosen
                            // after the first filter.
                            DeskHandleTypeUtils.assignGoodsToDesks(desks, ChargingCommodityHelper.filterServedBatchChoice(commodities));

                            new BatchReturnService() {
                                @Override
                                protected void onDeskOrdersReturned(List<DeskOrderModel> result) {
                                    deskOrders = result;
                                    exitBatchMode();
                                }

                                @Override
                                protected void onBatchReturnFinished() {
                                    // Times cards are settled for the dishes chosen before the
                                    // dialog; charging items added later are not included.
                                    for (CashierCommodityModel model : batchCommodities) {
                                        consumeTimesCard(model);
                                    }

                                    // 打印退单小票
                                    printDeskTicket(strResult);

                                    // 同步修改面板商品列表
                                    List<String> allLocalIds = new ArrayList<>();
                                    for (CashierCommodityModel groupCommodityModel : groupCommodities) {
                                        if (groupCommodityModel.getUpdateType() != 1) {
                                            allLocalIds.add(groupCommodityModel.getLocalId());
                                        }
                                    }

                                    groupManager.removeGroupItems(allLocalIds, groupCommodities);

                                    refreshView();

                                    updateDeskStatusAfterRemove();
                                }

                                @Override
                                protected void beforeReturn() {
                                    showDefaultLoading();
                                }

                                @Override
                                protected void hideLoading() {
                                    RestaurantCommodityBillFragment.this.hideLoading();
                                }
                            }.batchReturnOrdered(context, commodities, deskOrders, desks, waiter2, strResult);

                        }
                    }
                });
            }

            @Override
            public void onOrderRemove() {
                exitBatchMode();
                DeskModel deskModel = desks.get(0);

                OrderRemoveService handler = new OrderRemoveService();
                handler.setDesks(desks);
                handler.setCommodities(commodities);
                handler.setCleanAllCallback(RestaurantCommodityBillFragment.this::onCleanAllCallback);
                handler.setBusinessCallback(this::onPrintTicket);
                handler.removeDeskOrder(context, deskModel);
            }

            private void onPrintTicket(String s) {
                printDeskTicket(s);
            }

            @Override
            public void onChangeTable() {
                exitBatchMode();
                // 存在新添加的商品时需要先下单，之后才能跳转
                if (MakeDeskOrderHandler.hasNewAddedCommodity(commodities)) {
                    showDefaultLoading();
                    MakeDeskOrderHandler deskOrderHandler = new MakeDeskOrderHandler() {
                        @Override
                        public void makeDeskOrderSuccess(List<DeskOrderModel> result) {
                            hideLoading();
                            deskOrders = result;

                            TableStatus status = UpdateDeskStatusHandler2.mapToPlacementTableStatus(desks.get(0));
                            new UpdateDeskStatusHandler2() {
                                @Override
                                public void updateDeskStatusSuccess(BaseModel result) {
                                    hideLoading();

                                    DeskRelationUtil.applyDeskStatus(desks, null, status);

                                    TableHandleParam param = new TableHandleParam();
                                    param.setHandleType(TableSelectFragment.Type.TYPE_CHANGE_TABLE);
                                    param.setFrom(desks.get(0));
                                    CashierRightContentActivity.start(context, param);
                                }

                                @Override
                                public void updateDeskStatusFail(int errCode, String errMsg) {
                                    hideLoading();
                                    ToastCommom.ToastShow(errMsg);
                                }
                            }.updateDeskStatus4(desks.get(0).getId(), status, desks.get(0).getDinersNum());
                        }

                        @Override
                        public void makeDeskOrderFail(int errCode, String errMsg) {
                            hideLoading();
                            ToastCommom.ToastShow(errMsg);
                        }
                    };
                    deskOrderHandler.setDesks(desks);
                    deskOrderHandler.setWaiter(waiter2);
                    deskOrderHandler.setCommodities(commodities);
                    deskOrderHandler.setFictitious(isMultiDesk());
                    deskOrderHandler.submitOrderWithExistingOrders(deskOrders);

                } else {
                    TableHandleParam param = new TableHandleParam();
                    param.setHandleType(TableSelectFragment.Type.TYPE_CHANGE_TABLE);
                    param.setFrom(desks.get(0));
                    CashierRightContentActivity.start(context, param);
                }
            }

            @Override
            public void onMergeTable() {
                exitBatchMode();
                // 合台
                TableHandleParam param = new TableHandleParam();
                param.setHandleType(TableSelectFragment.Type.TYPE_MERGE_TABLE);
                param.setFrom(desks.get(0));
                CashierRightContentActivity.start(context, param);
            }

            @Override
            public void onRelationTable(boolean relation) {
                exitBatchMode();
                // 联台
                RelationTableService relationHandler = new RelationTableService();
                relationHandler.setCancelRelation(relation);
                relationHandler.setDesks(desks);
                relationHandler.setWaiter(waiter2);
                relationHandler.setCommodities(commodities);
                relationHandler.setDeskOrders(deskOrders);
                relationHandler.setMakeOrderCallback(this::onDeskOrdersUpdated);
                relationHandler.setCleanAllCallback(RestaurantCommodityBillFragment.this);
                relationHandler.handleRelationTable(context);
            }

            private void onDeskOrdersUpdated(List value) {
                deskOrders = value;
            }

            @Override
            public void onChoiceWaiter() {
                chooseWaiter();
            }

            @Override
            public void onPlaceOrder() {
                exitBatchMode();
                placeOrder();
            }

            @Override
            public void onPrePayment() {
                Logger.t(TAG).d("打印预结账单小票...");
                DeskModel model = getCurrentDesk();
                if (model == null) {
                    return;
                }

                if (!DeskHandleTypeUtils.collectOrderedGoods(desks, commodities, model)) {
                    ToastCommom.ToastShow(context, "没有已下单商品");
                    return;
                }
                printDeskTicket((String) null);
            }

            @Override
            public void onLoginMember() {
                exitBatchMode();
            }

            @Override
            public void onSettle() {
                exitBatchMode();

                if (isMultiDesk() && !hasSelectedRelationDesk()) {
                    ToastCommom.ToastShow("请在联台桌进行结算");
                    return;
                }

                Logger.t(TAG).d("toSettle ### mCashierCommodityModels = " + commodities.size());
                if (CollectionUtil.isEmpty(commodities)) {
                    ToastCommom.ToastShow("请先加入商品再进行收银操作");
                    return;
                }

                List<CashierCommodityModel> placedCommodities = MakeDeskOrderHandler.filterPlacedCommodities(commodities);
                List<CashierCommodityModel> orderedCommodities = MakeDeskOrderHandler.filterOrderedCommodities(commodities);

                if (CollectionUtil.isEmpty(placedCommodities) && CollectionUtil.isEmpty(orderedCommodities)) {
                    ToastCommom.ToastShow("请先加入商品再进行收银操作");
                    return;
                }

                desk = desks.get(0);
                waiter = waiter2;

                checkActivityDiscountWithCallback(true, this::onSettleConfirmed);
            }

            private void onSettleConfirmed() {
                dismissLoading();
            }
        });
    }

    /**
     * The service submits the table order. It replaces deskOrders, can clear the bill, and prints
     * through startMobilePay.
     */
    private void placeOrder() {
        // 下单功能处理
        MakeTableOrderService handler = new MakeTableOrderService();
        handler.setDesks(desks);
        handler.setCommodities(commodities);
        handler.setWaiter(waiter2);
        handler.setDeskOrders(deskOrders);
        handler.setUpdateOrdersCallback(this::updateDeskOrdersAfterMake);
        handler.setCleanAllCallback(this::onCleanAllCallback);
        handler.setCallback(this::startMobilePay);
        handler.submitTableOrder(context);
    }

    private void updateDeskOrdersAfterMake(List value) {
        deskOrders = value;
    }

    private void startMobilePay(String s) {
        printDeskTicket(s);
    }

    /**
     * Scan-order submission of the current bill; like placeOrder it updates deskOrders and may
     * clear the bill.
     */
    private void submitOrders() {
        DeskOrderSubmitService handler = new DeskOrderSubmitService();
        handler.setDesks(desks);
        handler.setWaiter(waiter2);
        handler.setCommodities(commodities);
        handler.setDeskOrders(deskOrders);
        handler.setMakeOrderCallback(this::updateDeskOrdersAfterSubmit);
        handler.setCleanAllCallback(this);
        handler.submit(context);
    }

    private void updateDeskOrdersAfterSubmit(List value) {
        deskOrders = value;
    }

    @Override
    protected void clearCommodities() {
        Logger.d("cleanAll ### 清空清单列表");
        super.clearCommodities();

        if (groupCommodities != null) {
            groupCommodities.clear();
        }

        if (deskOrders != null) {
            deskOrders.clear();
        }

        if (restaurantBillAdapter != null) {
            restaurantBillAdapter.clearSelection();
            restaurantBillAdapter.refreshBill();
        }

        if (groupManager != null) {
            if (!CollectionUtil.isEmpty(groupManager.getGroupItems())) {
                groupManager.getGroupItems().clear();
            }

            groupManager.resetGroups();
        }

        resetDeskState();
    }

    @Override
    public void onCleanAllCallback() {
        clearCommodities();
    }

    /**
     * Clearing the table name fires the text watcher, but desks is already empty by then, so no
     * order is broadcast.
     */
    private void resetDeskState() {
        if (desks != null) {
            desks.clear();
        }
        deskOrder = null;
        waiter2 = null;
        if (tableNameView != null) {
            tableNameView.setText("");
        }
        if (tableAreaNameView != null) {
            tableAreaNameView.setText("");
        }
        if (numberOfDinersView != null) {
            updateDinersNum(0);
        }
    }

    /**
     * The request always uses the first desk and the fictitious flag for multi-desk bills; the
     * result returns through getDeskOrderSuccess or getDeskOrderFail.
     */
    private void queryDeskOrder(DeskModel desk) {
        Logger.d("查询桌台订单信息 ### desk = " + desk);
        showDefaultLoading();
        GetDeskOrderParam param = new GetDeskOrderParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setTableId(desks.get(0).getId());
        param.setFictitious(isMultiDesk());
        mPresenter.getDeskOrder(param);
    }

    /**
     * 加载桌台下单订单详情 响应处理
     */
    @Override
    public void getDeskOrderSuccess(List<DeskOrderModel> result) {
        Logger.d("查询桌台订单信息 ### 成功 ### result = " + result);
        hideLoading();

        // 联台不固定时 以第一个下单桌台为主
        reorderDesks(result);

        loadCommoditiesFromOrders(result);

        waiter2 = WaiterOrderUtil.findSalesmanWaiter(result);
    }

    @Override
    public void getDeskOrderFail(int errCode, String errMsg) {
        Logger.d("查询桌台订单信息 ### 失败 ### errMsg = " + errMsg);
        hideLoading();
        ToastCommom.ToastShow(errMsg);
    }

    /**
     * Acts only on non-fixed relation bills (isRelation 2) with more than one desk. The desk whose
     * id matches the first order's table moves to index 0. For example, desks [A, B, C] with the
     * first order on C become [C, A, B].
     */
    private void reorderDesks(List<DeskOrderModel> result) {
        if (CollectionUtil.isEmpty(desks)) { // 没有选定桌台
            return;
        }

        if (desks.size() <= 1) {
            return;
        }

        if (desks.get(0).getIsRelation() != 2) {
            return;
        }

        if (CollectionUtil.isEmpty(result)) {
            return;
        }

        if (result.size() == 0) {
            return;
        }

        // 查询出主桌台数据
        DeskOrderModel orderModel = result.get(0);
        DeskModel selectedDesk = null;
        for (DeskModel desk : desks) {
            if (desk.getId() == orderModel.getTableId().longValue()) {
                selectedDesk = desk;
                break;
            }
        }

        if (selectedDesk == null) {
            return;
        }

        // 移动桌台数据到第一位
        desks.remove(selectedDesk);
        desks.add(0, selectedDesk);
    }

    /**
     * deskOrders is always replaced, but with a null or empty result the commodity list is left as
     * it was.
     */
    private void loadCommoditiesFromOrders(List<DeskOrderModel> deskOrderModels) {
        deskOrders = deskOrderModels;

        if (!CollectionUtil.isEmpty(deskOrders)) {

            List<CashierCommodityModel> commodities = new ArrayList<>();

            for (DeskOrderModel deskOrder : deskOrders) {
                List<CashierCommodityModel> commodities2 = MakeDeskOrderParam.Detail.convert02(deskOrder.getDetails());
                for (CashierCommodityModel temp : commodities2) {
                    // isDelete -1 becomes order status 1 and 0 becomes 2, matching the status
                    // headers. Any other value leaves the converted status unchanged.
                    switch (deskOrder.getIsDelete()) {
                        case -1:
                            temp.setOrderStatus(1);
                            break;

                        case 0:
                            temp.setOrderStatus(2);
                            break;

                        case 1: // 已结账订单，记录预结账订单Id
                            temp.setOrderStatus(3);
                            temp.setCheckOutPreOrderId(deskOrder.getId());
                            break;
                    }
                    // Each commodity takes the table id and name of its order, which
                    // setSearchEnabled later uses as the group id.
                    temp.setTableId(deskOrder.getTableId());
                    temp.setTableName(deskOrder.getDeskName());

                    commodities.add(temp);
                }
            }

            setCommodities(commodities);
        }
    }

    /**
     * -1 hides the diners row. Any other count is shown, and when desks exist and the count
     * differs from the current desk's, it is stored on that desk and sent to the server.
     */
    private void updateDinersNum(int num) {

        if (num == -1) { // 就餐人数隐藏
            mDinersCountIsGone = true;
            if (numberDinersLayout != null) {
                numberDinersLayout.setVisibility(View.GONE);
            }
            if (arrowPullDownView != null) {
                arrowPullDownView.setVisibility(View.GONE);
            }
        } else {
            mDinersCountIsGone = false;
            if (numberDinersLayout != null) {
                numberDinersLayout.setVisibility(View.VISIBLE);
            }
            if (arrowPullDownView != null) {
                arrowPullDownView.setVisibility(View.VISIBLE);
            }

            numberOfDinersView.setText(
                    resources.getString(R.string.cashier_text_table_tips_number_of_diners_01, num));

            if (CollectionUtil.isEmpty(desks)) {
                return;
            }

            DeskModel oldModel = getCurrentDesk();
            // For example, a desk with 4 diners receiving 4 sends nothing, while 5 updates the
            // model and sends the status request.
            if (num == oldModel.getDinersNum()) { // 人数相同不处理
                return;
            }

            // 修改就餐人数
            oldModel.setDinersNum(num);

            UpdateDeskStatusHandler2 handler = new UpdateDeskStatusHandler2() {
                @Override
                public void updateDeskStatusSuccess(BaseModel result) {
                    Logger.t(TAG).d("提交修改就餐人数 ### 成功");
                }

                @Override
                public void updateDeskStatusFail(int errCode, String errMsg) {
                    Logger.t(TAG).d("提交修改就餐人数 ### 失败");
                    ToastCommom.ToastShow(errMsg);
                }
            };

            if (isMultiDesk()) {
                List<UpdateDeskStatusParam> params = new ArrayList<>();
                // The count is already stored on the model, but for a selected relation desk no
                // request is sent.
                if (hasSelectedRelationDesk()) {
                    return;
                }

                // The batch sends every non-relation desk with its own status and diners count,
                // not only the desk that changed.
                for (DeskModel desk : desks) {
                    if (desk.isRelationDeskFlag()) continue;

                    UpdateDeskStatusParam param = new UpdateDeskStatusParam();
                    param.setId(desk.getId());
                    param.setStatus(desk.getStatus());
                    param.setDinersNum(desk.getDinersNum());

                    params.add(param);
                }

                handler.updateDeskStatusesInBatch(params);
            } else {
                DeskModel desk = desks.get(0);
                if (desk != null) {
                    // A single desk keeps its status and sends only the new count.
                    handler.updateDeskStatus4(desk.getId(), TableStatus.get(desk.getStatus()), desk.getDinersNum());
                }
            }
        }
    }

    /**
     * Leaving batch mode clears choices only on the grouped rows; exitBatchMode clears the flat
     * list as well.
     */
    private void setBatchMode(boolean isBatch) {
        restaurantBillAdapter.setBatchMode(isBatch);
        if (!isBatch) {
            // 清除选中的状态
            for (CashierCommodityModel temp : groupCommodities) {
                temp.setBatchChoice(false);
            }
        }

        mOrderFoodHandleViewHandler.updateButtonStates(commodities);
        restaurantBillAdapter.refreshBill();
    }

    /**
     * Only acts in batch mode. It clears every choice, leaves the mode, and toggles the bar's
     * batch button so the bar matches the adapter.
     */
    private void exitBatchMode() {
        if (restaurantBillAdapter.isBatchMode()) {
            for (CashierCommodityModel temp : commodities) {
                temp.setBatchChoice(false);
            }
            setBatchMode(false);
            mOrderFoodHandleViewHandler.performBatchToggle();
        }
    }

    /**
     * Replaces the bill with clones of the given list and numbers them 1 to n. Price and discount
     * are recomputed before the charging links, grouping, redraw and member state are refreshed.
     */
    private void setCommodities(List<CashierCommodityModel> commodityList) {
        if (commodityList == null) {
            return;
        }

        Logger.d("添加取单商品集合到清单 ### models = " + commodityList);

        commodities.clear();
        commodities.addAll(CashierCommodityModel.clones(commodityList));
        for (int x = 0; x < commodities.size(); x++) {
            CashierCommodityModel commodity = commodities.get(x);
            if (commodity != null) {
                commodity.setSerialNumber(x + 1);
                CommodityBillHandler.applyCommodityPrice(commodity);
                CommodityBillHandler.updateDiscountAmount(commodity);
            }
        }

        refreshChargingRelation();

        onMemberDiscountApplied();
        refreshView();
        onMemberLoginChanged();
    }

    /**
     * Marks the commodity as newly added and applies the whole-order waiter. It then goes through
     * the discount refresh, and no-code goods apply member pricing again when a member is logged
     * in.
     */
    private void dispatchCommodityUpdate(CashierCommodityModel commodity) {
        if (commodity == null) {
            return;
        }

        commodity.setNewAdd(true);
        if (waiter2 != null) {
            commodity.setSalesmanId(waiter2.getId());
            commodity.setSalesman(waiter2.getName());
        }

        refreshCommodityDiscount(commodity);

        if (commodity.isNoCode() && MemberCache.getInstance().isLogin()) {
            onMemberLoginChanged();
        }
    }

    @Override
    protected void onRestaurantCommodityUpdated(CashierCommodityModel commodity) {
        super.onRestaurantCommodityUpdated(commodity);
        if (commodity == null) {
            return;
        }

        if (commodity.getCommodityType() == 1 ||
                commodity.getCommodityType() == 3 ||
                commodity.getCommodityType() == 4) {
            if (isMultiDesk() && hasSelectedRelationDesk()) {
                commodity.setCommodityNumber(desks.size() - 1);
            } else {
                commodity.setCommodityNumber(1.0);
            }
            commodities.add(commodity);
            commodity.setSerialNumber(commodities.size());
        } else if (commodity.getCommodityType() == 2) {

            commodities.add(commodity);
            commodity.setSerialNumber(commodities.size() + 1);
        }

        Logger.d("添加商品到清单 ### mCashierCommodityModels size = " + commodities.size());
        Logger.t(TAG).d("检查商品是否可以使用次卡... ");

        // The third argument is true when the commodity has no times card yet; a found card is
        // bound through applyTimesCard.
        TimesCardCommon.checkCanUseTimesCard(context, commodity, commodity.getTimesCardId() == null,
                (TimesCardModel card) -> applyTimesCard(commodity, card));
    }

    /**
     * Binds the card, recomputes the discount and tags the commodity as unordered (status 1) on
     * the current desk. It then expands the group where it will appear, regroups, and scrolls to
     * and selects the last row.
     */
    private void applyTimesCard(CashierCommodityModel commodity, TimesCardModel card) {
        Logger.t(TAG).d("检查商品是否可以使用次卡... card = " + card);

        // 绑定次卡
        TimesCardCommon.bindTimesCard(commodity, card);
        CommodityBillHandler.updateDiscountAmount(commodity);

        // 同步桌台
        DeskModel desk = getCurrentDesk();
        if (desk == null) {
            return;
        }

        commodity.setTableId(desk.getId());
        commodity.setTableName(desk.getDeskName());
        commodity.setOrderStatus(1);

        // Under relation grouping the relation desk's group is expanded. Otherwise group 1, the
        // unordered status header, is expanded.
        if (hasSelectedRelationDesk()) {
            long deskId = DeskRelationUtil.getRelationDeskId(desks);
            if (deskId != -1L && groupManager.containsGroup(Long.valueOf(deskId))) {
                groupManager.setGroupStatus(deskId, GroupCollapsedStatus.EXPANDED);
            }
        } else if (groupManager.containsGroup(Long.valueOf(1L))) {
            groupManager.setGroupStatus(1L, GroupCollapsedStatus.EXPANDED);
        }

        // 同步添加到商品清单列表中
        onMemberDiscountApplied();
        // The new row is expected at the end of the rebuilt list; an empty list gives -1.
        int position = groupCommodities.size() - 1;
        recyclerView.scrollToPosition(position);

        if (restaurantBillAdapter != null) {
            restaurantBillAdapter.setSelectedPosition(position);
        }
        refreshView();
    }

    /**
     * 扫码下单处理
     */
    public void initScanServices() {
        exitBatchMode();

        submitOrders();
    }

    /**
     * Posts event 18, the take-order case, so callers anywhere can load desks into this bill.
     */
    public static void postTakeOrderDesks(List<DeskModel> models) {
        EventBus.getDefault().post(new CashierCommodityBillEvent(18, models));
    }

    /**
     * Posts event 17, which sets the desks without loading orders.
     */
    public static void postSetDesks(List<DeskModel> models) {
        EventBus.getDefault().post(new CashierCommodityBillEvent(17, models));
    }

    @Override
    protected void refreshCommodityDiscount(CashierCommodityModel model) {
        if (model == null) return;
        super.refreshCommodityDiscount(model);
    }

    /**
     * Replaces the desks and configures the header and the bottom bar. A single desk shows its own
     * info. Several desks show the merged header, with behavior set by the first desk's
     * isRelation. An empty list changes nothing.
     */
    private void setDesks(List<DeskModel> tables) {
        Logger.d("设置桌台 ### desks = " + tables);
        if (CollectionUtil.isEmpty(tables)) {
            return;
        }

        desks.clear();
        desks.addAll(tables);

        if (desks.size() == 1) { // 单台
            singleDeskInfoView.setVisibility(View.VISIBLE);
            topMultView.setVisibility(View.GONE);

            DeskModel model = desks.get(0);
            updateDinersNum(model.getDinersNum());

            // Order removal is allowed for status 2 or 3, relating tables below status 4, and
            // batch mode for any status except 4.
            mOrderFoodHandleViewHandler.setOrderRemoveEnabled(model.getStatus() == 2
                    || model.getStatus() == 3);

            mOrderFoodHandleViewHandler.setRelationTagState(3);
            mOrderFoodHandleViewHandler.setBatchEnabled(model.getStatus() != 4, commodities);

            mOrderFoodHandleViewHandler.setRelationTableEnabled(model.getStatus() < 4);

            mOrderFoodHandleViewHandler.setChangeTableEnabled(true);

            if (tableNameView != null) {
                // Setting the name fires the text watcher, which copies the first desk into the
                // base desk field and broadcasts the order.
                tableNameView.setText(model.getDeskName());
            }
            if (tableAreaNameView != null) {
                tableAreaNameView.setText(model.getAreaName());
            }
            restaurantBillAdapter.setGroupMode(false);

            mDinersCountPopup.setCount(model.getDinersNum());

        } else if (desks.size() > 1) {
            singleDeskInfoView.setVisibility(View.GONE);
            topMultView.setVisibility(View.VISIBLE);

            DeskModel model = desks.get(0);

            mOrderFoodHandleViewHandler.setOrderRemoveEnabled(model.getStatus() == 2
                    || model.getStatus() == 3);

            mOrderFoodHandleViewHandler.setRelationTableEnabled(false);
            mOrderFoodHandleViewHandler.setChangeTableEnabled(false);
            mOrderFoodHandleViewHandler.setMergeTableEnabled(false);

            // Fixed relation: the diners row is hidden, the first desk is marked selected, batch
            // is always enabled, and the tag state is 4.
            if (model.getIsRelation() == 1) { // 固定联台
                updateDinersNum(-1);

                DeskModel.setupSelected(model.getId(), desks);

                topMultDeskNameView.setText(model.getDeskName());
                mOrderFoodHandleViewHandler.setRelationTagState(4);
                mOrderFoodHandleViewHandler.setBatchEnabled(true, commodities);

            } else if (model.getIsRelation() == 2) { // 非固定联台
                updateDinersNum(model.getDinersNum());
                topMultDeskNameView.setText(resources.getString(R.string.cashier_text_table_tips_16));

                restaurantBillAdapter.setGroupMode(false);

                mOrderFoodHandleViewHandler.setRelationTagState(3);

                mOrderFoodHandleViewHandler.setRelationTableEnabled(false);
                mOrderFoodHandleViewHandler.setBatchEnabled(model.getStatus() != 4, commodities);
            }
        }

        refreshBillState();
    }

    /**
     * Merging is allowed only for a single desk with status 2 or lower; multi-desk bills always
     * disable it.
     */
    private void refreshBillState() {
        if (mOrderFoodHandleViewHandler != null) {
            DeskModel deskModel = getCurrentDesk();
            if (deskModel == null) return;

            if (isMultiDesk()) { // 多桌
                mOrderFoodHandleViewHandler.setMergeTableEnabled(false);
            } else if (desks.size() == 1) { // 单桌
                mOrderFoodHandleViewHandler.setMergeTableEnabled(deskModel.getStatus() <= 2);
            } else {
                mOrderFoodHandleViewHandler.setMergeTableEnabled(false);
            }
        }
    }

    private boolean isMultiDesk() {
        return DeskRelationUtil.isRelationDesk(desks);
    }

    private boolean hasSelectedRelationDesk() {
        return DeskRelationUtil.hasSelectedRelationDesk(desks);
    }

    private DeskModel getCurrentDesk() {
        return DeskRelationUtil.getMainDesk(desks);
    }

    /**
     * Order-id tickets skip the small ticket but print the make ticket.
     */
    private void printDeskTicket(String orderId) {
        printDeskOrderTicket(orderId, false, true);
    }

    // 下单小票
    private void printOrderTicket(boolean needSmallTicket, boolean needMakeTicket) {
        printDeskOrderTicket(null, needSmallTicket, needMakeTicket);
    }

    /**
     * 桌台打印下单小票
     */
    private void printDeskOrderTicket(String orderId, boolean needSmallTicket, boolean needMakeTicket) {
        Logger.t(TAG).d("桌台打印下单小票...");
        MakeOrderPrintService service = new MakeOrderPrintService();
        service.setCommodities(commodities);
        service.setDeskOrders(deskOrders);
        service.setDesks(desks);
        service.printOrder(orderId, needSmallTicket, needMakeTicket);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RestaurantSettleHelper.getInstance().clearHelper();
    }

    @Override
    protected void onNfcMemberLogin() {
        super.onNfcMemberLogin();
        if (mOrderFoodHandleViewHandler != null) {
            mOrderFoodHandleViewHandler.triggerSettle();
        }
    }

    @Override
    protected void onOrderTypeSelected(OrderType type, String data) {
        super.onOrderTypeSelected(type, data);
        if (type == null) {
            return;
        }

        exitBatchMode();

        boolean multiDesk = isMultiDesk();
        if (multiDesk && !hasSelectedRelationDesk()) {
            ToastCommom.ToastShow("请在联台桌进行结算");
            return;
        }

        Logger.t(TAG).d("toSettle ### mCashierCommodityModels = " + commodities.size());
        if (CollectionUtil.isEmpty(commodities)) {
            ToastCommom.ToastShow("请先加入商品再进行收银操作");
            return;
        }

        List<CashierCommodityModel> temp1 = MakeDeskOrderHandler.filterPlacedCommodities(commodities);
        List<CashierCommodityModel> temp2 = MakeDeskOrderHandler.filterOrderedCommodities(commodities);

        if (CollectionUtil.isEmpty(temp1) && CollectionUtil.isEmpty(temp2)) {
            ToastCommom.ToastShow("请先加入商品再进行收银操作");
            return;
        }

        desk = desks.get(0);
        waiter = waiter2;

        SettleModel settleModel = prepareSettle(type);
        if (settleModel == null) {
            return;
        }

        settleModel.setMobilePayCode(data);
        showDefaultLoading();
        checkActivityDiscountWithCallback(false, () -> settleByPhone(settleModel));
    }

    private void settleByPhone(SettleModel settleModel) {
        dismissLoading();
        quickSettle(settleModel, SettlePayType.TYPE_PHONE);
    }

    /**
     * 设置整单服务员
     */
    private void chooseWaiter() {
        // 检查是否有可以设置服务员的商品
        boolean checkCanAddWaiter = WaiterOrderUtil.hasPendingCommodity(commodities);
        Logger.d("设置整单服务员 ### checkCanAddWaiter = " + checkCanAddWaiter);

        if (!checkCanAddWaiter) {
            ToastCommom.show(context, "请先添加商品");
            return;
        }
        Logger.d("设置整单服务员 ### mCurWaiter = " + waiter2);

        WaiterDialog dialog = new WaiterDialog(context);
        dialog.setWaiterId(waiter2 == null ? 0L : waiter2.getId());
        dialog.setOnResultCallback(this::setWaiter);
        dialog.show();
    }

    /**
     * Only waiter2 changes; goods already on the bill keep their salesman, and only commodities
     * added later take the new one. A non-WaiterModel result clears the waiter.
     */
    private void setWaiter(Object result) {
        waiter2 = result != null && result instanceof WaiterModel ? (WaiterModel) result : null;
        Logger.d("设置整单服务员结果 ### mCurWaiter = " + waiter2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_restaurant_commodity_bill;
    }
}
