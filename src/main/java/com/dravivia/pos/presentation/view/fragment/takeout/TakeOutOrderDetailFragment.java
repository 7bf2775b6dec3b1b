package com.dravivia.pos.presentation.view.fragment.takeout;

import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutSettingModel;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrderDetailParam;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.events.OrderDetailEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.cashier.TakeOutOrderDetailCommodityAdapter;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TakeOutOrderDetailFragment extends BaseMainFragment<OrderDetailEvent> implements View.OnClickListener, TakeOutOrderPresenter.QueryOrderDetailView {

    private View emptyView;
    private TextView emptyHintText;

    private View contentView;


    private TextView printText;
    private TextView refundText;
    private TextView confirmDeliveryText;
    private TextView receiptOrderText;
    private TextView refuseOrderText;

    private TextView orderNoText;
    private TextView orderCreateTimeText;
    private TextView orderStatusText;
    private TextView receiveTypeText;
    private TextView cashierNameText;
    private TextView orderTypeText;
    private TextView payTypeText;
    private TextView shouldReceiveAmountText;
    private TextView deliveryAmountText;
    private TextView discountAmountText;
    private TextView actualReceiveAmountText;
    private TextView sendTypeText;

    private View shopYourselfInfoView;
    private TextView shopYourselfTimeText;
    private TextView reservePhoneText;

    private View refundInfoView;
    private TextView refundAmountText;
    private TextView refundOriginalOrderNoText;
    private TextView refundReasonText;


    private View receiverInfoView;
    private TextView receiverNameText;
    private TextView receiverPhoneText;
    private TextView receiverAddressText;

    private TextView memberDeductionAmountText;
    private RecyclerView commodityListView;

    private View memberInfoView;
    private CircleImageView memberPortraitImage;
    private TextView memberNameText;
    private TextView memberPhoneText;
    private TextView memberGenderText;
    private TextView memberCardNoText;
    private TextView memberLevelText;

    private View orderRemarkView;
    private TextView orderRemarkText;

    private View orderRemark2View;
    private TextView orderRemark2Text;

    private TextView totalSalePriceText;       //合计(商品列表)
    private TextView realTotalSalePriceText;   //实际合计(商品列表)
    private TextView preferentialAmountText;

    private TakeOutOrderDetailModel orderDetail;

    private CountDownTimer countDownTimer;

    private TextView originalPriceHintText;   //标签列表
    private TextView priceHintText;           //标签列表
    private TextView disscountAmountHintText; //标签列表

    private List<TakeOutOrderDetailModel.TakeOutCommodityVOS> commodityList = new ArrayList<>();
    private TakeOutOrderDetailCommodityAdapter commodityAdapter;

    private TakeOutOrderPresenter presenter;

    private TakeOutOrderRefundFragment refundFragment;
    private TakeOutOrderModel orderModel;

    public static TakeOutOrderDetailFragment newInstance() {
        return new TakeOutOrderDetailFragment();
    }

    @Override
    protected void initViews() {
        initViews14();
        initPresenter();
    }

    private void initPresenter() {
        ReportRepository repository = RepositoryManagerImpl.getInstance().getReportRepository();
        presenter = new TakeOutOrderPresenterImpl(repository, this);
    }


    private void initViews14() {
        emptyView = findRootChildView(R.id.rl_empty_view);
        emptyHintText = (TextView) findRootChildView(R.id.tv_hint);

        contentView = findRootChildView(R.id.ll_content);

        refundInfoView = findRootChildView(R.id.ll_refund_info);

        memberPortraitImage = (CircleImageView)findRootChildView(R.id.iv_member_portrait);
        memberInfoView = findRootChildView(R.id.ll_member_info);
        memberNameText = (TextView)findRootChildView(R.id.tv_member_name);
        memberPhoneText = (TextView)findRootChildView(R.id.tv_member_phone_number);
        memberGenderText = (TextView)findRootChildView(R.id.tv_member_gender);
        memberCardNoText = (TextView)findRootChildView(R.id.tv_member_card_no);
        memberLevelText = (TextView)findRootChildView(R.id.tv_member_level);

        receiverInfoView = findRootChildView(R.id.cv_receiver_info);
        receiverNameText = (TextView)findRootChildView(R.id.tv_order_receiver_name);
        receiverPhoneText= (TextView)findRootChildView(R.id.tv_receiver_phone_number);
        receiverAddressText = (TextView)findRootChildView(R.id.tv_receiver_address);

        orderRemarkText = (TextView)findRootChildView(R.id.tv_order_remark);
        orderRemark2Text = (TextView)findRootChildView(R.id.tv_order_remark_2);

        orderRemarkView = findRootChildView(R.id.llOrderRemark);
        orderRemark2View = findRootChildView(R.id.llOrderRemark2);

        refundText = (TextView)findRootChildView(R.id.tv_refund);
        printText = (TextView)findRootChildView(R.id.tv_print);
        confirmDeliveryText = (TextView)findRootChildView(R.id.tv_confirm_delivery);

        orderNoText = (TextView)findRootChildView(R.id.tv_order_no);
        orderCreateTimeText = (TextView)findRootChildView(R.id.tv_order_create_time);
        orderStatusText = (TextView)findRootChildView(R.id.tv_order_status);
        receiveTypeText = (TextView)findRootChildView(R.id.tv_order_receive_type);
        cashierNameText = (TextView)findRootChildView(R.id.tv_order_cashier_name);
        orderTypeText = (TextView)findRootChildView(R.id.tv_order_type);
        payTypeText = (TextView)findRootChildView(R.id.tv_order_pay_type);
        shouldReceiveAmountText = (TextView)findRootChildView(R.id.tv_order_should_receive_amount);
        actualReceiveAmountText = (TextView)findRootChildView(R.id.tv_order_actual_receive_amount);
        memberDeductionAmountText = (TextView)findRootChildView(R.id.tv_order_member_deduction_amount);
        refundAmountText = (TextView)findRootChildView(R.id.tv_order_refund_amount);
        refundOriginalOrderNoText = (TextView)findRootChildView(R.id.tv_order_refund_orignal_order_no);
        refundReasonText = (TextView)findRootChildView(R.id.tv_refund_reason);
        preferentialAmountText = (TextView)findRootChildView(R.id.tv_order_preferential_amount);
        deliveryAmountText = (TextView) findRootChildView(R.id.tv_delivery_amount);
        discountAmountText = (TextView)findRootChildView(R.id.tv_order_discount_amount);

        totalSalePriceText = (TextView) findRootChildView(R.id.tv_commodity_total_sale_price);
        realTotalSalePriceText = (TextView) findRootChildView(R.id.tv_commodity_real_total_sale_price);

        originalPriceHintText = (TextView) findRootChildView(R.id.tv_commodity_original_price_hint);
        priceHintText = (TextView) findRootChildView(R.id.tv_commodity_price_hint);
        disscountAmountHintText = (TextView) findRootChildView(R.id.tv_commodity_disscount_amount_hint);

        refuseOrderText = (TextView) findRootChildView(R.id.tv_refuse_order);
        receiptOrderText = (TextView) findRootChildView(R.id.tv_receipt_order);

        sendTypeText = (TextView) findRootChildView(R.id.tv_order_send_type);
        shopYourselfInfoView = findRootChildView(R.id.cv_shop_yourself_info);
        shopYourselfTimeText = (TextView) findRootChildView(R.id.tv_shop_yourself_time);
        reservePhoneText = (TextView) findRootChildView(R.id.tv_shop_yourself_reserve_phone_number);

        commodityListView = (RecyclerView)findRootChildView(R.id.rcv_commodity_list);

        commodityAdapter = new TakeOutOrderDetailCommodityAdapter(context, commodityList);
        commodityAdapter.initDelegates();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        commodityListView.setLayoutManager(manager);
        commodityListView.setAdapter(commodityAdapter);

        refundText.setOnClickListener(this);
        printText.setOnClickListener(this);
        refuseOrderText.setOnClickListener(this);
        receiptOrderText.setOnClickListener(this);
        confirmDeliveryText.setOnClickListener(this);

        showEmptyView(true);
        hideContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refund:
                refundFragment = TakeOutOrderRefundFragment.newInstance(orderDetail);
                start(refundFragment);
                break;
            case R.id.tv_print:
                PrintModePopup popup = new PrintModePopup(context) {
                    @Override
                    protected int getPopupWidth() {
                        return TakeOutOrderDetailFragment.this.printText.getWidth()
                                + (int) TakeOutOrderDetailFragment.this.resources.getDimension(R.dimen.dp_4);
                    }

                    @Override
                    public void onClick(View v) {
                        dismiss();
                        switch (v.getId()) {
                            case R.id.btnTicket:
                                TakeOutOrderPrintHandler handler = new TakeOutOrderPrintHandler(TakeOutOrderDetailFragment.this.context);
                                handler.setOrderDetail(TakeOutOrderDetailFragment.this.orderDetail);
                                handler.reprintTicket();
                                break;
                            case R.id.btnLabel:
                                TakeOutLabelPrintHandler labelH = new TakeOutLabelPrintHandler(TakeOutOrderDetailFragment.this.context);
                                labelH.setOrderDetail(TakeOutOrderDetailFragment.this.orderDetail);
                                labelH.printLabels();
                                break;
                        }
                    }

                    @Override
                    protected void onPopupDismissed() {

                    }
                };
                popup.show(printText);
                break;
            case R.id.tv_confirm_delivery:
                //确认配送/提货
                confirmDelivery();
                break;
            case R.id.tv_refuse_order:
                refuseOrder();
                break;
            case R.id.tv_receipt_order:
                receiptOrder();
                break;
        }
    }

    private void bindOrderDetail() {
        if (null == orderDetail) {
            return;
        }


        showEmptyView(false);
        receiptOrderText.setEnabled(true);

        boolean accpet = orderDetail.getStatus() == 2;
        receiptOrderText.setVisibility(accpet ? View.VISIBLE : View.GONE);
        refuseOrderText.setVisibility(accpet ? View.VISIBLE : View.GONE);

        if (TakeOutOrderUtils.isFinishedStatus(orderDetail.getStatus())) {
            printText.setVisibility(View.VISIBLE);
        } else {
            printText.setVisibility(View.GONE);
        }
        confirmDeliveryText.setVisibility(orderDetail.getStatus() == 10 ? View.VISIBLE : View.GONE);

        boolean delivered = TakeOutOrderUtils.isDeliveredOrSettled(orderDetail.getStatus(), orderDetail.getRefundFail());
        refundText.setVisibility(delivered ? View.VISIBLE : View.GONE);
        if (delivered) {
            refundText.setText(orderDetail.getRefundFail() ? resources.getString(R.string.cashier_text_take_order_change_2_cash_refund_hint) : resources.getString(R.string.cashier_text_take_order_commom_06));
        }


        if (orderDetail.getStatus() == 2) {
            checkOrderTimeOut();
        }

        orderNoText.setText(FormatUtils.safeText(orderDetail.getOrderNo()));
        orderCreateTimeText.setText(DateFormatUtil.formatTime(DateFormatUtil.parseTime(orderDetail.getCreateTime()), DateFormatUtil.PATTERN_DISPLAY));
        orderStatusText.setText(FormatUtils.safeText(TakeOutOrderUtils.getStatusText(context, orderDetail.getStatus())));
        orderStatusText.setTextColor(TakeOutOrderUtils.getStatusColor(context, orderDetail.getStatus()));

        if (orderDetail.getIsReceipt() == null) {
            receiveTypeText.setText("");
        }else{
            receiveTypeText.setText(orderDetail.getIsReceipt() == 1 ? resources.getString(R.string.cashier_text_take_order_receive_order_type_hint_02) : resources.getString(R.string.cashier_text_take_order_receive_order_type_hint_01));
        }

        cashierNameText.setText(FormatUtils.safeText(orderDetail.getOperation()));
        orderTypeText.setText(resources.getString(R.string.cashier_text_take_order_type_hint));
        payTypeText.setText(TakeOutOrderUtils.getPayTypeText(context, orderDetail.getPaySoft()));

        refundInfoView.setVisibility(TakeOutOrderUtils.hasRefundReason(orderDetail.getStatus(), orderDetail.getOriginalOrderNo()) ? View.VISIBLE : View.GONE);

        boolean showRefundFields = TakeOutOrderUtils.hasRefundReason(orderDetail.getStatus(), orderDetail.getOriginalOrderNo());
        if (showRefundFields) {
            originalPriceHintText.setText(resources.getString(R.string.cashier_text_order_refund_tips_03));
            priceHintText.setText(resources.getString(R.string.cashier_text_order_refund_tips_04));
            disscountAmountHintText.setText(resources.getString(R.string.cashier_text_order_refund_tips_05));
            totalSalePriceText.setText("退款金额");

            refundAmountText.setText("");
            refundOriginalOrderNoText.setText("");

            realTotalSalePriceText.setVisibility(View.GONE);
        } else {
            originalPriceHintText.setText(resources.getString(R.string.cashier_text_order_detail_commodity_orignal_price));
            priceHintText.setText(resources.getString(R.string.cashier_text_order_detail_commodity_sale_price));
            disscountAmountHintText.setText(resources.getString(R.string.cashier_text_order_detail_commodity_disscount_amount));
            totalSalePriceText.setText("销售金额");
            realTotalSalePriceText.setVisibility(View.VISIBLE);
        }

        shouldReceiveAmountText.setText(FormatUtils.formatAmount(orderDetail.getTotalPrice()));
        deliveryAmountText.setText(FormatUtils.formatAmount(orderDetail.getSendAmount()));
        memberDeductionAmountText.setText(FormatUtils.formatAmount(orderDetail.getPointDeductionAmount()));
        discountAmountText.setText(FormatUtils.formatMoney(TakeOutOrderUtils.calculateTotal(orderDetail)));
        actualReceiveAmountText.setText(FormatUtils.formatAmount(orderDetail.getPaidAmount()));

        Integer sendType = orderDetail.getSendType();
        sendTypeText.setText(null == sendType ? "" : (sendType == 0 ? resources.getString(R.string.order_info_text_send_type_by_shop_hint) : resources.getString(R.string.order_info_text_send_type_by_user_hint)));
        shopYourselfInfoView.setVisibility(null != sendType && sendType == 1 ? View.VISIBLE : View.GONE);
        String pickupTime = null;
        if (!TextUtils.isEmpty(orderDetail.getPickUpDate())) {
            pickupTime = DateFormatUtil.convertFormat(orderDetail.getPickUpDate(), DateFormatUtil.PATTERN_DEFAULT, DateFormatUtil.PATTERN_DISPLAY);
        }
        shopYourselfTimeText.setText(FormatUtils.safeText(pickupTime));
        reservePhoneText.setText(FormatUtils.safeText(orderDetail.getReservedMobile()));

        orderRemark2Text.setText(FormatUtils.safeText(orderDetail.getRemark()));
        orderRemark2View.setVisibility(TextUtils.isEmpty(orderDetail.getRemark()) ? View.GONE : View.VISIBLE);

        receiverInfoView.setVisibility(null == sendType || sendType == 0 ? View.VISIBLE : View.GONE);
        receiverNameText.setText(FormatUtils.safeText(orderDetail.getSendUserName()));
        receiverPhoneText.setText(FormatUtils.safeText(orderDetail.getSendPhone()));
        receiverAddressText.setText(FormatUtils.safeText(orderDetail.getSendAddress()));

        orderRemarkText.setText(FormatUtils.safeText(orderDetail.getRemark()));
        orderRemarkView.setVisibility(TextUtils.isEmpty(orderDetail.getRemark()) ? View.GONE : View.VISIBLE);


        refundAmountText.setText(FormatUtils.formatMoney(orderDetail.getRefundAmount()));
        refundOriginalOrderNoText.setText(FormatUtils.safeText(orderDetail.getOriginalOrderNo()));
        refundReasonText.setText(FormatUtils.safeText(orderDetail.getRefundDesc()));

        boolean hasMember = null != orderDetail.getMemberId();
        memberInfoView.setVisibility(hasMember ? View.VISIBLE : View.GONE);
        if (hasMember) {
            ImageLoader.getInstance().load(context, "", memberPortraitImage, R.drawable.icon_account_default, R.drawable.icon_account_default);
            memberNameText.setText(FormatUtils.safeText(orderDetail.getMemberName()));
            memberPhoneText.setText(FormatUtils.safeText(orderDetail.getMemberPhone()));
            memberGenderText.setText(FormatUtils.safeText(orderDetail.getMemberSex()));
            memberCardNoText.setText(FormatUtils.safeText(orderDetail.getMemberCardNo()));
            memberLevelText.setText(FormatUtils.safeText(orderDetail.getMemberLevel()));
        } else {
            clearMemberInfo();
        }

        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> mergedList = getOrderCommodities(orderDetail);
        if (CollectionUtil.isEmpty(mergedList)) {
            return;
        }
        commodityList.clear();
        commodityList.addAll(mergedList);
        if (null != commodityAdapter) {
            commodityAdapter.setAveragePriceMode(showRefundFields);
            commodityAdapter.notifyDataSetChanged();
        }
    }


    public static List<TakeOutOrderDetailModel.TakeOutCommodityVOS> getOrderCommodities(TakeOutOrderDetailModel orderDetail) {
        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> modelList = orderDetail.getTakeOutFoodOrderCommodityInfoVOS();
        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> mergedList = new ArrayList<>();
        if (CollectionUtil.isEmpty(modelList)) {
            return mergedList;
        }
        mergedList.addAll(modelList);

        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> allLabelList = new ArrayList<>();
        for (TakeOutOrderDetailModel.TakeOutCommodityVOS bean : mergedList) {
            if (bean.getCommodityType() == 1) {//商品

            } else if (bean.getCommodityType() == 2) {//标签
                allLabelList.add(bean);
            }
        }

        for (TakeOutOrderDetailModel.TakeOutCommodityVOS bean : mergedList) {
            if (bean.getCommodityType() == 1) {//商品
                String sunId = bean.getSunId();
                if (!TextUtils.isEmpty(sunId)) {
                    List<TakeOutOrderDetailModel.TakeOutCommodityVOS> bindMaterialList = new ArrayList<>();

                    List<ChargingRelationItem> relationList = CashierCommodityModel.recoveryChargingRelationData(sunId);
                    if (!CollectionUtil.isEmpty(relationList)) {
                        for (ChargingRelationItem item : relationList) {
                            item.setAddMaterialId(String.valueOf(item.getId()));
                        }
                    }

                    if (!CollectionUtil.isEmpty(relationList)) {
                        for (ChargingRelationItem item : relationList) {
                            for (TakeOutOrderDetailModel.TakeOutCommodityVOS mergeItem : allLabelList) {
                                if (CashierCommodityModel.matchRelationWithLocalId(mergeItem, item) == 1) {
                                    bindMaterialList.add(mergeItem);
                                }
                            }
                        }
                    }
                    bean.setCharging(bindMaterialList);
                }
            }
        }

        for (TakeOutOrderDetailModel.TakeOutCommodityVOS bean : allLabelList) {
            mergedList.remove(bean);
        }
        return mergedList;
    }

    public void refreshOrder(TakeOutOrderModel orderModel) {
        if (null != orderModel) {
            this.orderModel = orderModel;
            if (refundFragment != null && refundFragment.isVisible()) {
                refundFragment.pop();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            logLifecycle(orderModel.getOrderNo());
        }
    }

    @Override
    public void onEventMainThread(OrderDetailEvent event) {
        if (event == null) {
            return;
        }
        int eventId = event.getEventId();
        if (eventId == 1) {
            long orderId = (Long)event.getData();
            if (orderModel.getId() == orderId) {
                refreshDetail();
            }
        }
    }

    private void refreshDetail() {
        logLifecycle(orderDetail.getOrderNo());
        EventBus.getDefault().post(new OrderBillEvent(4));
    }

    public static void postRefreshEvent(Long orderId) {
        OrderDetailEvent event = new OrderDetailEvent(1, orderId);
        EventBus.getDefault().post(event);
    }

    private void logLifecycle(String orderNo) {
        showDefaultLoading();
        QueryTakeOutOrderDetailParam param = new QueryTakeOutOrderDetailParam();
        param.setOrderNo(orderNo);
        presenter.queryOrderDetail(param);
    }

    @Override
    public void queryOrderDetailSuccess(TakeOutOrderDetailModel result) {
        Logger.d("订单管理 ### 查询外卖订单详情成功 ### result = " + result);
        hideLoading();
        if (result != null) {
            orderDetail = result;
            if (orderModel.getStatus() != orderDetail.getStatus()) {
                orderModel.setStatus(orderDetail.getStatus());
                EventBus.getDefault().post(new OrderBillEvent(5));
            }
            if (contentView.getVisibility() == View.GONE) {
                showContent();
            }
            bindOrderDetail();
        }
    }

    @Override
    public void queryOrderDetailFail(int code, String errMsg) {
        Logger.d("订单管理 ### 查询外卖订单详情失败 ### errMsg = " + errMsg);
        hideLoading();
        ToastCommom.ToastShow(context, errMsg);
    }

    private void hideContent() {
        if (null != contentView) {
            contentView.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (null != contentView) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void clearMemberInfo() {
        memberPortraitImage.setImageResource(R.drawable.icon_account_default);
        memberNameText.setText("");
        memberPhoneText.setText("");
        memberGenderText.setText("");
        memberCardNoText.setText("");
        memberLevelText.setText("");
    }

    private void showEmptyView(boolean show) {
        if (null != emptyView) {
            emptyHintText.setText(resources.getString(R.string.cashier_text_order_hint_14));
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void refuseOrder() {
        if (orderDetail.isOrderTimeOut()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_time_out_hint));
            return;
        }

        new RefuseOrderHandler() {
            @Override
            protected void showLoading() {
                super.showLoading();
                TakeOutOrderDetailFragment.this.showDefaultLoading();
            }

            @Override
            protected void hideLoading() {
                super.hideLoading();
                TakeOutOrderDetailFragment.this.hideLoading();
            }

            @Override
            protected void onRefuseSuccess() {
                super.onRefuseSuccess();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                refreshDetail();
            }

            @Override
            protected void onRefuseFail(int code, String errMsg) {
                super.onRefuseFail(code, errMsg);
                ToastCommom.ToastShow(TakeOutOrderDetailFragment.this.context, errMsg);
            }
        }.showRefuseConfirmDialog(context, orderDetail.getOrderNo());
    }


    private void receiptOrder() {
        if (orderDetail.isOrderTimeOut()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_time_out_hint));
            return;
        }

        new AcceptOrderHandler() {
            @Override
            protected void onAcceptStart() {
                super.onAcceptStart();
                TakeOutOrderDetailFragment.this.showDefaultLoading();
            }

            @Override
            protected void onAcceptFinish() {
                super.onAcceptFinish();
                TakeOutOrderDetailFragment.this.hideLoading();
            }

            @Override
            protected void onAcceptSuccess() {
                super.onAcceptSuccess();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                TakeOutOrderPrintHandler handler = new TakeOutOrderPrintHandler(TakeOutOrderDetailFragment.this.context);
                handler.setOrderDetail(orderDetail);
                handler.printOrderTicket(false);
                refreshDetail();
            }

            @Override
            protected void onAcceptFail(int code, String errMsg) {
                super.onAcceptFail(code, errMsg);
                ToastCommom.ToastShow(TakeOutOrderDetailFragment.this.context, errMsg);
            }
        }.acceptOrder(orderDetail.getOrderNo());
    }

    private void confirmDelivery() {
        new CommonConfirmV5Dialog.Builder()
                .setTitle(resources.getString(R.string.order_info_text_order_confirm_delivery_hint))
                .setContent(resources.getString(R.string.order_info_text_order_confirm_delivery_message_hint, orderDetail.getReservedMobile()))
                .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                .setCallback(this::showDeliveryConfirmDialog)
                .build(context)
                .show();
    }

    private void showDeliveryConfirmDialog(Object data) {
        Logger.d("提货弹窗提示... 确认提货");
        UserDeliveryHandler handler = new UserDeliveryHandler() {
            @Override
            protected void onDeliveryStart() {
                super.onDeliveryStart();
                TakeOutOrderDetailFragment.this.showDefaultLoading();
            }

            @Override
            protected void onDeliveryFinish() {
                super.onDeliveryFinish();
                TakeOutOrderDetailFragment.this.hideLoading();
            }

            @Override
            protected void onDeliverySuccess() {
                super.onDeliverySuccess();
                refreshDetail();
            }

            @Override
            protected void onDeliveryFail(int code, String errMsg) {
                super.onDeliveryFail(code, errMsg);
                ToastCommom.ToastShow(TakeOutOrderDetailFragment.this.context, errMsg);
            }
        };
        handler.confirmDelivery(orderDetail.getOrderNo());
    }


    private void checkOrderTimeOut() {
        TakeOutSettingQueryHandler handler = new TakeOutSettingQueryHandler() {
            @Override
            protected void onQueryStart() {
                super.onQueryStart();
                TakeOutOrderDetailFragment.this.showDefaultLoading();
            }

            @Override
            protected void onQueryFinish() {
                super.onQueryFinish();
                TakeOutOrderDetailFragment.this.hideLoading();
            }

            @Override
            protected void onQuerySuccess(TakeOutSettingModel result) {
                Logger.d("查询外卖配置成功... result = " + result);
                super.onQuerySuccess(result);
                if (null == result) {
                    return;
                }

                int setTimeOutInterval = result.getTimeOut();
                // server time is in UTC+8; shift it into the device's time zone
                int rawOffset = 8 * 60 * 60 * 1000 - TimeZone.getDefault().getRawOffset();
                long serverCurrentTime = SafeUtil.toLong(result.getDate());
                serverCurrentTime += rawOffset;
                long currentTime = serverCurrentTime;
                long orderCreateTime = DateFormatUtil.parseTime(orderDetail.getCreateTime());
                long useTime = currentTime - orderCreateTime;

                Logger.d("外卖订单剩余时间... rawOffset = " + rawOffset);
                Logger.d("外卖订单剩余时间... serverCurrentTime = " + DateFormatUtil.formatDateTime(currentTime));
                Logger.d("外卖订单剩余时间... createTime = " + orderDetail.getCreateTime());
                Logger.d("外卖订单剩余时间... useTime = " + useTime);
                if (useTime < 0) {
                    markOrderTimeOut();
                    return;
                }

                if (orderDetail.getStatus() == 2) {
                    long timeOutLimit = setTimeOutInterval * 60 * 1000;
                    if (useTime >= timeOutLimit) {
                        Logger.d("外卖订单剩余时间... 该订单已超时...");
                        markOrderTimeOut();
                    } else {
                        startTimeOutCountDown(timeOutLimit - useTime);
                    }
                }
            }

            @Override
            protected void onQueryFail(int code, String errMsg) {
                super.onQueryFail(code, errMsg);

                ToastCommom.ToastShow(TakeOutOrderDetailFragment.this.context, errMsg);
            }
        };
        handler.querySetting();
    }


    private void markOrderTimeOut() {
        orderDetail.setOrderTimeOut(true);
        String content = TakeOutOrderUtils.formatCountdown(resources.getString(R.string.cashier_text_take_order_commom_05), 0L);
        receiptOrderText.setText(content);
        EventBus.getDefault().post(new OrderBillEvent(4));
    }

    private void startTimeOutCountDown(long millisInFuture) {
        if (millisInFuture <= 0) {
            millisInFuture = 0;
        }
        long countDownInterval = 1 * 1000;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        final String hintText = resources.getString(R.string.cashier_text_take_order_commom_05);
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                String content = TakeOutOrderUtils.formatCountdown(hintText, millisUntilFinished);
                receiptOrderText.setText(content);
            }

            @Override
            public void onFinish() {
                Logger.d("外卖订单剩余时间... setupTimer 该订单已超时...");
                markOrderTimeOut();
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_take_out_order_detail;
    }
}
