/*
 * Base screen for the cashier bill list, shared by retail and restaurant subclasses. A scanned or
 * broadcast barcode goes through searchBarcode into ScanCodeQueryCommodityService. isQuerying and
 * canProcessBusiness gate that path. Lookup results come back through CheckBarCodeService to
 * handleCommodityResult, and the status listener either re-opens searching or starts a mobile-pay
 * order. The commodities list is the shared state: getCommodityList filters it per industry mode,
 * and totals, settleData, the settle model, the broadcast order and the member-discount check all
 * derive from it. On member login, scanning is blocked until the server discount check and the
 * activity-discount check both finish.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsAfterMemberLoginModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.QueryCommodityResult;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsAfterMemberLoginParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.CashierCommodityAndCategoryListEvent;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.events.CashierCommoditySearchEvent;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.helper.edittext.BarcodeEditTextHelper;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CashierCommodityDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.adapter.RestaurantCommodityBillAdapter;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.adapter.RetailCommodityBillAdapter;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.MemberInfoHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.service.CheckBarCodeService;
import com.dravivia.pos.presentation.view.fragment.retail.left.service.ScanCodeQueryCommodityService;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;
import com.dravivia.pos.presentation.view.fragment.settle.quick.QuickSettleHelper;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc   : 商品清单页面基类
 * </pre>
 */

public abstract class BaseCommodityBillFragment<T extends BaseEvent> extends BaseMainFragment<T> implements CashierDeskPreseter.CheckGoodsAfterMemberLoginView {

    /**
     * getClass() is the runtime class, so logs are tagged with the concrete subclass name, not
     * this base class.
     */
    private String TAG = getClass().getSimpleName();

    protected String barcode;
    protected EnhanceEditText barcodeEditText;
    private   BarcodeEditTextHelper barcodeEditTextHelper;
    /**
     * Limits the delayed focus retries started by focusScanInput. It is only decremented, never
     * reset, so the one-second retry chain runs once per fragment instance.
     */
    private   int                   focusRetryCount = 5;

    private ScanCodeQueryCommodityService scanQueryService;
    private CheckBarCodeService           checkBarCodeService;
    private AiGoodsTransferReceiver       transferReceiver;
    protected IndustryMode                industryMode;
    /**
     * Set true just before a scan query starts. It is cleared by setSearchEnabled(true) or two
     * seconds after setSearchEnabled(false). While true, new barcodes are recorded but not
     * searched.
     */
    private boolean isQuerying = false;
    /**
     * False while member discounts are being recalculated after login. searchBarcode drops scans
     * until it is true again, but startSearchCommodity does not check it.
     */
    protected boolean canProcessBusiness = true;


    // ============ 商品清单 ============
    protected RecyclerView                recyclerView;
    /**
     * Only one of the two adapters is expected to be used, depending on the subclass and industry
     * mode; this class never touches either.
     */
    protected RetailCommodityBillAdapter  retailBillAdapter;
    protected RestaurantCommodityBillAdapter restaurantBillAdapter;

    /**
     * The live bill. In restaurant mode it also holds items that getCommodityList filters out, so
     * code here reads it directly only where it needs every entry.
     */
    protected ArrayList<CashierCommodityModel> commodities = new ArrayList<>();

    // ============ 结算 ============
    protected boolean                isSettling = false;
    /**
     * Replaced in initViews and overwritten by each calculateSettleData call. The amount views,
     * the settle model and the broadcast order all read from it, so it reflects the list only as
     * of the last calculation.
     */
    protected CashierSettleDataModel settleData;
    /**
     * Written without a null check in restaurant mode by updateAmountViews, so restaurant
     * subclasses must assign it.
     */
    protected TextView               discountAmountView;
    // ============ 会员 ============
    protected DeskModel     desk;
    /**
     * desk and waiter are copied into the settle model and the broadcast order; null is allowed
     * and becomes an empty name in the broadcast.
     */
    protected WaiterModel   waiter;
    protected String        numberCard;

    private CashierDeskPreseter checkGoodsPresenter;
    /**
     * Optional; onMemberLoginChanged skips the show and hide calls when it is null.
     */
    protected MemberInfoHelper memberLoginCallback;

    /**
     * 是否需要刷新总价金额
     */
    protected boolean needRefreshTotal = false;
    /**
     * Main-thread handler used for the focus retries and the two-second query cooldown.
     */
    protected Handler mainHandler      = MainThreadHelper.getHandler();

    /**
     * The order matters. initViews6 runs first so a subclass can set industryMode and its views
     * before initScanServices passes industryMode to the scan service. The services must exist
     * before markViewReady binds text input that calls into them. focusScanInput needs the
     * barcodeEditText that markViewReady assigns.
     */
    @Override
    protected void initViews() {
        settleData = new CashierSettleDataModel();
        initViews6();
        initScanServices();
        markViewReady();
        focusScanInput();
        registerTransferReceiver();
    }

    /**
     * Abstract re-declarations: each concrete bill page supplies its own layout and event
     * handling.
     */
    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void onEventMainThread(T event);

    // ==================== 初始化 ====================

    protected abstract void initViews6();

    /**
     * If the subclass has no barcode input, the method returns before binding the helper, and
     * typed or scanned text never reaches searchBarcode. The listener and helper are attached only
     * once per view creation.
     */
    private void markViewReady() {
        barcodeEditText = getBarcodeEditText();
        if (barcodeEditText == null) return;
        barcodeEditText.requestFocus();
        barcodeEditText.setOnFocusChangeListener((v, hasFocus) -> onBarcodeFocusChanged(v, hasFocus));
        barcodeEditTextHelper = EditTextHelper.bindBarcode(getActivity(), barcodeEditText, (BarcodeEditTextHelper.AfterTextChanged) text -> onBarcodeTextChanged(text));
    }

    /**
     * Focus lost while the page is visible is treated as accidental, because a scanner types into
     * this field. Focus is requested again after 30 ms through the handler rather than inside the
     * listener. Loss of focus while hidden is ignored.
     */
    private void onBarcodeFocusChanged(View v, boolean hasFocus) {
        Logger.t(TAG).d("mBarCode ### 扫码输入框： hasFocus = " + hasFocus);
        if (!hasFocus && isVisible() && isSupportVisible()) {
            Logger.t(TAG).d("mBarCode ### 扫码输入框焦点异常丢失，将重新获取焦点，避免收银台无法正常扫码搜索商品");
            MainThreadHelper.getHandler().postDelayed(() -> requestBarcodeFocus(), 30);
        }
    }

    private void requestBarcodeFocus() {
        barcodeEditText.requestFocus();
    }

    private void onBarcodeTextChanged(String text) {
        searchBarcode(text);
    }

    /**
     * The barcode field and the check service are updated, and the helper is reset, even when the
     * search is then dropped. A later dialog or retry therefore uses the newest scan. The guards
     * run in order: a query in progress, then a member-discount recalculation. The trailing 0 is
     * the default id passed when no specific commodity id is known.
     */
    private void searchBarcode(String text) {
        barcode = text;
        checkBarCodeService.setBarCode(barcode);
        barcodeEditTextHelper.reset();
        Logger.t(TAG).d("mBarCode = " + barcode);
        if (isQuerying) {
            Logger.t(TAG).d("mBarCode ### 正在查询，请稍后...");
            return;
        }
        if (!canProcessBusiness) {
            Logger.t(TAG).d("mBarCode ### 正在处理业务，请稍后...");
            return;
        }
        isQuerying = true;
        scanQueryService.searchByScanCode(barcode, 0);
    }

    /**
     * Programmatic search entry. Unlike searchBarcode, it does not reset the input helper and
     * ignores canProcessBusiness; it only refuses while another query is running.
     */
    protected void startSearchCommodity(String barcode) {
        this.barcode = barcode;
        checkBarCodeService.setBarCode(barcode);
        Logger.d("mBarCode = " + barcode);
        if (isQuerying) {
            Logger.d("mBarCode ### 正在查询，请稍后...");
            return;
        }
        isQuerying = true;
        scanQueryService.searchByScanCode(barcode, 0);
    }

    /**
     * May return null; markViewReady tolerates that, but focusScanInput and the retry chain call
     * requestFocus on it directly.
     */
    protected abstract EnhanceEditText getBarcodeEditText();

    /**
     * Requests focus now and then schedules the retry chain, to cover views that steal focus while
     * the page is still loading.
     */
    protected void focusScanInput() {
        barcodeEditText.requestFocus();
        scheduleFocusRetry();
    }

    /**
     * Each run requests focus, decrements the counter and reschedules while it is above zero.
     * Starting from 5: runs at 1 s, 2 s, 3 s, 4 s and 5 s leave 4, 3, 2, 1 and 0, and the fifth
     * run stops the chain. A later call after that still gives one delayed retry.
     */
    private void scheduleFocusRetry() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                barcodeEditText.requestFocus();
                focusRetryCount--;
                if (focusRetryCount > 0) scheduleFocusRetry();
                Logger.d("收银台商品清单页面  requestScanCodeEtFocus mRequestFocusCount = " + focusRetryCount);
            }
        }, 1000);
    }

    /**
     * CheckBarCodeService reports a lookup outcome back to handleCommodityResult. The query
     * service is handed the check service so it can delegate to it. Its status listener maps
     * search-enable signals onto isQuerying and forwards payment codes to startMobilePay.
     */
    private void initScanServices() {
        checkBarCodeService = new CheckBarCodeService(context);
        checkBarCodeService.setAddCommodityListener((isBarcode, data, commodityDto) -> onBarcodeQueryResult(isBarcode, data, commodityDto));

        scanQueryService = new ScanCodeQueryCommodityService(context);
        scanQueryService.setIndustryMode(industryMode);
        scanQueryService.setCheckBarCodeService(checkBarCodeService);
        scanQueryService.setResultStatusListener(new ScanCodeQueryCommodityService.ResultStatusListener() {
            @Override
            public void setCanSearch(boolean isSearch) {
                BaseCommodityBillFragment.this.setSearchEnabled(isSearch);
            }

            @Override
            public void createMobilePayOrder(String payCode) {
                BaseCommodityBillFragment.this.startMobilePay(payCode);
            }
        });
    }

    private void onBarcodeQueryResult(boolean isBarcode, String data, CommodityDto commodityDto) {
        handleCommodityResult(isBarcode, data, commodityDto);
    }

    /**
     * true clears isQuerying at once. false leaves it set and clears it two seconds later, so
     * scans during that window are ignored. A pending reset is never cancelled; it simply sets
     * false again.
     */
    private void setSearchEnabled(boolean isSearch) {
        if (isSearch) {
            isQuerying = false;
        } else {
            // 2s后恢复可查询状态
            mainHandler.postDelayed(() -> resetQuerying(), 2000);
        }
    }

    private void resetQuerying() {
        isQuerying = false;
    }

    /**
     * Static so code without a fragment reference can post a bill update. Retail and restaurant
     * use different event codes, and any other mode posts nothing.
     */
    public static void postCommodityBillEvent(IndustryMode mode, CashierCommodityModel commodity) {
        if (mode == IndustryMode.MODE_RETAIL) {
            EventBus.getDefault().post(new CashierCommodityBillEvent(1, commodity));
        } else if (mode == IndustryMode.MODE_RESTAURANT) {
            EventBus.getDefault().post(new CashierCommodityBillEvent(28, commodity));
        }
    }

    /**
     * Default reaction to a lookup result; subclasses may override it to add the commodity
     * directly instead of opening the dialog.
     */
    protected void handleCommodityResult(boolean isBarcode, String data, CommodityDto commodityDto) {
        showCommodityDialog(isBarcode, data, commodityDto, true);
    }

    /**
     * The dialog opens only when exactly one of data and commodityDto is present. Data "123" with
     * a null dto opens it with the scanned barcode field. A null/empty data with a dto opens it
     * prefilled from the dto. Both present, or both absent, shows nothing.
     */
    protected void showCommodityDialog(boolean isBarcode, String data, CommodityDto commodityDto, boolean isBarcodeQuery) {
        if (!TextUtils.isEmpty(data) || commodityDto != null) {
            if (TextUtils.isEmpty(data) || commodityDto == null) {
                CashierCommodityDialog dialog = new CashierCommodityDialog(context, isBarcode);
                dialog.show();
                if (!TextUtils.isEmpty(data)) {
                    dialog.setBarcode(barcode);
                } else if (commodityDto != null) {
                    dialog.setBarcode(commodityDto.getBarcode());
                }
                if (commodityDto != null) dialog.setCommodity(commodityDto);
                // After the dialog closes: a non-scan search posts a search-panel event, the
                // subclass hook runs, and a BaseModel result re-runs the scan query. The re-run
                // uses the first returned id (0 when the list is empty or null), so a newly
                // created commodity is looked up and added.
                dialog.setResultCallback((BaseDialog.OnResultCallback2) result -> {
                    if (!isBarcodeQuery) {
                        EventBus.getDefault().post(new CashierCommoditySearchEvent(1));
                    }
                    onCommodityDialogResult();
                    if (result != null && result instanceof BaseModel) {
                        BaseModel data2 = (BaseModel) result;
                        List ids = (List) data2.getData();
                        scanQueryService.searchByScanCode(isBarcodeQuery ? barcode : commodityDto.getBarcode(), ids == null || ids.isEmpty() ? 0 : SafeUtil.toLong(String.valueOf(ids.get(0))));
                        EventBus.getDefault().post(new CashierCommodityAndCategoryListEvent(2, data2));
                    }
                });
            }
        }
    }

    /**
     * Hook run on every dialog result, before any re-query; empty by default.
     */
    protected void onCommodityDialogResult() {
    }
    // ==================== 商品清单CURD ====================

    /**
     * 获取商品清单
     */
    public List<CashierCommodityModel> getCommodityList() {
        // Always returns a new list, so callers may add or remove without changing the bill,
        // though the items themselves are shared. Retail copies every entry and appends any
        // getRestaurantCommodities items. Restaurant keeps only entries with order status 1 or 2,
        // update type 1, and extra type 1 or 2.
        if (industryMode == IndustryMode.MODE_RETAIL) {
            List<CashierCommodityModel> commodities = new ArrayList<>();
            commodities.addAll(this.commodities);
            if (!CollectionUtil.isEmpty(getRestaurantCommodities())) {
                commodities.addAll(getRestaurantCommodities());
            }
            return commodities;
        } else {
            List<CashierCommodityModel> commodities = new ArrayList<>();
            for (CashierCommodityModel commodity : this.commodities) {
                boolean isTakeOut = (commodity.getOrderStatus() == 1 || commodity.getOrderStatus() == 2) && (commodity.getUpdateType() == 1) && (commodity.getCommodityExtraType() == 1);
                boolean isPack = (commodity.getOrderStatus() == 1 || commodity.getOrderStatus() == 2) && (commodity.getUpdateType() == 1) && (commodity.getCommodityExtraType() == 2);
                if (isTakeOut || isPack) {
                    commodities.add(commodity);
                }
            }
            return commodities;
        }
    }

    /**
     * Returns null by default; subclasses can supply extra items that retail mode appends to the
     * bill and uses when building charging names.
     */
    protected List<CashierCommodityModel> getRestaurantCommodities() {
        return null;
    }

    /**
     * 获取折前总价
     *
     * @return
     */
    protected BigDecimal getTotalBeforeDiscount() {
        Logger.d("计算商品列表商品折扣前的总价");
        // Both totals are computed from getCommodityList, so in restaurant mode filtered-out
        // entries never count.
        return CashierCommodityListHelper.calculateTotal(1, getCommodityList());
    }

    /**
     * 获取折后总价
     *
     * @return
     */
    protected BigDecimal getTotalAfterDiscount() {
        Logger.d("计算商品列表商品折扣后的总价");
        return CashierCommodityListHelper.calculateTotal(2, getCommodityList());
    }

    /**
     * 更新商品清单总金额
     */
    protected void updateAmountViews(TextView cashierMoneyAmount, TextView tvDiscountAmount) {
        // Settle data is recalculated first, so every view below shows the current list. With
        // needRefreshTotal, the shared helper gets the after-discount total for a logged-in member
        // and the before-discount total otherwise. With 100.00 before and 90.00 after, a member
        // pushes 90.00.
        calculateSettleData(MemberCache.getInstance().isMemberLogin());
        if (needRefreshTotal) {
            double totalAmount = MemberCache.getInstance().isMemberLogin() ? settleData.getAfterDiscountToatalAmount() : settleData.getBeforeDiscountToatalAmount();
            CommodityBillHelper.getInstance().setCommodityTotalAmount(totalAmount);
            CommodityBillHelper.getInstance().setCommodityCount(getCommodityList().size());
        }
        if (cashierMoneyAmount != null) {
            cashierMoneyAmount.setText(FormatUtils.formatAmount(settleData.getSettleOrderAmount()));
        }
        if (tvDiscountAmount != null) {
            // The discount text is computed straight from the list by the helper, not taken from
            // settleData; the restaurant view on the next line uses settleData instead.
            tvDiscountAmount.setText(FormatUtils.formatNumber(CashierCommodityListHelper.calculateDiscountAmount(getCommodityList())));
        }
        if (industryMode == IndustryMode.MODE_RESTAURANT) discountAmountView.setText(FormatUtils.formatAmount(settleData.getDiscountAmount()));
    }

    /**
     * 计算结算参数
     *
     * @param isMemberLogin 是否会员登录
     */
    protected void calculateSettleData(boolean isMemberLogin) {
        // Subtraction is done by MoneyCalculator on string forms to two decimals, avoiding double
        // arithmetic. Example: before 100.00, after 88.50, member deduction 5.00 gives a discount
        // of 11.50 and an order amount of 83.50. A non-member has deduction 0, so the order amount
        // is 88.50.
        settleData.setMemberLogin(isMemberLogin);
        settleData.setBeforeDiscountToatalAmount(getTotalBeforeDiscount().doubleValue());
        settleData.setAfterDiscountToatalAmount(getTotalAfterDiscount().doubleValue());
        String discountAmount = MoneyCalculator.subtract(String.valueOf(settleData.getBeforeDiscountToatalAmount()), String.valueOf(settleData.getAfterDiscountToatalAmount()), 2);
        settleData.setDiscountAmount(SafeUtil.toDouble(discountAmount));
        settleData.setDeductionPointAmount(isMemberLogin ? MemberCache.getInstance().getDeductionPointAmount() : 0.0);
        String settleOrderAmount = MoneyCalculator.subtract(String.valueOf(settleData.getAfterDiscountToatalAmount()), String.valueOf(settleData.getDeductionPointAmount()), 2);
        settleData.setSettleOrderAmount(SafeUtil.toDouble(settleOrderAmount));
        Logger.d("计算收银结算金额 ### " + settleData);
    }

    /**
     * 刷新该商品的折扣，加购商品后调用
     *
     * @param addedCommodity 新加入的商品或更新的商品
     */
    protected void refreshCommodityDiscount(CashierCommodityModel addedCommodity) {
        // The item's price is recomputed before it goes to the list helper, so the added row
        // already carries its discount. The helper's callback then lets the matching subclass hook
        // redraw the list.
        if (addedCommodity == null) {
            return;
        }
        // 刷新该商品的折扣
        CommodityBillHandler.applyCommodityPrice(addedCommodity);
        CashierCommodityListHelper.addCommodity(context, addedCommodity, commodity -> {
            // 刷新商品清单
            if (industryMode == IndustryMode.MODE_RESTAURANT) {
                onRestaurantCommodityUpdated(commodity);
            } else {
                onRetailCommodityUpdated(commodity);
            }
        });
    }

    /**
     * Hooks for list redraws after an add or update; empty by default.
     */
    protected void onRetailCommodityUpdated(CashierCommodityModel commodity) {
    }

    protected void onRestaurantCommodityUpdated(CashierCommodityModel commodity) {
    }

    /**
     * ArrayList.remove drops the first equal entry only; the subclass refreshView then redraws.
     */
    protected void removeCommodity(CashierCommodityModel commodity) {
        commodities.remove(commodity);
        refreshView();
    }

    /**
     * When a member has deduction points applied, they are zeroed so the next order does not
     * inherit them. Non-cancellable item records are cleared for the current mode after the
     * redraw.
     */
    protected void clearCommodities() {
        commodities.clear();
        if (MemberCache.getInstance().isMemberLogin() && MemberCache.getInstance().getDeductionPointAmount() > 0) {
            MemberCache.getInstance().setDeductionPoints(0, 0);
        }
        refreshView();
        // 清除不可取消商品记录
        ReductionAuthManager.getInstance().clear(industryMode);
    }

    /**
     * Must redraw the list and amounts from commodities; many flows here call it after changing
     * prices or bindings.
     */
    protected abstract void refreshView();

    /**
     * A hidden page gives up and refuses focus on its scan field, so scanner input goes to the
     * visible page.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (barcodeEditText != null) {
            barcodeEditText.setEnabled(false);
            barcodeEditText.clearFocus();
            barcodeEditText.setFocusable(false);
        }
    }

    /**
     * Restores focusability that onSupportInvisible removed, clears any stuck isQuerying state,
     * and re-sends the current order to the broadcast target.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (barcodeEditText != null) {
            barcodeEditText.setEnabled(true);
            barcodeEditText.setFocusable(true);
            barcodeEditText.setFocusableInTouchMode(true);
            barcodeEditText.requestFocus();
        }
        setSearchEnabled(true);
        broadcastOrder();
    }


    // ==================== 结算 ====================

    protected void onOrderTypeSelected(OrderType orderType, String payCode) {
    }

    /**
     * 开始结算
     *
     * @param orderType 结算订单类型
     */
    protected void startSettle(OrderType orderType) {
        settle(orderType, "", "", true);
    }

    /**
     * Builds the same settle model without opening a screen, for a quick mobile-pay settle.
     */
    protected SettleModel prepareSettle(OrderType orderType) {
        return settle(orderType, "", "", false);
    }

    /**
     * An empty bill shows a toast and returns null, so callers of prepareSettle must handle null.
     * Prices are reapplied and amounts recalculated right before the model is filled, so the
     * settlement sees current figures. Retail orders never carry a desk.
     */
    protected SettleModel settle(OrderType orderType, String orignalOrderNo, String orderRefundMemberPhone, boolean toSettlePage) {
        List<CashierCommodityModel> commodities = getCommodityList();
        if (commodities == null || commodities.size() == 0) {
            ToastCommom.ToastShow(context, "请先加入商品再进行收银操作");
            return null;
        }
        // 为每个商品赋新的订单价格信息
        CommodityBillHandler.applyCommodityPrices(commodities);
        // 计算收银结算金额
        calculateSettleData(MemberCache.getInstance().isMemberLogin());
        Logger.d("订单结算信息 ### mCashierSettleDataModel = " + settleData);
        SettleModel settleModel = new SettleModel();
        settleModel.setCashierSettleDataModel(settleData);
        settleModel.setOrderDetails(commodities);
        settleModel.setOrderType(orderType);
        settleModel.setOrignalOrderNo(orignalOrderNo);
        settleModel.setDeskModel(industryMode == IndustryMode.MODE_RETAIL ? null : desk);
        settleModel.setWaiterModel(waiter);
        settleModel.setCardNumber(numberCard);
        settleModel.setOrderRefundMemberPhone(orderRefundMemberPhone);
        settleModel.setIndustryMode(industryMode);
        Logger.d("订单结算信息 ### SettleModel = " + settleModel);
        if (toSettlePage) {
            Logger.d("进入结算页面...");
            Intent intent = new Intent(_mActivity, CashierSettlementActivity.class);
            intent.putExtra("SETTLE_DATA", settleModel);
            context.startActivity(intent);
        } else {
            Logger.d("使用手机支付快速结算...");
        }
        return settleModel;
    }

    /**
     * Returns the live list itself, unlike getCommodityList; changes through it alter the bill.
     */
    public ArrayList<CashierCommodityModel> getCommodityBills() {
        return commodities;
    }

    // ==================== 广播 ====================

    public void broadcastOrder() {
        CashierOrderModel orderModel = buildOrderModel();
        BroadcastPusher.getInstance().push(orderModel);
    }

    /**
     * Non-members send an empty phone and zero points. Restaurant mode sends only entries with
     * extra type 1, update type 1 and order status 1 or 2, which is narrower than
     * getCommodityList. The total is taken from settleData as last calculated, not recomputed
     * here.
     */
    private CashierOrderModel buildOrderModel() {
        CashierOrderModel model = new CashierOrderModel();
        model.setMemberPhone(MemberCache.getInstance().isMemberLogin() ? MemberCache.getInstance().getMemberPhone() : "");
        model.setPoint(MemberCache.getInstance().isMemberLogin() ? MemberCache.getInstance().getPoint() : 0);
        model.setCardNumber(TextUtils.isEmpty(numberCard) ? "" : numberCard);
        model.setDeskNumber(desk != null ? desk.getDeskName() : "");
        model.setWaiterName(waiter != null ? waiter.getName() : "");
        if (industryMode == IndustryMode.MODE_RETAIL) {
            model.setCommodities(CommodityBillHandler.toCommodityList(commodities));
        } else {
            List<CashierCommodityModel> commodityList = new ArrayList<>();
            for (CashierCommodityModel commodity : commodities) {
                if (((commodity.getCommodityExtraType() == 1 && commodity.getUpdateType() == 1) && (commodity.getOrderStatus() == 1 || commodity.getOrderStatus() == 2))) {
                    commodityList.add(commodity);
                }
            }
            model.setCommodities(CommodityBillHandler.toCommodityList(commodityList));
        }
        model.setTotalAmount(settleData.getSettleOrderAmount());
        return model;
    }

    /**
     * 会员登录/退出后的处理
     */
    protected void onMemberLoginChanged() {
        if (MemberCache.getInstance().isMemberLogin()) {
            canProcessBusiness = false;
            if (memberLoginCallback != null) memberLoginCallback.showMemberInfo();
            checkGoodsAfterMemberLogin2();
            postRefreshEvents();
        } else {
            if (memberLoginCallback != null) memberLoginCallback.hideMemberInfo();
            // 清除所有折扣
            resetMemberDiscount(false);
            postRefreshEvents();
        }
    }

    // ==================== 会员 ====================
    protected void onNfcMemberLogin() {
    }


    /**
     * 会员登录后查询商品会员折扣信息
     */
    protected void checkGoodsAfterMemberLogin2() {
        // An empty bill has nothing to reprice, so scanning is unblocked at once. The presenter is
        // created on first use and reused. A member level id of 0 is sent as null rather than 0.
        if (commodities.size() == 0) {
            canProcessBusiness = true;
            return;
        }
        if (checkGoodsPresenter == null) {
            checkGoodsPresenter = new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), this);
        }
        showDefaultLoading();
        CheckGoodsAfterMemberLoginParam param = new CheckGoodsAfterMemberLoginParam();
        param.makeParam(param, getSettleCommodities());
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setHqId(SessionManager.getInstance().getHqId());
        param.setMember(MemberCache.getInstance().isMemberLogin());
        long memberLevelId = MemberCache.getInstance().getMemberLevelId();
        param.setMemberLevel(memberLevelId == 0 ? null : memberLevelId);
        checkGoodsPresenter.checkGoodsAfterMemberLogin(param);
    }

    @Override
    public void checkGoodsAfterMemberLoginSuccess(List<CheckGoodsAfterMemberLoginModel> result) {
        Logger.d("会员登录成功 ### 查询商品会员折扣信息 result = " + result);
        if (result != null) {
            for (CheckGoodsAfterMemberLoginModel temp : result) {
                QueryCommodityResult queryCommodityResult;
                if (industryMode == IndustryMode.MODE_RETAIL) {
                    queryCommodityResult = CashierCommodityListHelper.queryByCommodityId(getCommodityList(), temp.getCommodityId());
                } else {
                    queryCommodityResult = CashierCommodityListHelper.queryByCommodityId(commodities, temp.getCommodityId());
                }
                Logger.d("查询商品清单中商品的折扣信息 ### queryCommodityResult = " + queryCommodityResult);
                if (queryCommodityResult == null || queryCommodityResult.getCount() == 0) {
                    break;
                }
                List<CashierCommodityModel> commodities = queryCommodityResult.getCommodities();
                if (CollectionUtil.isEmpty(commodities)) {
                    break;
                }
                if (queryCommodityResult.getCount() == 1) {
                    // 清单中只有一项该商品
                    Logger.d("查询商品清单中商品的折扣信息 ### 清单中只有一项该商品");
                    CommodityBillHandler.applyMemberLogin(commodities.get(0), temp);
                } else {
                    // 清单中存在多项该商品
                    Logger.d("查询商品清单中商品的折扣信息 ### 清单中存在多项该商品");
                    for (CashierCommodityModel commodity : commodities) {
                        if (!(commodity.getUpdateType() == 2 && commodity.getCommodityExtraType() == 1)) {
                            CommodityBillHandler.applyMemberLogin(commodity, temp);
                        }
                    }
                }
            }
            // Activity discounts are re-checked after member prices are set; the callback then
            // finishes the flow. A null result skips all repricing but still unblocks scanning.
            checkActivityDiscountWithCallback(false, () -> {
                onMemberDiscountApplied();
            });
        } else {
            canProcessBusiness = true;
            onDiscountProcessDone();
            dismissLoading();
        }
    }

    /**
     * Charging names are rebuilt before the redraw so rows show current figures. Scanning is
     * unblocked before the completion hook runs.
     */
    private void onMemberDiscountApplied() {
        refreshChargingRelation();
        refreshView();
        canProcessBusiness = true;
        // 提醒Feature,会员登录和折扣重算完毕
        onDiscountProcessDone();
        dismissLoading();
    }

    @Override
    public void checkGoodsAfterMemberLoginFail(int code, String msg) {
        hideLoading();
        ToastCommom.ToastShow(msg);
        canProcessBusiness = true;
        onDiscountProcessDone();
    }

    /**
     * Retail gets a filtered copy including any extra restaurant items; restaurant gets the live
     * list, so changes made through the result affect the bill directly.
     */
    protected List<CashierCommodityModel> getSettleCommodities() {
        return industryMode == IndustryMode.MODE_RETAIL ? getCommodityList() : commodities;
    }

    /**
     * Only main items (extra type 1, update type 1) get charging text. Retail resolves names
     * against getRestaurantCommodities; restaurant resolves them against the whole bill.
     */
    protected void refreshChargingRelation() {
        if (CollectionUtil.isEmpty(commodities)) return;
        for (CashierCommodityModel commodity : commodities) {
            if ((commodity.getCommodityExtraType() == 1 && commodity.getUpdateType() == 1)) {
                if (industryMode == IndustryMode.MODE_RETAIL) {
                    commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(commodity.getChargingRelationItems(), getRestaurantCommodities()));
                } else {
                    commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNamesForModel(commodity, commodity.getChargingRelationItems(), commodities));
                }
            }
        }
    }

    /**
     * Does nothing while the settlement screen is active. Otherwise a prompt is shown only if a
     * usable times card exists. When its callback delivers null, the counter is reset and each
     * update-type-1 item is offered for binding. The list is redrawn only if some bindTimesCard
     * call counted a card before the loop ends.
     */
    protected void checkTimesCardUse(List<CashierCommodityModel> useTimesCardCommodity) {
        if (CashierSettlementActivity.isActive()) {
            Logger.t(TAG).d("当前是在结算界面使用NFC登录的会员, 不使用次卡...");
            return;
        }
        if (TimesCardCommon.hasUsableTimesCard(useTimesCardCommodity)) {
            new CommonConfirmV5Dialog.Builder().setTitle(context.getString(R.string.cashier_text_common_dialog_title)).setContent(context.getString(R.string.cashier_text_shopcart_tip_use_times_card_comsume)).setCancelText(context.getString(R.string.cashier_text_common_dialog_cancel)).setConfirmText(context.getString(R.string.cashier_text_common_dialog_ok))
                    .setCancelableOnOutside(false).setCallback(result -> {
                        if (result == null) {
                            // 绑定次卡
                            timesCardSuccessCount = 0;
                            for (CashierCommodityModel commodityModel : useTimesCardCommodity) {
                                if (commodityModel.getUpdateType() != 1) continue;
                                TimesCardCommon.checkCanUseTimesCard(context, commodityModel, false, timesCardModel -> {
                                    bindTimesCard(commodityModel, timesCardModel);
                                });
                            }
                            if (timesCardSuccessCount > 0) {
                                refreshView();
                            }
                        }
                    }).build(context).show();
        }
    }

    /**
     * Counts non-null cards bound during one checkTimesCardUse run; reset at the start of each
     * run.
     */
    private int timesCardSuccessCount;

    /**
     * A null card is not counted, but the binding call and discount update still run for that
     * item.
     */
    private void bindTimesCard(CashierCommodityModel commodityModel, TimesCardModel resultData) {
        if (resultData != null) {
            timesCardSuccessCount++;
        }
        TimesCardCommon.bindTimesCard(commodityModel, resultData);
        CommodityBillHandler.updateDiscountAmount(commodityModel);
        refreshChargingRelation();
    }

    /**
     * 消耗次卡（若有绑定）
     *
     * @param settledCommodity 已结算商品(实际上是所有清单商品)
     */
    protected void consumeTimesCard(CashierCommodityModel settledCommodity) {
        TimesCardCommon.refundUsedTimes(settledCommodity.getTimesCardId(), settledCommodity.getTimesCardConsumeTimes());
        TimesCardCommon.resetTimesCardBinding(settledCommodity);

        // 处理配菜关联
        List<CashierCommodityModel> chargings = settledCommodity.getChargings();
        if (CollectionUtil.isEmpty(chargings)) return;
        for (CashierCommodityModel charging : chargings) {
            TimesCardCommon.refundUsedTimes(charging.getTimesCardId(), charging.getTimesCardConsumeTimes());
            TimesCardCommon.resetTimesCardBinding(charging);
        }
    }

    /**
     * 重置会员折扣
     * （即清除所有商品的会员折扣信息及对应折后总价等信息）
     *
     * @param recordOrPriceEdit 为true时不重新检查促销活动折扣
     */
    protected void resetMemberDiscount(boolean recordOrPriceEdit) {
        List<CashierCommodityModel> commodities = getSettleCommodities();
        if (CollectionUtil.isEmpty(commodities)) return;
        for (CashierCommodityModel commodity : commodities) {
            // 清除会员商品折扣信息
            commodity.setMemberFold(100);
            commodity.setMemberDiscountPrice(0);
            // 清除次卡绑定
            TimesCardCommon.resetTimesCardBinding(commodity);
            // 清除商品总价显示及折扣金额
            if (commodity.isPriceEdit()) continue;
            CommodityBillHandler.applyCommodityPrice(commodity);
            CommodityBillHandler.updateDiscountAmount(commodity);
            commodity.setPriceEdit(false);
        }
        if (!recordOrPriceEdit) checkActivityDiscount(false);
        refreshChargingRelation();
        refreshView();
    }

    /**
     * 重置所有非改价商品的促销活动折扣
     */
    protected void resetActivityDiscount() {
        List<CashierCommodityModel> commodities = getSettleCommodities();
        if (CollectionUtil.isEmpty(commodities)) return;
        for (CashierCommodityModel commodity : commodities) {
            // 清除商品活动折扣信息
            commodity.setActivityId(0);
            commodity.setActivityName(null);
            commodity.setFold(100);
            commodity.setFoldUpFold(0);
            // 清除商品总价显示及折扣金额
            if (commodity.isPriceEdit()) continue;
            CommodityBillHandler.applyCommodityPrice(commodity);
            CommodityBillHandler.updateDiscountAmount(commodity);
            commodity.setPriceEdit(false);
        }
    }

    // ==================== 活动 ====================
    protected void checkActivityDiscount(boolean withCallback) {
        GoodsActivityCheckHandler.check(this, withCallback);
    }

    /**
     * Same check, with a callback run when it completes; the member login flow uses this to
     * finish.
     */
    protected void checkActivityDiscountWithCallback(boolean withCallback, GoodsActivityCheckHandler.OnCheckCallback callback) {
        GoodsActivityCheckHandler.checkWithCallback(this, withCallback, callback);
    }

    // ==================== 事件 ====================

    protected void postRefreshEvents() {
        EventBus.getDefault().post(new CashierCommodityAndCategoryListEvent(3));
        EventBus.getDefault().post(new CashierCommoditySearchEvent(2));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommodityBillHelper.getInstance().reset();
        unregisterTransferReceiver();
    }

    /**
     * 提醒Feature,折扣流程处理完毕(包括会员登录,活动折扣处理完毕)
     */
    protected void onDiscountProcessDone() {
        Logger.t(TAG).d("会员登录后清单中商品的相关折扣（会员折扣、促销活动折扣）处理完成...");
        if (CashierSettlementActivity.isActive()) {
            Logger.t(TAG).d("当前是结算界面使用NFC登录的会员...");
            onNfcMemberLogin();
        }
    }

    /**
     * 消耗所有可绑定次卡
     */
    protected void consumeAllTimesCards() {
        if (!TimesCardCommon.isTimesCardEnabled()) return;
        if (CollectionUtil.isEmpty(commodities)) return;
        if (industryMode == IndustryMode.MODE_RETAIL) {
            for (CashierCommodityModel commodity : commodities) {
                consumeTimesCard(commodity);
            }
        } else {
            for (CashierCommodityModel commodity : commodities) {
                if (commodity.getCommodityExtraType() == 1) {
                    consumeTimesCard(commodity);
                }
            }
        }
    }

    // ==================== 微信、支付宝 ====================

    /**
     * 扫到付款码后发起手机支付订单流程
     *
     * @param payCode 付款码
     */
    private void startMobilePay(String payCode) {
        Logger.t(TAG).d("扫到付款码后发起手机支付订单流程...");
        if (CollectionUtil.isEmpty(getCommodityList())) {
            ToastCommom.ToastShow(context, "请先加入商品再进行收银操作");
            Logger.t(TAG).d("清单中没有可结算商品...");
            return;
        }
        boolean hasBoundTimesCard = TimesCardCommon.hasBoundTimesCard(getCommodityList());
        OrderType orderType = hasBoundTimesCard ? OrderType.TYPE_TIMES_CARD_CONSUME : OrderType.TYPE_CASHIER;
        onOrderTypeSelected(orderType, payCode);
    }

    /**
     * Ties the helper's loading start and end to this fragment's indicator and gives it the host
     * activity; the settle model usually comes from prepareSettle.
     */
    protected void quickSettle(SettleModel settleModel, SettlePayType payType) {
        QuickSettleHelper helper = new QuickSettleHelper() {
            @Override
            public void onLoadingStart() {
                super.onLoadingStart();
                BaseCommodityBillFragment.this.showDefaultLoading();
            }

            @Override
            public void onLoadingEnd() {
                super.onLoadingEnd();
                BaseCommodityBillFragment.this.dismissLoading();
            }

            @Override
            public Activity getHostActivity() {
                return BaseCommodityBillFragment.this.activity;
            }
        };
        helper.settle(settleModel, payType);
    }

    // ==================== AI ====================

    private void registerTransferReceiver() {
        if (transferReceiver != null) unregisterTransferReceiver();
        transferReceiver = new AiGoodsTransferReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AiGoodsTransferReceiver.ACTION_TRANSFER_GOODS_BARCODE);
        context.registerReceiver(transferReceiver, filter);
    }

    private void unregisterTransferReceiver() {
        if (transferReceiver != null) {
            context.unregisterReceiver(transferReceiver);
            transferReceiver = null;
        }
    }

    /**
     * Inner, non-static, so it can read the fragment's industryMode, visibility and barcode field.
     */
    public class AiGoodsTransferReceiver extends BroadcastReceiver {

        public static final String ACTION_TRANSFER_GOODS_BARCODE = "ACTION.TRANSFER.GOODS.BARCODE";

        private final String TAG = AiGoodsTransferReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t(TAG).d("接受到星禾Ai商品传送广播 》》》");
            // A barcode is searched only if it is non-empty, the page is visible, and the scan
            // field has focus, which keeps broadcasts from adding items to a page the cashier is
            // not using.
            if (ACTION_TRANSFER_GOODS_BARCODE.equals(intent.getAction())) {
                String barcode = intent.getStringExtra("barcode");
                Logger.t(TAG).d("AiGoodsTransfer ::: data = " + barcode);
                Logger.t(TAG).d("AiGoodsTransfer ::: industryMode = " + industryMode);
                if (FormatUtils.isEmpty(barcode)) {
                    Logger.t(TAG).d("AiGoodsTransfer ::: 数据为空");
                } else if (!isVisible() || !isSupportVisible()) {
                    Logger.t(TAG).d("AiGoodsTransfer ::: 当前页面不可见");
                } else if (!barcodeEditText.hasFocus()) {
                    Logger.t(TAG).d("AiGoodsTransfer ::: 当前页面扫码输入框未获取到焦点");
                } else {
                    Logger.t(TAG).d("AiGoodsTransfer ::: 执行扫码查询商品流程");
                    MainThreadHelper.post(() -> handleTransferBarcode(barcode));
                }
            }
        }

        /**
         * Runs on the main thread through MainThreadHelper.post and goes through searchBarcode, so
         * broadcast barcodes obey the same isQuerying and canProcessBusiness guards as scanned
         * ones.
         */
        private void handleTransferBarcode(String barcode) {
            searchBarcode(barcode);
        }
    }
}
