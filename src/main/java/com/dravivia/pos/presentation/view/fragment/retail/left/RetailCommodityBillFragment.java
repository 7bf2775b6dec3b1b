/*
 * Runs the left-hand bill panel of the retail cashier screen: it holds the scanned goods in the
 * inherited commodities list plus a second pendingCommodities list, shows totals, and reacts to
 * numbered CashierCommodityBillEvent messages from the event bus. initViews6 builds the views and
 * adapter, then registers a callback with CommodityBillHelper so other panels can read the bill,
 * clear it, settle, return goods, print labels, pick a waiter or snapshot a hang order. The
 * whole-order waiter and number card are kept here and copied into the inherited waiter and
 * numberCard fields when their text views change and again before any settle. refreshView redraws
 * the list and totals and calls broadcastOrder. Clearing the bill releases times cards, empties
 * both lists and resets waiter, number card and action buttons.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.clone.BeanUtils;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityEditExtraParam;
import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.domain.model.model.cashier.MemberBackLoginResult;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.helper.watcher.LoadingCallback;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.common.UniqueIdGenerator;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.WaiterDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialog;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionAmountService;
import com.dravivia.pos.presentation.view.fragment.main.MainRootFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.CommodityEditV2Fragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.adapter.RetailCommodityBillAdapter;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityActionHandler;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.MarqueeMessageHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.MemberInfoHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.OrderMarkViewHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.service.CommodityBillAddGoodsService;
import com.dravivia.pos.presentation.view.fragment.retail.left.service.CommodityEditSuccessService;
import com.dravivia.pos.presentation.view.fragment.retail.root.RetailCashierMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.PriceLabelPrinter;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Retail commodity bill fragment (收银台模式)
 * Corresponds to the left panel in RetailCashierMainFragment
 */
public class RetailCommodityBillFragment extends BaseCommodityBillFragment<CashierCommodityBillEvent> implements View.OnClickListener {
    private static final String TAG = "RetailCommodityBillFragment";

    private TextView waiterView;
    /**
     * Injected through setBillCallback and possibly still null, so every use below is
     * null-checked.
     */
    private CommodityActionHandler billCallback;
    /**
     * Shows the strings delivered by event 16 inside the rl_system_message view.
     */
    private MarqueeMessageHelper systemMessageHelper;
    private OrderMarkViewHelper orderMarkHelper; // 取单提示助手
    private TextView cashierNameView;
    private TextView shopNameView;
    private TextView totalPriceView;
    private TextView numberCardView;
    private TextView goodsCountView;
    /**
     * Whole-order waiter; null means none. Set by the waiter dialog or a restored hang order,
     * cleared by registerTransferReceiver, and stamped onto each newly added item in
     * dispatchCommodityUpdate.
     */
    private WaiterModel mCurWaiter;

    /**
     * Second item list kept beside commodities. It is filled by loadPickedCommodities, handed to
     * the edit-success service, returned to the base class by getRestaurantCommodities, and
     * emptied by clearCommodities.
     */
    private List<CashierCommodityModel> pendingCommodities = new ArrayList<>();


    /**
     * No arguments are passed; all state is built later in initViews6.
     */
    public static RetailCommodityBillFragment newInstance() {
        return new RetailCommodityBillFragment();
    }

    @Override
    protected EnhanceEditText getBarcodeEditText() {
        return (EnhanceEditText) findRootChildView(R.id.et_search);
    }

    @Override
    protected void initViews6() {
        // Retail mode is set first because createEditSuccessService and the reduction lookups in
        // onItemAction read industryMode.
        industryMode = IndustryMode.MODE_RETAIL;

        needRefreshTotal = true;

        isSettling = true;

        initTitle();
        initData();
        initHangOrder();
        initScanServices();
    }

    @Override
    protected void onNfcMemberLogin() {
        super.onNfcMemberLogin();
        if (billCallback != null) {
            billCallback.clickCashier();
        }
    }

    /**
     * 收银台模式下收银单回调
     */
    private void initHangOrder() {
        // Registered under a fixed key. The anonymous callback reads the fragment's commodities,
        // views and mCurWaiter at call time, not at registration.
        CommodityBillHelper.getInstance().registerCallback("TAG_RETAIL_COMMODITY_BILL", new CommodityBillHelper.OnCommodityBillCallback() {
            @Override
            public List<CashierCommodityModel> getBillCommodity() {
                return getCommodityBills();
            }

            @Override
            public void cleanBill() {
                Logger.d("cleanBill mCashierCommodityModels.size = " + commodities.size());
                // Clears only when at least one of the two lists has items. For example, with
                // commodities empty and one item in pendingCommodities, the bill is still cleared.
                if (!onMemberDiscountApplied()) {
                    clearCommodities();
                }
            }

            @Override
            public void toSettle() {
                Logger.t(TAG).d("toSettle ### mCashierCommodityModels = " + commodities.size());

                // Settling an empty bill shows a toast and stops.
                if (CollectionUtil.isEmpty(commodities)) {    // 直接点了结算，也要做提示
                    ToastCommom.ToastShow("\u8bf7\u5148\u52a0\u5165\u5546\u54c1\u518d\u8fdb\u884c\u6536\u94f6\u64cd\u4f5c");
                    return;
                }

                if (!canProcessBusiness) {// 正在获取会员优惠，点击过快
                    ToastCommom.ToastShow("\u6b63\u5728\u5904\u7406\u4f1a\u5458\u4f18\u60e0\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }

                // The inherited waiter and numberCard fields are refreshed from this panel before
                // the activity-discount check. The number card is trimmed and left null when the
                // view is missing.
                RetailCommodityBillFragment.this.waiter = mCurWaiter;
                numberCard = numberCardView != null ? numberCardView.getText().toString().trim() : null;
                // The check runs with true; on completion proceedToSettle only dismisses the
                // loading state.
                checkActivityDiscountWithCallback(true, () -> { proceedToSettle(); });
            }

            private void proceedToSettle() {
                dismissLoading();
            }

            @Override
            public void setWaiter() {
                // Choosing a waiter needs at least one item. Past this guard,
                // unregisterTransferReceiver opens the waiter dialog.
                if (CollectionUtil.isEmpty(commodities)) {    // 不可以为空调用
                    ToastCommom.ToastShow("\u8bf7\u5148\u52a0\u5165\u5546\u54c1\u518d\u8fdb\u884c\u670d\u52a1\u5458\u7684\u9009\u62e9");
                    return;
                }
                unregisterTransferReceiver();
            }

            @Override
            public void setNumberCard(int card_number) {
                if (numberCardView != null) {
                    numberCardView.setText(String.valueOf(card_number));
                }
            }

            @Override
            public void printLable() {
                // Labels are printed for the whole commodities list together with the trimmed
                // number card, which is null when the view is missing.
                if (CollectionUtil.isEmpty(commodities)) {    // 不可以为空调用
                    ToastCommom.ToastShow("\u8bf7\u5148\u52a0\u5165\u5546\u54c1");
                    return;
                }
                String number_card = numberCardView != null ? numberCardView.getText().toString().trim() : null;
                PriceLabelPrinter.printPriceLabels(context, commodities, number_card);
            }

            @Override
            public void returnGoods() {
                // Returning goods has two guards: the bill must not be empty and no member may be
                // logged in. Only then does it settle as a return by commodity.
                if (CollectionUtil.isEmpty(commodities)) {
                    ToastCommom.ToastShow("\u8bf7\u5148\u52a0\u5165\u5546\u54c1\u518d\u8fdb\u884c\u9000\u8d27\u64cd\u4f5c");
                    return;
                }
                if (MemberCache.getInstance().isLogin()) {
                    ToastCommom.ToastShow("\u5546\u54c1\u9000\u8d27\u4e0d\u80fd\u4f7f\u7528\u4f1a\u5458"); // 商品退货不能使用会员
                    return;
                }

                startSettle(OrderType.TYPE_RETURN_GOODS_BY_COMMODITY); // 商品退货
            }

            @Override
            public HangOrderModel getHangOrderModel() {
                HangOrderModel hangOrderModel = new HangOrderModel();
                hangOrderModel.setCashierId(SessionManager.getInstance().getCashierId());
                hangOrderModel.setCommodites(getSettleCommodities());
                hangOrderModel.setMemberPhone(MemberCache.getInstance().isLogin() ? MemberCache.getInstance().getPhone() : "");
                hangOrderModel.setNumberCard(numberCardView.getText().toString());
                hangOrderModel.setWaiterId(mCurWaiter == null ? 0L : mCurWaiter.getId());
                hangOrderModel.setWaiterName(mCurWaiter == null ? null : mCurWaiter.getName());
                return hangOrderModel;
            }
        });
    }

    private void initTitle() {
        // Finds every panel view and assigns the inherited recyclerView and memberLoginCallback.
        // initData needs these to be set first.
        totalPriceView = (TextView) findRootChildView(R.id.tv_total_price);
        goodsCountView = (TextView) findRootChildView(R.id.tv_goods_count);
        recyclerView = (RecyclerView) findRootChildView(R.id.rcv_commodity_list);
        numberCardView = (TextView) findRootChildView(R.id.tv_number_card);
        waiterView = (TextView) findRootChildView(R.id.tv_waiter);
        systemMessageHelper = new MarqueeMessageHelper(context, findRootChildView(R.id.rl_system_message));
        memberLoginCallback = new MemberInfoHelper(context, findRootChildView(R.id.rl_member_info));
        orderMarkHelper = new OrderMarkViewHelper(context, findRootChildView(R.id.rl_order_mark)); // 取单提示助手

        // Every change to the number-card text, including the clearing in registerTransferReceiver
        // and the set in restoreHangOrder, copies the untrimmed text into numberCard and
        // broadcasts the order.
        numberCardView.addTextChangedListener(new LoadingCallback() {
            @Override
            public void afterTextChanged(Editable s) {
                RetailCommodityBillFragment.this.numberCard = numberCardView.getText().toString();
                broadcastOrder();
            }
        });
        // This watcher copies mCurWaiter, not the view text, so callers assign mCurWaiter before
        // changing waiterView. onWaiterSelected, restoreHangOrder and registerTransferReceiver all
        // follow that order.
        waiterView.addTextChangedListener(new LoadingCallback() {
            @Override
            public void afterTextChanged(Editable s) {
                RetailCommodityBillFragment.this.waiter =  mCurWaiter;
                broadcastOrder();
            }
        });

        shopNameView = (TextView) findRootChildView(R.id.tv_shop_name);
        cashierNameView = (TextView) findRootChildView(R.id.tv_cashier_name);
        // Fills the shop and cashier names once at build time. They are refreshed again on each
        // onSupportVisible and on event 30.
        resetQuerying();
    }

    private void initData() {
        // The adapter is built over the inherited commodities list; refreshView's
        // notifyDataSetChanged redraws it after list changes.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        retailBillAdapter = new RetailCommodityBillAdapter(context, commodities) {
            @Override
            protected void onItemClicked(View view, CashierCommodityModel item, int position) {
                onItemAction(view, item, position);
            }

            @Override
            protected void onSelectionChanged() {
                // Any selection change makes the adapter refresh its bill items.
                retailBillAdapter.refreshBillItems();
            }

            @Override
            protected void onCommodityUpdated(int position, CashierCommodityModel item) {}
        };
        retailBillAdapter.initDelegates();
        // Selection is enabled so onItemAction and onRetailCommodityUpdated can highlight a row.
        retailBillAdapter.setSelectable(true);
        recyclerView.setAdapter(retailBillAdapter);
        // First draw of list and totals. It relies on totalPriceView and goodsCountView found in
        // initTitle.
        refreshView();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Once the base lazy init has run, member state is synced through onMemberLoginChanged.
        onMemberLoginChanged();
    }

    /**
     * 收银台相关消息更新
     */
    @Override
    public void onEventMainThread(CashierCommodityBillEvent event) {
        // Each event id decides how getData is cast. The case 25 guard, and a null event, use
        // return instead of break, which leaves the method at once. Ids without a case are
        // ignored.
        if (event == null) {
            return;
        }

        switch (event.getEventId()) {
            case 1: {
                Logger.t(TAG).d("onEventMainThread ### \u6dfb\u52a0\u5546\u54c1\u5230\u6e05\u5355 ### isVisible = " + visible);
                // Items added through id 1 are dropped while the panel is not visible.
                if (!visible) {
                    return;
                }
                CashierCommodityModel model = (CashierCommodityModel) event.getData();
                if (model == null) {
                    return;
                }
                // Each added item gets a fresh id from UniqueIdGenerator before it is dispatched.
                model.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());
                dispatchCommodityUpdate(model);
            }
            break;

            // Loads a list of items through addCommodities. restoreHangOrder posts this id with
            // the hang order's commodities.
            case 2: {
                List<CashierCommodityModel> billCommodities = (List<CashierCommodityModel>) event.getData();
                if (billCommodities == null) return;
                addCommodities(billCommodities);
            }
            break;

            case 3: {
                // Clears the bill whether or not the panel is visible; id 9 below clears only
                // while visible.
                clearCommodities();
            }
            break;

            case 4: {
                MLog.d(TAG, "\u4f1a\u5458\u767b\u5f55\u72b6\u6001\u6539\u53d8 ::: isLogin = " + MemberCache.getInstance().isLogin());
                // The member state is recomputed first, then the list and totals are redrawn.
                onMemberLoginChanged();
                refreshView();
            }
            break;

            case 5: {
                if (billCallback != null) {
                    // Asks the action handler to recount hang orders.
                    billCallback.refreshHangOrderCount();
                }
            }
            break;

            case 8: {
                refreshView();
                Logger.d("\u4f1a\u5458\u79ef\u5206\u62b5\u6263 \u66f4\u65b0\u91d1\u989d");
            }
            break;

            case 9: {
                if (visible) {
                    clearCommodities();
                }
            }
            break;

            case 10: {
                if (memberLoginCallback != null) {
                    memberLoginCallback.refreshMemberInfo();
                }
            }
            break;

            case 13: {
                Object obj = event.getData();
                // Only a HangOrderModel payload is restored; any other payload is ignored.
                if (obj != null && obj instanceof HangOrderModel) {
                    HangOrderModel hangOrderModel = (HangOrderModel) obj;
                    restoreHangOrder(hangOrderModel);
                }
            }
            break;

            case 14: {
                refreshView();
            }
            break;

            case 15:
                // A non-empty barcode string starts a commodity search at once. Compare id 29,
                // which searches on a background thread after waiting for visibility.
                if (event.getData() != null && event.getData() instanceof String) {
                    String barCode = (String) event.getData();

                    if (!TextUtils.isEmpty(barCode)) {
                        startSearchCommodity(barCode);
                    }
                }
                break;

            case 16:
                if (event.getData() != null && event.getData() instanceof String) {
                    String message = (String) event.getData();
                    systemMessageHelper.showMessage(message);
                }
                break;

            case 25: {
                // Only a CashierCommodityModel payload is accepted. It is processed by a newly
                // built edit-success service, whose callback redraws the panel.
                if (event.getData() == null || !(event.getData() instanceof CashierCommodityModel)) {
                    return;
                }

                CashierCommodityModel model = (CashierCommodityModel) event.getData();
                createEditSuccessService().onCommodityEdited(context, model);
            }
            break;

            case 26: {
                // Follows the same path as id 1 but is not gated on visibility.
                CashierCommodityModel model = (CashierCommodityModel) event.getData();
                Logger.d("onEventMainThread \u6dfb\u52a0\u5546\u54c1\u5230\u6e05\u5355 ###\u3000forceData = " + model);
                model.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());
                dispatchCommodityUpdate(model);
                break;
            }

            case 29:
                // A string payload goes to searchBarcode, which waits up to about one second for
                // the panel to become visible.
                if (event.getData() != null && event.getData() instanceof String) {
                    searchBarcode((String) event.getData());
                }
                break;

            case 30:
                resetQuerying();
                break;

            default:
                break;
        }
    }

    /**
     * A new service is built for each edit and wired to retail mode and both item lists. Its
     * result callback onServiceResult ignores the result and only redraws.
     */
    private CommodityEditSuccessService createEditSuccessService() {
        CommodityEditSuccessService commodityEditSuccessService = new CommodityEditSuccessService();
        commodityEditSuccessService.setIndustryMode(industryMode);
        commodityEditSuccessService.setCommodityList(commodities);
        commodityEditSuccessService.setBillCommodities(pendingCommodities);
        commodityEditSuccessService.setCommonCallback(this::onServiceResult);
        return commodityEditSuccessService;
    }

    private void onServiceResult(Object model) {
        refreshView();
    }

    private void dispatchCommodityUpdate(CashierCommodityModel model) {
        // Stamps the current waiter, if any, onto the item before refreshCommodityDiscount. A
        // no-code item added while a member is logged in also reruns the member-login handling.
        if (model == null) {
            return;
        }

        MLog.d(TAG, "addCommodity : model : " + FormatUtils.toJson(model));

        if (mCurWaiter != null) {
            model.setSalesmanId(mCurWaiter.getId());
            model.setSalesman(mCurWaiter.getName());
        }

        refreshCommodityDiscount(model);
        if (model.isNoCode() && MemberCache.getInstance().isLogin()) {
            onMemberLoginChanged();
        }
    }

    private void onItemAction(View v, CashierCommodityModel item, int position) {
        // Dispatches on the id of the view tapped inside a bill row; ids other than the two
        // handled are ignored.
        switch (v.getId()) {
            case R.id.rl_item_view: //菜品编辑
                // 收银台支持商品信息编辑功能
                retailBillAdapter.setSelectedPosition(position);
                retailBillAdapter.refreshBillItems();
                CommodityEditExtraParam extraParam = new CommodityEditExtraParam();
                // The editor gets a reduction service built from the current settle commodities
                // and the retail reduction authorisation.
                extraParam.setReductionAmountService(ReductionAmountService.create(getSettleCommodities(), ReductionAuthManager.getInstance().getReductionAuth(industryMode)));
                // The editor receives the result of BeanUtils.copySerializableObject(item) instead
                // of the bill's own item object.
                MainRootFragment.startFragment(CommodityEditV2Fragment.create(BeanUtils.copySerializableObject(item), IndustryMode.MODE_RETAIL, extraParam));
                break;

            case R.id.btnDelete:    // 删除
                // Deletion is permission-checked first. When it is forbidden, a tip is shown and
                // the item stays.
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.CASHIER_DESK_COMMODITY_DELETE)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    break;
                }

                // Order of steps: the item's times card is released, its charging-relation items
                // are removed from pendingCommodities, then the item itself is removed. Once the
                // bill is empty, the retail reduction authorisation is cleared.
                consumeTimesCard(item);
                CommodityBillHandler.removeRelatedCommodities(pendingCommodities, item.getChargingRelationItems());
                removeCommodity(item);

                if (CollectionUtil.isEmpty(commodities)) {
                    ReductionAuthManager.getInstance().clearReductionAuth(industryMode);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_back:   // 返回
                pop();
                break;

            case R.id.rl_bill_return_goods_btn: // 开启退货
                ((RetailCashierMainFragment)getParentFragment()).showOrderBill();
                break;

            case R.id.rl_clean_list_btn:
                clearCommodities();
                break;
        }
    }

    @Override
    protected void refreshView() {
        retailBillAdapter.notifyDataSetChanged();
        updateAmountViews(totalPriceView, goodsCountView);
        if (billCallback != null) {
            billCallback.refreshHangOrderTip();
        }
        broadcastOrder();
    }

    /**
     * May be called after initViews6; until then, code that uses billCallback skips it.
     */
    public void setBillCallback(CommodityActionHandler callback) {
        billCallback = callback;
    }

    /**
     * 清空清单
     */
    @Override
    protected void clearCommodities() {
        // Times cards are released while the items are still in the lists. pendingCommodities and
        // the base list are emptied next, then waiter, number card and buttons are reset.
        Logger.d("cleanAll ### \u6e05\u7a7a\u6e05\u5355\u5217\u8868");
        consumeAllTimesCards();
        pendingCommodities.clear();
        super.clearCommodities();
        registerTransferReceiver();
    }

    // 重置服务员、号牌和操作按钮
    private void registerTransferReceiver() {
        // mCurWaiter is nulled before waiterView is cleared, so the waiter watcher copies null
        // into the inherited waiter field. Both the waiter and return-goods buttons are made
        // visible again.
        mCurWaiter = null;

        if (numberCardView != null) {
            numberCardView.setText("");
        }

        if (waiterView != null) {
            waiterView.setText("");
        }

        if (billCallback != null) {
            billCallback.setWaiterVisible(true);
            billCallback.setReturnGoodsVisible(true);
        }
    }

    // 设置整单服务员
    private void unregisterTransferReceiver() {
        // Opens the waiter dialog with the current waiter's id preselected, or 0 when there is
        // none; the result goes to onWaiterSelected.
        Logger.d("\u8bbe\u7f6e\u6574\u5355\u670d\u52a1\u5458 ### mCurWaiter = " + mCurWaiter);
        WaiterDialog builder = new WaiterDialog(context);
        builder.setWaiterId(mCurWaiter == null ? 0L : mCurWaiter.getId());
        builder.setOnResultCallback((BaseDialog.OnResultCallback2) this::onWaiterSelected);
        builder.show();
    }

    private void onWaiterSelected(Object data) {
        // A null or non-WaiterModel result clears the waiter. The view text is set after
        // mCurWaiter, so the watcher picks up the new value.
        mCurWaiter = data != null && data instanceof WaiterModel ? (WaiterModel) data : null;
        Logger.d("\u8bbe\u7f6e\u6574\u5355\u670d\u52a1\u5458\u7ed3\u679c ### mCurWaiter = " + mCurWaiter);

        if (waiterView != null) {
            waiterView.setText(mCurWaiter == null ? "" : FormatUtils.nullToEmpty(mCurWaiter.getName()));
        }

        // The choice is written onto every item in both lists. For example, picking waiter id 7
        // gives each item salesman id 7 and that waiter's name. Clearing the waiter sets both
        // fields to null.
        if (!CollectionUtil.isEmpty(commodities)) {
            for (CashierCommodityModel model : commodities) {
                model.setSalesmanId(mCurWaiter == null ? null : Long.valueOf(mCurWaiter.getId()));
                model.setSalesman(mCurWaiter == null ? null : mCurWaiter.getName());
            }
        }

        if (!CollectionUtil.isEmpty(pendingCommodities)) {
            for (CashierCommodityModel model : pendingCommodities) {
                model.setSalesmanId(mCurWaiter == null ? null : Long.valueOf(mCurWaiter.getId()));
                model.setSalesman(mCurWaiter == null ? null : mCurWaiter.getName());
            }
        }
    }

    @Override
    protected List<CashierCommodityModel> getRestaurantCommodities() {
        return pendingCommodities;
    }

    private void addCommodities(List<CashierCommodityModel> billCommodities) {
        // The existing items are combined with the incoming list in both lists. Charging
        // relations, activity discount and member discount are then recomputed before the redraw.
        if (billCommodities == null) {
            return;
        }

        // 替换清单
        CommodityBillAddGoodsService.loadPickedCommodities(commodities, pendingCommodities, billCommodities);
        refreshChargingRelation();
        resetActivityDiscount();
        resetMemberDiscount(true);

        // 刷新菜品列表的界面
        refreshView();
    }

    @Override
    protected void onRetailCommodityUpdated(CashierCommodityModel data) {
        // 更新清单数据
        CommodityBillAddGoodsService.AddGoodsResult addGoodsResult = CommodityBillAddGoodsService.addCommodityToCart(context, commodities, data);
        int index = addGoodsResult.getAddPosition();
        CashierCommodityModel model = addGoodsResult.getData();

        if (index == -1) { // 不添加商品
            return;
        }

        if (index >= 0) {
            recyclerView.scrollToPosition(index);
            if (retailBillAdapter != null) {
                retailBillAdapter.setSelectedPosition(index);
            }
        }

        Logger.t(TAG).d("\u68c0\u67e5\u5546\u54c1\u662f\u5426\u53ef\u4ee5\u4f7f\u7528\u6b21\u5361... ");
        // 商品次卡检测
        TimesCardCommon.checkCanUseTimesCard(context, model, model.getTimesCardId() == null, (card) -> {
            applyTimesCard(model, card);
        });
    }

    /**
     * Binds the card to the item, recomputes that item's discount amount and redraws.
     */
    private void applyTimesCard(CashierCommodityModel model, TimesCardModel card) {
        Logger.t(TAG).d("\u68c0\u67e5\u5546\u54c1\u662f\u5426\u53ef\u4ee5\u4f7f\u7528\u6b21\u5361... card = " + card);
        TimesCardCommon.bindTimesCard(model, card);
        CommodityBillHandler.updateDiscountAmount(model);
        refreshView();
    }

    // 清单和待点列表是否都为空
    private boolean onMemberDiscountApplied() {
        return  CollectionUtil.isEmpty(commodities) && CollectionUtil.isEmpty(pendingCommodities);
    }

    // 刷新商户名和收银员名
    private void resetQuerying() {
        if (shopNameView != null) {
            shopNameView.setText(SessionManager.getInstance().getShopName());
        }

        if (cashierNameView != null) {
            cashierNameView.setText(SessionManager.getInstance().getCashierName());
        }
    }

    // 每次切换到收银台界面都要刷新商户信息
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        resetQuerying();
    }

    @Override
    protected void onOrderTypeSelected(OrderType orderType, String mobileOrAuthCode) {
        super.onOrderTypeSelected(orderType, mobileOrAuthCode);
        if (orderType == null) {
            return;
        }

        waiter = mCurWaiter;
        numberCard = numberCardView != null ? numberCardView.getText().toString().trim() : null;

        SettleModel settleModel = prepareSettle(orderType);
        if (settleModel == null) {
            return;
        }
        settleModel.setMobilePayCode(mobileOrAuthCode);

        showDefaultLoading();
        checkActivityDiscountWithCallback(false, () -> { settleByPhone(settleModel); });
    }

    private void settleByPhone(SettleModel settleModel) {
        // Hides the loading shown in onOrderTypeSelected, then quick-settles as a phone payment.
        dismissLoading();
        quickSettle(settleModel, SettlePayType.TYPE_PHONE);
    }

    private void restoreHangOrder(HangOrderModel hangOrderModel) {
        // A WaiterModel is always rebuilt from the saved id and name. A snapshot saved without a
        // waiter gives id 0 and a null name, which nullToEmpty shows as blank text.
        Logger.d("\u53d6\u5355\u64cd\u4f5c ### HangOrderModel = " + hangOrderModel);
        if (hangOrderModel == null) {
            return;
        }

        WaiterModel waiter = new WaiterModel();
        waiter.setId(hangOrderModel.getWaiterId());
        waiter.setName(hangOrderModel.getWaiterName());
        waiter.setSelect(true);
        mCurWaiter = waiter;

        Logger.d("\u53d6\u5355\u8bbe\u7f6e\u6574\u5355\u670d\u52a1\u5458\u7ed3\u679c ### mCurWaiter = " + mCurWaiter);

        if (waiterView != null) {
            waiterView.setText(mCurWaiter == null ? "" : FormatUtils.nullToEmpty(mCurWaiter.getName()));
        }

        if (numberCardView != null) {
            numberCardView.setText(FormatUtils.nullToEmpty(hangOrderModel.getNumberCard()));
        }

        // The saved items reach the bill by posting event id 2, handled by addCommodities in
        // onEventMainThread, not by a direct call.
        EventBus.getDefault().post(new CashierCommodityBillEvent(2, hangOrderModel.getCommodites()));

        // 自动登录会员
        if (!TextUtils.isEmpty(hangOrderModel.getMemberPhone())) {
            showDefaultLoading();

            MemberLoginDialog dialog = new MemberLoginDialog(context);
            dialog.setOnResultCallback((BaseDialog.OnResultCallback2) RetailCommodityBillFragment::checkLoginResult);
            dialog.login(hangOrderModel.getMemberPhone(), true);
        }
    }

    private static void checkLoginResult(Object data) {
        if (data != null) {
            boolean isBackLoginResult = data instanceof MemberBackLoginResult;
        }
    }

    private void searchBarcode(String barcode) {
        // An empty barcode is ignored; otherwise the search is handed to a new background thread.
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        new Thread(() -> startMobilePay(barcode)).start();
    }

    private void startMobilePay(String mobile) {
        // Polls visibility every 100 ms and gives up once more than 1000 ms have passed. For
        // example, if the panel becomes visible after about 300 ms, the search is posted to the UI
        // thread; if it never becomes visible, nothing is searched. An interrupt only prints the
        // stack trace and polling continues.
        long start = System.currentTimeMillis();
        boolean success = true;

        while (!visible) { // 界面没有显示
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (System.currentTimeMillis() - start > 1000) { // 超过1S
                success = false;
                break;
            }
        }

        if (success) {
            MainThreadHelper.runOnUiThread(() -> onBarcodeTextChanged(mobile));
        }
    }

    private void onBarcodeTextChanged(String mobile) {
        // Runs on the UI thread through MainThreadHelper and forwards the text to
        // startSearchCommodity.
        startSearchCommodity(mobile);
    }

    private void initScanServices() {}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_commodity_bill;
    }
}
