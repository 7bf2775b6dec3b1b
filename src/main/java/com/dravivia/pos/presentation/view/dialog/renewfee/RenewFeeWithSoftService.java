/*
 * Shows the shop's software version, expiry date and renewal price options, and creates a renewal
 * order with a payment QR code for the selected option. deactivate starts three parallel queries
 * (charge types, activities, pending charge records), and updateUi waits until all three have
 * finished before it fills feeList and calls updatePriceDisplay. updatePriceDisplay shows the new
 * expiry and price, then createOrderRecord saves an order and loadPayQrCode fetches its QR code.
 * Polling starts after that: PayStatusQueryTask re-queries the order's pay status every five
 * seconds until it is paid or superseded. feeList is shared with the adapter, and a grid click
 * re-runs the price and order path.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.adscreen.helper.QrCodeUtils;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.CommonTemplate;
import com.dravivia.common.android.common.utils.DateTimeUtilWithJoda;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.account.PlatformActivityDetailEntity;
import com.dravivia.pos.domain.model.model.account.PlatformActivityVO;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordDetailEntity;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordSaveDTO;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordSaveResult;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordVO;
import com.dravivia.pos.domain.model.model.account.PlatformChargeTypePriceEntity;
import com.dravivia.pos.domain.model.model.account.PlatformChargeTypeVO;
import com.dravivia.pos.domain.model.model.account.QueryRenewFeeScanQRCodeResult;
import com.dravivia.pos.domain.model.model.account.RenewFeeResultBean;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeActivityListParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeRecordParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeScanQRCodeParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeTypeListParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 使用了软件服务的续费功能
 */
public class RenewFeeWithSoftService extends RenewFeePanel implements View.OnClickListener {
    private static final String TAG = "RenewFeeWithSoftService";

    @Override
    protected void bindViews() {
    }

    /**
     * This panel handles only order type 1, the same value sent as orderType in every request and
     * in the renew result.
     */
    @Override
    protected boolean shouldShowFor(int orderType) {
        return 1 == orderType;
    }

    private FeeAdataper feeAdapter;
    /**
     * The adapter holds this same list instance, so the grid shows changes to feeList only once
     * notifyDataSetChanged is called.
     */
    private List<PlatformChargeTypePriceEntity> feeList = new ArrayList<>();

    /**
     * First record returned by the charge-record query. Its presence shows or hides recordLayout,
     * and it is handed to the pay dialog when the continue-payment button is pressed.
     */
    private PlatformChargeRecordVO chargeRecord;

    private View recordLayout;

    private TextView softVersionText;
    private TextView expireDateText;
    private TextView expireDayTipText;

    private TextView newExpireDateText;
    private TextView paidAmountText;
    private TextView originalAmountText;
    private ImageView qrCodeImage;

    /**
     * Binds the views and builds the four-column fee grid. It also fills the version, expiry date
     * and days-left text from shopInfo.
     */
    @Override
    protected void prepare() {

        recordLayout = findView(R.id.layoutRecord);

        findView(R.id.btnGoOnPay).setOnClickListener(this);

        softVersionText = findView(R.id.tvSoftVersion);
        expireDateText = findView(R.id.tvExpireDate);
        expireDayTipText = findView(R.id.tvExpireDayTip);

        newExpireDateText = findView(R.id.tvNewExpireDate);
        paidAmountText = findView(R.id.tvPaidAmount);
        originalAmountText = findView(R.id.tvOriginalAmount);
        qrCodeImage = findView(R.id.ivPaymentQrCode);

        // 配置列表
        RecyclerView recyclerView = findView(R.id.recyclerView);
        // The span count of 4 here must match the 4 given to the spacing decoration, or the item
        // gaps are computed for the wrong column count.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(4, (int) resources.getDimension(R.dimen.dp_12)
                , (int) resources.getDimension(R.dimen.dp_12)));
        recyclerView.setHasFixedSize(true);
        feeAdapter = new FeeAdataper(context, feeList);
        recyclerView.setAdapter(feeAdapter);

        softVersionText.setText(shopInfo.getSoftwareVersion());
        expireDateText.setText(shopInfo.getOutDate() + "日");

        // A null result leaves the tip text untouched. A negative count shows the expired text,
        // and 0 shows "0天后到期".
        Integer calculateDaysToExpire = ShopExpireService.calculateDaysToExpire(shopInfo);
        if (calculateDaysToExpire != null) {
            if (calculateDaysToExpire < 0) {
                expireDayTipText.setText("已到期");
            } else {
                expireDayTipText.setText(calculateDaysToExpire + "天后到期");
            }
        }
    }

    /**
     * Each call reloads all three data sets and, through updateUi, creates a fresh order and QR
     * code.
     */
    @Override
    protected void deactivate() {
        super.deactivate();
        loadAllData();
    }

    private void loadAllData() {
        // The flags are cleared before any request goes out, so updateUi cannot act on results
        // from a previous load.
        chargeTypeLoaded = false;
        activityLoaded = false;
        chargeRecordLoaded = false;
        // The panel calls onConfirm once here, but updateUi calls onDismiss on each of the three
        // completions.
        onConfirm();

        // 1 加载收费类型
        loadFeeTypes();

        // 2 加载活动
        loadActivities();

        // 3 加载续费记录
        loadChargeRecords();
    }

    /**
     * Each flag is set on both success and error, so a failed request still lets updateUi proceed
     * once the other two finish.
     */
    private boolean chargeTypeLoaded = false;
    private boolean activityLoaded = false;
    private boolean chargeRecordLoaded = false;
    /**
     * Each holds the first entry of its query page. An empty page does not reset it, so a value
     * from an earlier load is kept.
     */
    private PlatformChargeTypeVO chargeType;
    private PlatformActivityVO activity;

    /**
     * 加载收费类型
     */
    private void loadFeeTypes() {
        // Requests the first 20 active (status 1) charge types for order type 1 whose type name
        // equals the shop's software version.
        QueryRenewFeeTypeListParam param = new QueryRenewFeeTypeListParam();
        param.setPage(1);
        param.setSize(20);
        param.setOrderType(1);
        param.setTypeName(shopInfo.getSoftwareVersion());
        param.setStatus(1);
        ApiServiceManager.getInstance().request(new IRequestCallback<PageModel<PlatformChargeTypeVO>>() {

            @Override
            public void onSuccess(PageModel<PlatformChargeTypeVO> chargeTypeList) {
                MLog.d(TAG, "查询收费类型列表查询成功 :" + chargeTypeList);
                chargeTypeLoaded = true;
                // Clearing here matters because updateUi appends to feeList rather than replacing
                // it. Only the success paths of this query and the activity query clear it.
                feeList.clear();
                List<PlatformChargeTypeVO> content = chargeTypeList.getContent();
                if (CollectionUtil.isNotEmpty(content)) {
                    chargeType = content.get(0);
                }
                updateUi();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                chargeTypeLoaded = true;
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("查询收费类型列表查询失败", errorCode, errorMsg));
                ToastCommom.show(context, errorMsg);
                updateUi();
            }
        }).queryRenewFeeTypeList(param);

    }

    /**
     * Requests the first 20 active activities of activity type 1 for the shop's software version.
     * Only the first activity is used.
     */
    private void loadActivities() {
        QueryRenewFeeActivityListParam param = new QueryRenewFeeActivityListParam();
        param.setPage(1);
        param.setSize(20);
        param.setActivityType(1);
        param.setActivityRangeName(shopInfo.getSoftwareVersion());
        param.setStatus(1);
        ApiServiceManager.getInstance().request(new IRequestCallback<PageModel<PlatformActivityVO>>() {

            @Override
            public void onSuccess(PageModel<PlatformActivityVO> activities) {
                MLog.d(TAG, "查询收费活动信息查询成功 :" + activities);
                activityLoaded = true;
                feeList.clear();
                List<PlatformActivityVO> content = activities.getContent();
                if (CollectionUtil.isNotEmpty(content)) {
                    activity = content.get(0);
                }
                updateUi();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                activityLoaded = true;
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("查询收费活动信息查询失败", errorCode, errorMsg));
                ToastCommom.show(context, errorMsg);
                updateUi();
            }
        }).queryRenewFeeActivityList(param);
    }

    /**
     * Requests up to 20 status-1 records with pay type 1 for this shop name and software version.
     * This callback does not touch feeList.
     */
    private void loadChargeRecords() {
        QueryRenewFeeRecordParam param = new QueryRenewFeeRecordParam();
        param.setPage(1);
        param.setSize(20);
        param.setPayType(1);
        param.setOrderType(1);
        param.setShopName(shopInfo.getName());
        param.setTypeName(shopInfo.getSoftwareVersion());
        param.setStatus(1);
        ApiServiceManager.getInstance().request(new IRequestCallback<PageModel<PlatformChargeRecordVO>>() {

            @Override
            public void onSuccess(PageModel<PlatformChargeRecordVO> pageModel) {
                MLog.d(TAG, "查询收费订购记录成功 :" + pageModel);
                chargeRecordLoaded = true;
                List<PlatformChargeRecordVO> content = pageModel.getContent();
                if (CollectionUtil.isNotEmpty(content)) {
                    chargeRecord = content.get(0);
                }
                updateUi();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                chargeRecordLoaded = true;
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("查询收费订购记录失败", errorCode, errorMsg));
                ToastCommom.show(context, errorMsg);
                updateUi();
            }
        }).queryRenewFeeWaitPayOrders(param);
    }

    /**
     * UI更新
     */
    private void updateUi() {
        // Called on every completion, including the early returns below.
        onDismiss();
        // The three loads finish in any order, so the UI is built only once all three flags are
        // set, whether each call succeeded or failed. The flags are reset by loadAllData before
        // each reload.
        if (!chargeTypeLoaded) {
            return;
        }
        if (!activityLoaded) {
            return;
        }
        if (!chargeRecordLoaded) {
            return;
        }
        // Without a charge type, the grid, the price fields and the order creation are all
        // skipped.
        if (chargeType == null) {
            return;
        }

        // region 初始化收费
        List<PlatformChargeTypePriceEntity> platformChargeTypePriceList = chargeType.getPlatformChargeTypePriceList();
        if (CollectionUtil.isNotEmpty(platformChargeTypePriceList)) {
            // The price list is copied in reverse order. For example, server entries [A, B, C]
            // become feeList [C, B, A].
            for (int i = platformChargeTypePriceList.size() - 1; i >= 0; i--) {
                feeList.add(platformChargeTypePriceList.get(i));
            }
            // This pre-selects feeList[0], which is the last entry in the server's list, so
            // getSelectedFee has a value for updatePriceDisplay.
            feeList.get(0).setSelect(true);
        }
        // endregion

        // region 初始化活动
        if (activity != null) {
            List<PlatformActivityDetailEntity> platformActivityDetailList = activity.getPlatformActivityDetailList();
            if (CollectionUtil.isNotEmpty(platformActivityDetailList)) {
                // Every detail is compared with every fee. A fee whose id equals the detail's
                // price id takes that detail's activity id and activity price. If several details
                // share a price id, the last one wins.
                for (PlatformActivityDetailEntity detail : platformActivityDetailList) {
                    for (PlatformChargeTypePriceEntity fee : feeList) {
                        if (Long.valueOf(detail.getPriceId()).equals(fee.getId())) {
                            fee.setActivityId(detail.getActivityId());
                            fee.setActivityPrice(detail.getActivityPrice());
                        }
                    }
                }
            }
        }
        // endregion

        // region 初始化订购记录
        recordLayout.setVisibility(chargeRecord == null ? View.GONE : View.VISIBLE);
        // endregion

        // 更新价格显示
        updatePriceDisplay();

        // The adapter is refreshed after the activity prices are merged, so items show the
        // activity label and the struck-through original price.
        feeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoOnPay:
                // The pay dialog receives the first pending record. Its callback is the only other
                // path, besides the status polling, that reports a successful renewal.
                ShopRenewFeeRecordPayDialog shopRenewFeeRecordPayDialog = new ShopRenewFeeRecordPayDialog(presenter.getActivity());
                shopRenewFeeRecordPayDialog.setShopInfo(shopInfo);
                shopRenewFeeRecordPayDialog.setChargeRecord(chargeRecord);
                shopRenewFeeRecordPayDialog.setCallback(new ICommonCallback() {

                    @Override
                    public void callback(Object object) {
                        // The callback value is cast to Boolean. Only TRUE leads to
                        // onRenewSuccess; false or null is ignored.
                        Boolean success = (Boolean) object;
                        onPayResult(success);
                    }

                    public void onPayResult(Boolean success) {
                        if (success != null && success) {
                            onRenewSuccess();
                        }
                    }
                });
                shopRenewFeeRecordPayDialog.show();
                break;
            default:

                break;
        }
    }

    /**
     * Clears every item's selection flag and does nothing on an empty list.
     */
    private void clearSelection() {
        if (CollectionUtil.isEmpty(feeList)) {
            return;
        }
        for (PlatformChargeTypePriceEntity fee : feeList) {
            fee.setSelect(false);
        }
    }

    /**
     * 当前选中的收费类型
     *
     * @return 可能为空
     */
    private PlatformChargeTypePriceEntity getSelectedFee() {
        // Returns the first selected item. Because selection always goes through clearSelection
        // first, at most one item is selected.
        if (CollectionUtil.isEmpty(feeList)) {
            return null;
        }
        for (PlatformChargeTypePriceEntity fee : feeList) {
            if (fee.isSelect()) {
                return fee;
            }
        }
        return null;
    }

    /**
     * 更新价格相关显示
     */
    private void updatePriceDisplay() {
        // Fills the new-expiry and price fields for the selected fee, then creates an order for
        // it. If the fee, its charge mode or the days-to-expire value is null, it returns before
        // touching the views.
        PlatformChargeTypePriceEntity fee = getSelectedFee();
        if (fee == null) {
            return;
        }
        Integer chargeMode = fee.getChargeMode();
        if (chargeMode == null) {
            return;
        }
        String afterExtend = "";

        // region 解析项目到期时间
        // - 未到期，就是当前的到期时间
        // - 已到期，就是从当前时间开始 +续费天数
        DateTime current = null;
        Integer calculateDaysToExpire = ShopExpireService.calculateDaysToExpire(shopInfo);
        if (calculateDaysToExpire == null) {
            return;
        }
        // The renewal period is added to today when the shop has expired, and to the current
        // expiry date otherwise. A shop whose expiry is today (0 days) still extends from its
        // expiry date.
        if (calculateDaysToExpire < 0) {
            // 到期了
            current = new DateTime();
        } else {
            // 未到期
            // 取项目当前的到期时间
            current = DateTimeUtilWithJoda.format(shopInfo.getOutDate(), DateTimeUtilWithJoda.FORMATTER_YYYYMMDD);
        }
        // endregion

        long values = SafeUtil.toLong(fee.getValues());

        // Mode 1 is lifetime. Modes 2, 3 and 4 add values years, months or days. For example, mode
        // 3 with values "6" shows the base date plus six months, formatted as yyyy-MM-dd.
        switch (chargeMode) {
            case 1:
                afterExtend = "终身";
                break;
            case 2:
                afterExtend = current.plusYears((int) values).toString("yyyy-MM-dd");
                break;
            case 3:
                afterExtend = current.plusMonths((int) values).toString("yyyy-MM-dd");
                break;
            case 4:
                afterExtend = current.plusDays((int) values).toString("yyyy-MM-dd");
                break;
        }

        // For a charge mode outside 1 to 4, afterExtend stays empty, so the field is cleared.
        newExpireDateText.setText(afterExtend);
        // The amount shown as paid is the activity price when there is one, and the list price
        // otherwise. The same choice is used for the order's payAmount.
        paidAmountText.setText(StringUtil.keepTwoDecimal(SafeUtil.toDouble(fee.getActivityPrice() == null ? fee.getPrice() : fee.getActivityPrice())));
        originalAmountText.setText(resources.getString(R.string.cashier_text_rmb_symbol)
                + StringUtil.keepTwoDecimal(SafeUtil.toDouble(fee.getPrice())));
        // The struck-through original price is shown only when an activity price exists.
        originalAmountText.setVisibility(fee.getActivityPrice() == null ? View.GONE : View.VISIBLE);
        originalAmountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalAmountText.getPaint().setAntiAlias(true);// 抗锯齿

        // 订购新记录, 同时查询二维码
        createOrderRecord();
    }

    /**
     * Grid adapter over feeList. Each cell shows the period text, the amount to pay, and, when an
     * activity applies, the activity label and struck-through original price.
     */
    public class FeeAdataper extends CommonAdapter<PlatformChargeTypePriceEntity> {

        public FeeAdataper(Context context, List<PlatformChargeTypePriceEntity> datas) {
            super(context, R.layout.adapter_item_renew_fee_soft_service, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PlatformChargeTypePriceEntity item, int position) {
            bindItem(holder, item, position);
        }

        /**
         * Selection state drives the selected look of the cell, its amount text and the arrow.
         * Null items are skipped.
         */
        protected void bindItem(ViewHolder holder, PlatformChargeTypePriceEntity fee, int position) {
            if (fee == null) {
                return;
            }
            holder.getView(R.id.itemLayout).setSelected(fee.isSelect());
            // The listener is set again on each bind, so it always refers to the item currently
            // shown in that cell.
            holder.getView(R.id.itemLayout).setOnClickListener((view) -> onItemClick(fee, view));
            holder.setText(R.id.tvName, SafeUtil.toString(formatChargeMode(fee)));
            // 适配没有活动的情况，需要考虑受活动影响的一系列元素
            holder.getView(R.id.tvPaidAmountSymbol).setSelected(fee.isSelect());
            holder.getView(R.id.tvPaidAmount).setSelected(fee.isSelect());
            holder.setVisible(R.id.ivSelectedArrow, fee.isSelect());

            // An item counts as having an activity exactly when its activity price is non-null,
            // matching the check in updatePriceDisplay.
            boolean hasActivity = false;
            double paidAmount = 0;
            if (fee.getActivityPrice() == null) {
                paidAmount = SafeUtil.toDouble(fee.getPrice());
            } else {
                paidAmount = SafeUtil.toDouble(fee.getActivityPrice());
                hasActivity = true;
            }
            holder.setText(R.id.tvPaidAmount, StringUtil.keepTwoDecimalUnForcePoint(paidAmount));

            holder.setText(R.id.tvOriginalAmount, resources.getString(R.string.cashier_text_rmb_symbol)
                    + StringUtil.keepTwoDecimalUnForcePoint(SafeUtil.toDouble(fee.getPrice())));
            holder.setVisible(R.id.tvActivityLabel, hasActivity);
            holder.setVisible(R.id.layoutOriginalPrice, hasActivity);
            TextView tvOriginalAmount = holder.getView(R.id.tvOriginalAmount);
            tvOriginalAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalAmount.getPaint().setAntiAlias(true);// 抗锯齿
        }

        /**
         * Because clearSelection runs first, the toggle always sets the clicked item to selected,
         * even if it was already selected. Each click therefore re-runs updatePriceDisplay and
         * creates a new order and QR code.
         */
        private void onItemClick(PlatformChargeTypePriceEntity fee, View view) {
            clearSelection();
            fee.setSelect(!fee.isSelect());
            notifyDataSetChanged();
            updatePriceDisplay();
        }

        /**
         * Builds the cell label from charge mode and values. For example, mode 2 with values 1
         * gives "1年" and mode 4 with values 30 gives "30天". A null or unknown mode gives null,
         * which the caller converts with SafeUtil.toString.
         */
        private String formatChargeMode(PlatformChargeTypePriceEntity fee) {
            Integer chargeMode = fee.getChargeMode();
            if (chargeMode == null) {
                return null;
            }
            switch (chargeMode) {
                case 1:
                    return "终身";
                case 2:
                    return fee.getValues() + "年";
                case 3:
                    return fee.getValues() + "月";
                case 4:
                    return fee.getValues() + "天";
            }
            return null;
        }
    }

    /**
     * Reports a successful renewal of order type 1 to the presenter. Both the pay dialog callback
     * and the status polling end here.
     */
    private void onRenewSuccess() {
        RenewFeeResultBean resultBean = new RenewFeeResultBean();
        resultBean.setOrderType(1);
        resultBean.setSuccess(true);
        presenter.handleRenewResult(resultBean);
    }



    /**
     * A single Runnable instance is reused for every poll. Posting it again replaces its order
     * number, and one removeCallbacks call cancels every pending post of it.
     */
    private PayStatusQueryTask payStatusTask = new PayStatusQueryTask();

    /**
     * Holds the order number for the next poll; run sends one status query for it.
     */
    class PayStatusQueryTask implements Runnable {
        String orderNo;

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        @Override
        public void run() {
            queryPayStatus(orderNo);
        }
    }

    /**
     * Queries the pay status for orderNo and, unless a stop condition applies, schedules the next
     * poll five seconds later.
     */
    private void queryPayStatus(final String orderNo) {
        ApiServiceManager.getInstance().request(new IRequestCallback<Integer>() {

            @Override
            public void onSuccess(Integer status) {
                handleQueryResult(status);
            }

            public void handleQueryResult(Integer status) {
                MLog.d(TAG, "查询订购记录支付结果成功 :" + status);

                // Polling stops without rescheduling while the panel's active flag is true.
                if (active) {
                    MLog.d(TAG, "查询订购记录支付结果成功，续费弹窗已经关闭 》》》");
                    return;
                }

                if (StringUtil.isEmpty(pendingOrderNo)) {
                    MLog.d(TAG, "查询订购记录支付结果成功，当前待支付订单号为空 》》》");
                    return;
                }

                // A reply for an order other than the current pending one is dropped, so a
                // superseded order's poll chain ends here.
                if (!pendingOrderNo.equals(orderNo)) {
                    MLog.d(TAG, "查询订购记录支付结果成功，查询的订单号与当前待支付订单号不同 》》》");
                    return;
                }

                // Status 3 ends polling with a success toast and onRenewSuccess. Any other status,
                // including null, polls again.
                if (status != null && 3 == status) {
                    MLog.d(TAG, "查询订购记录支付结果成功 : 支付成功, 续费成功 》》》");
                    ToastCommom.show(context, "续费成功");
                    onRenewSuccess();
                } else {
                    schedulePayStatusQuery(orderNo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("查询订购记录支付结果失败", errorCode, errorMsg));
                ToastCommom.show(context, errorMsg);
                // Errors also reschedule, so a failing status query is retried every five seconds
                // until one of the stop conditions applies.
                schedulePayStatusQuery(orderNo);
            }
        }).queryRenewFeeOrderPayStatus(orderNo);
    }

    // region 查询订单记录支付结果状态
    private static final long TIME_QUERY_RENEWFEE_PAY_STATUS_DURATION = 5 * 1000;
    private String pendingOrderNo;

    /**
     * Cancels any poll that has not run yet. A query already in flight still returns and is then
     * checked against active.
     */
    @Override
    protected void activate() {
        super.activate();
        cancelPayStatusQuery();
    }

    /**
     * 创建订单后启动异步轮询——查询订购记录支付结果状态
     * 5秒轮询一次
     *
     * @param orderNo 待支付订单号
     */
    private void schedulePayStatusQuery(String orderNo) {
        // Each call posts one delayed run (5000 ms) on the main thread. The next run is scheduled
        // only from the query's own callback.
        MLog.d(TAG, "查询订购记录支付结果 : executeQueryTask : orderNo = " + orderNo);
        payStatusTask.setOrderNo(orderNo);
        MainThreadHelper.postDelayed(payStatusTask, TIME_QUERY_RENEWFEE_PAY_STATUS_DURATION);
    }

    private void cancelPayStatusQuery() {
        // Removes only posts that have not started yet. It has no effect on a status request
        // already sent.
        MainThreadHelper.getHandler().removeCallbacks(payStatusTask);
    }
    // endregion

    private void createOrderRecord() {
        // Saves a renewal order for the selected fee and, on success, requests its payment QR
        // code. With no selected fee, nothing is sent.
        PlatformChargeTypePriceEntity fee = getSelectedFee();
        if (fee == null) {
            return;
        }
        // onDismiss is called later by the error path here or by loadPayQrCode.
        onConfirm();
        PlatformChargeRecordSaveDTO saveDTO = new PlatformChargeRecordSaveDTO();
        saveDTO.setShopId(shopInfo.getId());
        saveDTO.setShopName(shopInfo.getName());
        saveDTO.setIsHq(false);
        saveDTO.setActivityId(fee.getActivityId());
        saveDTO.setOrderType(1);
        saveDTO.setTypeId(fee.getId());
        saveDTO.setTypeName(shopInfo.getSoftwareVersion());
        // The list price is sent as orderAmount, and the activity price, when present, as
        // payAmount.
        saveDTO.setOrderAmount(fee.getPrice());
        saveDTO.setPayAmount(fee.getActivityPrice() == null ? fee.getPrice() : fee.getActivityPrice());
        // The order time is the charge-day count from ChargeDaysCalculator for this fee, sent as a
        // string.
        saveDTO.setOrderTime(SafeUtil.toString(ChargeDaysCalculator.getChargeDays(fee)));
        saveDTO.setPayType(1);
        saveDTO.setStatus(1);

        // The single detail entry copies the shop, type name, amounts and order time already set
        // on saveDTO.
        List<PlatformChargeRecordDetailEntity> details = new ArrayList<>();
        PlatformChargeRecordDetailEntity detail = new PlatformChargeRecordDetailEntity();
        detail.setShopId(shopInfo.getId());
        detail.setShopName(shopInfo.getName());
        detail.setOrderType(1);
        detail.setTypeName(shopInfo.getSoftwareVersion());
        detail.setOrderAmount(saveDTO.getOrderAmount());
        detail.setPayAmount(saveDTO.getPayAmount());
        detail.setOrderTime(saveDTO.getOrderTime());
        details.add(detail);
        saveDTO.setPlatformChargeRecordDetailList(details);

        ApiServiceManager.getInstance().request(new IRequestCallback<PlatformChargeRecordSaveResult>() {
            @Override
            public void onSuccess(PlatformChargeRecordSaveResult result) {
                onOrderRecordSaved(result);
            }

            public void onOrderRecordSaved(PlatformChargeRecordSaveResult result) {
                MLog.d(TAG, "创建续费订购记录成功 :" + result);
                loadPayQrCode(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("创建续费订购记录失败", errorCode, errorMsg));
                // On failure, no QR code is loaded, and any earlier poll keeps running for the
                // previous pending order.
                onDismiss();
                ToastCommom.show(context, errorMsg);
            }
        }).saveRenewFeeOrderRecord(saveDTO);
    }

    /**
     * Fetches the payment QR code for a saved order using its id and number. A null save result
     * only calls onDismiss.
     */
    private void loadPayQrCode(PlatformChargeRecordSaveResult saveResult) {
        if (saveResult == null) {
            onDismiss();
            return;
        }
        QueryRenewFeeScanQRCodeParam param = new QueryRenewFeeScanQRCodeParam();
        param.setOrderId(saveResult.getOrderId());
        param.setOrderNo(saveResult.getOrderNo());

        ApiServiceManager.getInstance().request(new IRequestCallback<QueryRenewFeeScanQRCodeResult>() {

            @Override
            public void onSuccess(QueryRenewFeeScanQRCodeResult result) {
                onQrCodeLoaded(result);
            }

            public void onQrCodeLoaded(QueryRenewFeeScanQRCodeResult result) {
                onDismiss();
                MLog.d(TAG, "获取续费支付二维码连接成功 :" + result);
                if (result != null && StringUtil.isNotEmpty(result.getUrl())) {
                    // The QR bitmap is built at 360 by 360 pixels from the returned URL.
                    Bitmap bitmap = QrCodeUtils.createQrCode(result.getUrl(), 360, 360);
                    qrCodeImage.setImageBitmap(bitmap);

                    // Only when a URL arrives is the old poll cancelled and the pending order
                    // switched. An empty URL leaves the previous order's polling untouched.
                    cancelPayStatusQuery();
                    // The pending number is taken from the QR result and set before scheduling, so
                    // the first poll passes the order-number check.
                    pendingOrderNo = result.getOrderNo();
                    // 轮询查询支付结果
                    schedulePayStatusQuery(pendingOrderNo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onDismiss();
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("获取续费支付二维码连接失败", errorCode, errorMsg));
                ToastCommom.show(context, errorMsg);
            }
        }).getRenewFeeScanQRCode(param);
    }
}
