/*
 * Shows the full detail of one order chosen elsewhere. loadOrderModel stores the order summary and
 * asks a presenter for the detail, using a separate sign-bill query when the summary's order type
 * is 4. Each success callback stores the result in orderDetail, reveals the content area, starts a
 * member lookup by the customer phone and then calls showOrderDetail. showOrderDetail maps the
 * order type to a local type, fills every field, computes per-item shared amounts and subtotals,
 * and rebuilds two commodity lists that nest counted items under their main item. The refund and
 * print buttons read the same orderDetail, and a bus event flags it refunded when a refund for the
 * same id is posted.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.OrderDetailModel;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.domain.model.model.commodity.OrderOtherFieldModel;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QueryOrderDetailParam;
import com.dravivia.pos.domain.model.param.member.GetMemberInfoParam;
import com.dravivia.pos.main.events.OrderDetailEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.adapter.cashier.OrderDetailCommodityV2Adapter;
import com.dravivia.pos.presentation.view.adapter.cashier.OrderOtherFieldListAdapter;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Title: OrderDetailFragment
 * @Description: 订单详情界面
 */
public class OrderDetailFragment extends BaseMainFragment<OrderDetailEvent> implements CashierDeskPreseter.QueryOrderDetailView, CashierDeskPreseter.QueryOrderDetailsView, MemberPresenter.GetMemberInfoView {

    // 子VIEW
    private View emptyView;
    private TextView emptyHintView;
    private View contentView;
    private View refundInfoView;

    private View memberInfoView;
    private CircleImageView memberPortraitView;
    private TextView memberNameView;
    private TextView memberPhoneView;
    private TextView memberGenderView;
    private TextView memberCardNoView;
    private TextView memberLevelView;
    private TextView addPointView;
    private TextView refundView;
    private TextView printView;

    private TextView orderNoView;
    private TextView createTimeView;
    private TextView statusView;
    private TextView cashierNameView;
    private TextView orderTypeView;
    private TextView payTypeView;
    private TextView shouldReceiveAmountView;
    private TextView actualReceiveAmountView;
    private TextView discountAmountView;
    private TextView memberDeductionAmountView;
    private TextView reduceAmountView;
    private TextView changeAmountView;
    private TextView refundAmountView;
    private TextView refundOriginalOrderNoView;
    private TextView refundTypeView;        // 退款类型
    private TextView originalPriceHintView;
    private TextView priceHintView;
    private TextView discountAmountHintView;
    private TextView payTypeHintView;
    private TextView shoppingGuideView;     // 导购员
    private TextView bargainerView;         // 砍价员

    private TextView signBillPersonHintView;    // 签单人标题
    private TextView signBillPersonView;        // 签单人
    private TextView giveAmountHintView;        // 赠送金额标题
    private TextView giveAmountView;            // 赠送金额

    private TextView collectionAmountView;
    private TextView changeReturnAmountView;
    private View collectAmountLayout;

    private View cashierOrderInfoView;
    private View refundOrderInfoView;
    private View discountLayout;
    private View topInfoDivLineView;

    private View packAmountLayout;          // 打包费
    private TextView packAmountView;

    // 桌台信息
    private View tableInfoView;
    private TextView tableAreaNameView;
    private TextView tablePeopleNumberView;
    private TextView tableEatTypeView;
    private TextView remarkView;

    // 自动收银信息
    private View autoCashierInfoView;
    private TextView autoCashierMealNumberView;
    private TextView autoCashierDinnerTypeView;

    // 商品列表
    private RecyclerView commodityListView;
    /**
     * Bound once in setupViews to the commodities list below. showOrderDetail refills that same
     * list in place and then notifies the adapter, so the adapter keeps seeing the current rows.
     */
    private OrderDetailCommodityV2Adapter commodityAdapter;
    private View goodsListTitleView;

    // 全单退 / 全次数,走的商品列表
    private View restaurantRefundInfoView;
    private RecyclerView restaurantRefundListView;
    private OrderDetailCommodityV2Adapter restaurantRefundAdapter;

    private View otherFieldView;

    /**
     * 当前显示的订单实体
     */
    private OrderModel orderModel;

    /**
     * Backing list shared with commodityAdapter. It is only cleared and refilled, never
     * reassigned, because the adapter holds this exact list object.
     */
    private List<OrderDetailDto.OrderCommodity> commodities = new ArrayList<>();

    /**
     * Backing list shared with restaurantRefundAdapter, refilled in place the same way. It is left
     * untouched when an order has no pre-order rows.
     */
    private List<OrderDetailDto.OrderCommodity> restaurantRefundCommodities = new ArrayList<>();

    /**
     * Two presenters on the same repository, both reporting back to this fragment. This one serves
     * queryOrderDetails for ordinary orders, and the next one serves queryOrderDetail for
     * sign-bill orders.
     */
    private CashierDeskPreseter orderDetailsPresenter;
    private CashierDeskPreseter orderDetailPresenter;
    private MemberPresenter memberPresenter;

    public OrderDetailFragment() {
    }

    public static OrderDetailFragment newInstance() {
        return new OrderDetailFragment();
    }

    @Override
    protected void initViews() {
        setupViews();
        initPresenters();
    }

    private void initPresenters() {
        // Both cashier-desk presenters are given the one repository instance that comes from the
        // repository manager singleton.
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        orderDetailsPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
        orderDetailPresenter = new CashierDeskPresenter(cashierDeskRepository, this);

        MemberRepository memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
        memberPresenter = new MemberPresenterImpl(this, memberRepository);
    }

    /**
     * Binds every view field by id, wires the two commodity lists to their adapters, and sets the
     * button handlers. It then leaves the screen in its empty state until a detail result arrives.
     */
    private void setupViews() {
        emptyView = findRootChildView(R.id.rl_empty_view);
        emptyHintView = (TextView) findRootChildView(R.id.tv_hint);
        contentView = findRootChildView(R.id.ll_content);
        refundInfoView = findRootChildView(R.id.ll_refund_info);

        memberInfoView = findRootChildView(R.id.ll_member_info);
        memberPortraitView = (CircleImageView) findRootChildView(R.id.iv_member_portrait);
        memberNameView = (TextView) findRootChildView(R.id.tv_member_name);
        memberPhoneView = (TextView) findRootChildView(R.id.tv_member_phone_number);
        memberGenderView = (TextView) findRootChildView(R.id.tv_member_gender);
        memberCardNoView = (TextView) findRootChildView(R.id.tv_member_card_no);
        memberLevelView = (TextView) findRootChildView(R.id.tv_member_level);
        addPointView = (TextView) findRootChildView(R.id.tvAddPoint);
        refundView = (TextView) findRootChildView(R.id.tv_refund);
        printView = (TextView) findRootChildView(R.id.tv_print);

        orderNoView = (TextView) findRootChildView(R.id.tv_order_no);
        createTimeView = (TextView) findRootChildView(R.id.tv_order_create_time);
        statusView = (TextView) findRootChildView(R.id.tv_order_status);
        cashierNameView = (TextView) findRootChildView(R.id.tv_order_cashier_name);
        orderTypeView = (TextView) findRootChildView(R.id.tv_order_type);
        payTypeView = (TextView) findRootChildView(R.id.tv_order_pay_type);
        shouldReceiveAmountView = (TextView) findRootChildView(R.id.tv_order_should_receive_amount);
        actualReceiveAmountView = (TextView) findRootChildView(R.id.tv_order_actual_receive_amount);
        memberDeductionAmountView = (TextView) findRootChildView(R.id.tv_order_member_deduction_amount);

        refundAmountView = (TextView) findRootChildView(R.id.tv_order_refund_amount);
        refundOriginalOrderNoView = (TextView) findRootChildView(R.id.tv_order_refund_orignal_order_no);

        originalPriceHintView = (TextView) findRootChildView(R.id.tv_commodity_original_price_hint);
        priceHintView = (TextView) findRootChildView(R.id.tv_commodity_price_hint);
        discountAmountHintView = (TextView) findRootChildView(R.id.tv_commodity_disscount_amount_hint);

        shoppingGuideView = (TextView) findRootChildView(R.id.tvShoppingGuide);
        bargainerView = (TextView) findRootChildView(R.id.tvBargainer);

        cashierOrderInfoView = findRootChildView(R.id.rl_cashier_order_info);
        refundOrderInfoView = findRootChildView(R.id.rl_refund_order_info);
        refundTypeView = (TextView) findRootChildView(R.id.tv_refund_type);
        discountLayout = findRootChildView(R.id.rl_disscount_layout);
        topInfoDivLineView = findRootChildView(R.id.rl_top_info_div_line);

        // 签单人 / 赠送金额
        signBillPersonHintView = (TextView) findRootChildView(R.id.tv_order_sign_bill_person_hint);
        signBillPersonView = (TextView) findRootChildView(R.id.tv_order_sign_bill_person);
        giveAmountHintView = (TextView) findRootChildView(R.id.tv_order_give_amount_hint);
        giveAmountView = (TextView) findRootChildView(R.id.tv_order_give_amount);

        discountAmountView = (TextView) findRootChildView(R.id.tv_order_disscount_amount);
        reduceAmountView = (TextView) findRootChildView(R.id.tv_order_reduce_amount);
        changeAmountView = (TextView) findRootChildView(R.id.tv_order_change_amount);
        collectionAmountView = (TextView) findRootChildView(R.id.tv_order_collection_amount);
        changeReturnAmountView = (TextView) findRootChildView(R.id.tv_order_zhaoling_amount);
        payTypeHintView = (TextView) findRootChildView(R.id.tv_order_pay_type_hint);
        collectAmountLayout = findRootChildView(R.id.ll_collect_amount_and_zhaoling);

        packAmountLayout = findRootChildView(R.id.rl_pack_amount);
        packAmountView = (TextView) findRootChildView(R.id.tv_order_pack_amount);

        // 桌台信息
        tableInfoView = findRootChildView(R.id.cv_table_info);
        tableAreaNameView = (TextView) findRootChildView(R.id.tv_table_area_name);
        tablePeopleNumberView = (TextView) findRootChildView(R.id.tv_table_people_number);
        tableEatTypeView = (TextView) findRootChildView(R.id.tv_table_eat_type);
        remarkView = (TextView) findRootChildView(R.id.tv_order_remark);

        // 自动收银信息
        autoCashierInfoView = findRootChildView(R.id.cv_auto_cashier_info);
        autoCashierMealNumberView = (TextView) findRootChildView(R.id.tv_auto_cashier_meal_number);
        autoCashierDinnerTypeView = (TextView) findRootChildView(R.id.tv_auto_cashier_dinner_type);

        // 订单商品列表
        commodityListView = (RecyclerView) findRootChildView(R.id.rcv_commodity_list);
        // The adapter keeps a reference to the commodities list itself, so the clear and addAll
        // calls in showOrderDetail appear after notifyDataSetChanged without creating a new
        // adapter.
        commodityAdapter = new OrderDetailCommodityV2Adapter(context, commodities);
        commodityAdapter.initDelegates();
        LinearLayoutManager commodityLayoutManager = new LinearLayoutManager(getActivity());
        commodityListView.setLayoutManager(commodityLayoutManager);
        commodityListView.setAdapter(commodityAdapter);

        goodsListTitleView = findRootChildView(R.id.tvGoodsListTitleWithGoodsActualReceivedTotalAmount);

        // 订单商品列表 （全单退 / 全次数,走的商品列表）
        restaurantRefundInfoView = findRootChildView(R.id.ll_restaurant_refund_commodity_info);
        restaurantRefundListView = (RecyclerView) findRootChildView(R.id.rcv_restaurant_refund_commodity_list);
        restaurantRefundAdapter = new OrderDetailCommodityV2Adapter(context, restaurantRefundCommodities);
        restaurantRefundAdapter.initDelegates();
        LinearLayoutManager restaurantRefundLayoutManager = new LinearLayoutManager(getActivity());
        restaurantRefundListView.setLayoutManager(restaurantRefundLayoutManager);
        restaurantRefundListView.setAdapter(restaurantRefundAdapter);

        // 其他字段
        otherFieldView = findRootChildView(R.id.cv_order_other_field);

        // The permission check comes first. Next, an order whose refund flag is set
        // (onEventMainThread sets it) only gets a toast. Otherwise the refund screen is pushed for
        // the current orderDetail.
        refundView.setOnClickListener(view -> {
            // 权限判断
            if (UserPermissionManager.getInstance().noPermission(UserPermission.ORDER_MANAGEMENT_REFUND_ORDER)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }
            if (orderDetail.isRefund()) {
                ToastCommom.ToastShow(context,
                        resources.getString(R.string.cashier_text_order_has_return));
                return;
            }

            // The callback clears refundFragment whatever the outcome, so loadOrderModel only pops
            // a refund screen that has not yet reported back.
            refundFragment = OrderRefundFragment.newInstance(orderDetail, refundSuccess -> refundFragment = null);
            start(refundFragment);
        });

        // 打印订单
        printView.setOnClickListener(view -> {
            // 权限判断
            if (UserPermissionManager.getInstance().noPermission(UserPermission.ORDER_MANAGEMENT_PRINT_ORDER_TICKET)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }

            // A new print handler is created on each click and given the current orderDetail
            // before printing.
            OrderPrintHandler orderPrintHandler = new OrderPrintHandler(context);
            orderPrintHandler.setOrderDetail(orderDetail);
            orderPrintHandler.printOrderTicket();
        });

        // Start state: the empty hint is shown and the content is hidden. A success callback shows
        // the content, and showOrderDetail hides the hint.
        setEmptyHintVisible(true);  // 展示 - 无订单
        hideContent();  // 隐藏订单内容
    }

    /**
     * 刷新页面
     */
    private void showOrderDetail() {
        // Nothing is drawn until a query callback has stored a detail.
        if (orderDetail == null) return;
        setEmptyHintVisible(false);

        // 校正订单类型(客户端使用)
        boolean isFromRestaurant = orderDetail.getOrderType() == 2;
        // The server type becomes a local type. Type 1 stays 1 unless an original order number
        // exists, in which case it becomes 2 (refund). Type 2 becomes 3, and every other type
        // passes through. The new value is written back into orderDetail for types 2 and 3. For
        // example, server type 1 with originalOrderNo set gives localOrderType 2, and
        // getOrderType() returns 2 from then on.
        int localOrderType = -1;
        if (orderDetail.getOrderType() == 1) {

            if (TextUtils.isEmpty(orderDetail.getOriginalOrderNo())) {
                localOrderType = 1;
            } else {
                // 订单中包含原订单号数据,则为退单
                localOrderType = 2;
                orderDetail.setOrderType(localOrderType);
            }
        } else if (orderDetail.getOrderType() == 2) {
            localOrderType = 3;
            orderDetail.setOrderType(localOrderType);
        } else {
            localOrderType = orderDetail.getOrderType();
        }

        // The collection-and-change block is only touched for local types 1 and 3, and it shows
        // only when payWay is 1. For any other local type its visibility is left as it was.
        if (localOrderType == 1 || localOrderType == 3) {
            if (orderDetail.getPayWay() == 1) { // 只有现金支付才显示
                collectAmountLayout.setVisibility(View.VISIBLE);
            } else {
                collectAmountLayout.setVisibility(View.GONE);
            }
        }

        // 订单编号
        orderNoView.setText(FormatUtils.safeText(orderDetail.getOrderNo()));
        // 下单时间
        createTimeView.setText(DateFormatUtil.formatTime(DateFormatUtil.parseTime(orderDetail.getCreateTime()), DateFormatUtil.DEFAULT_PATTERN));
        // 订单状态
        statusView.setText(FormatUtils.safeText(OrderDisplayUtil.getOrderStatusName(context, isFromRestaurant, orderDetail.getIsPay())));

        // 收银员
        cashierNameView.setText(FormatUtils.safeText(orderModel.getCashier()));
        // 订单类型
        orderTypeView.setText(FormatUtils.safeText(OrderDisplayUtil.getOrderTypeName(context, orderDetail.getOrderType())));
        // 导购员 / 砍价员
        shoppingGuideView.setText(FormatUtils.safeText(orderDetail.getSalesman()));
        bargainerView.setText(FormatUtils.safeText(orderDetail.getBargainerName()));
        // 支付方式
        String payWay;
        // Sign-bill orders (local type 4) show one fixed pay-way label. Every other type builds
        // the label from payWay and paySoft, adding the bank name in brackets for payWay 4 when
        // one is present, for example label plus "(BankName)".
        if (localOrderType == 4) {
            payWay = context.getString(R.string.cashier_text_take_order_commom_41);
            payTypeView.setText(payWay);
        } else {
            payWay = FormatUtils.safeText(OrderDisplayUtil.getPayWayNameWithHint(context, orderDetail.getPayWay(), SafeUtil.toInteger(orderDetail.getPaySoft())));
            if (orderDetail.getPayWay() == 4 && orderDetail.getOrderOfflineField() != null && !TextUtil.isEmpty(orderDetail.getOrderOfflineField().getBankName())) {
                payWay += "(" + orderDetail.getOrderOfflineField().getBankName() + ")";
            }
            payTypeView.setText(payWay);
            // refundType 1 picks a refund-target label for some pay ways and otherwise uses the
            // pay-way label. refundType 2 shows cash. Any other refundType shows the pay-way
            // label.
            if (orderDetail.getRefundType() == 1) {
                if (orderDetail.getPayWay() == 3 || orderDetail.getPayWay() == 11) {
                    refundTypeView.setText(R.string.cashier_text_order_pay_store_value);           // 会员卡余额支付
                } else if (orderDetail.getPayWay() == 2) {
                    refundTypeView.setText(R.string.cashier_text_mobile_pay_way_with_personal_hint);
                } else if (orderDetail.getPayWay() == 9 || orderDetail.getPayWay() == 10) {
                    refundTypeView.setText(R.string.cashier_text_mobile_pay_way_with_wx_hint);         // 退款到微信
                } else if (orderDetail.getPayWay() == 12) {
                    refundTypeView.setText(R.string.cashier_text_mobile_pay_way_with_ali_hint);
                } else {
                    refundTypeView.setText(payWay);  // 原路退回
                }
            } else if (orderDetail.getRefundType() == 2) {
                refundTypeView.setText(context.getString(R.string.cashier_text_order_pay_cash));        // 现金支付
            } else {
                refundTypeView.setText(payWay);
            }
        }

        // Local type 2 swaps the cashier-order block for the refund blocks. The discount layout
        // and the divider use INVISIBLE rather than GONE, so they still take up their space in the
        // layout.
        cashierOrderInfoView.setVisibility(localOrderType != 2 ? View.VISIBLE : View.GONE);
        refundOrderInfoView.setVisibility(localOrderType == 2 ? View.VISIBLE : View.GONE);
        discountLayout.setVisibility(localOrderType != 2 ? View.VISIBLE : View.INVISIBLE);
        topInfoDivLineView.setVisibility(localOrderType != 2 ? View.VISIBLE : View.INVISIBLE);
        refundInfoView.setVisibility(localOrderType == 2 ? View.VISIBLE : View.GONE);

        payTypeHintView.setText(localOrderType == 2 ? resources.getString(R.string.cashier_text_take_order_commom_39) : resources.getString(R.string.cashier_text_take_order_commom_11));

        // The refund button shows only for local types that OrderDisplayUtil counts as offline.
        // Order type 10 can change this again at the end of this method.
        boolean isOffLineOrder = OrderDisplayUtil.isOfflineOrderType(localOrderType);
        refundView.setVisibility(isOffLineOrder ? View.VISIBLE : View.GONE);

        // For refunds the column headers switch to refund wording, and the refund amount gets a
        // yen sign in front of the formatted money.
        if (localOrderType == 2) {      // 退单
            originalPriceHintView.setText(resources.getString(R.string.cashier_text_order_refund_tips_03));
            priceHintView.setText(resources.getString(R.string.cashier_text_order_refund_tips_04));
            discountAmountHintView.setText(resources.getString(R.string.cashier_text_order_refund_tips_05));

            refundAmountView.setText("￥" + FormatUtils.formatMoney(orderDetail.getRefundAmount()));
            refundOriginalOrderNoView.setText(FormatUtils.safeText(orderDetail.getOriginalOrderNo()));
        } else {
            originalPriceHintView.setText(resources.getString(R.string.cashier_text_order_detail_commodity_orignal_price));
            priceHintView.setText(resources.getString(R.string.cashier_text_order_detail_commodity_sale_price));
            discountAmountHintView.setText(resources.getString(R.string.cashier_text_order_detail_commodity_disscount_amount));
        }

        // 签单人 / 赠送金额
        signBillPersonHintView.setVisibility(localOrderType == 4 ? View.VISIBLE : View.GONE);
        signBillPersonView.setVisibility(localOrderType == 4 ? View.VISIBLE : View.GONE);
        // The give-amount row appears only for local type 3, and the sign-bill person rows only
        // for local type 4.
        giveAmountHintView.setVisibility(localOrderType == 3 ? View.VISIBLE : View.GONE);
        giveAmountView.setVisibility(localOrderType == 3 ? View.VISIBLE : View.GONE);
        if (localOrderType == 3) {
            giveAmountView.setText(FormatUtils.formatMoney(orderDetail.getGivenBalance()));
        }
        if (localOrderType == 4) {
            // The signer comes from the order summary, not from the fetched detail. Copying it
            // into orderDetail means the detail object carries it as well as the view.
            orderDetail.setSignBillPerson(orderModel.getSignatureClerk());
            signBillPersonView.setText(FormatUtils.safeText(orderDetail.getSignBillPerson()));
        }

        // The should-receive amount is the detail's total price, and the actual-receive amount is
        // its paid amount.
        shouldReceiveAmountView.setText(FormatUtils.formatMoney(orderDetail.getTotalPrice()));                            // 应收金额
        MoneyCalculator.subtract(orderDetail.getTotalPrice(), orderDetail.getPaidAmount());
        actualReceiveAmountView.setText(FormatUtils.formatMoney(orderDetail.getPaidAmount()));                            // 实收金额

        collectionAmountView.setText(FormatUtils.formatMoney(orderDetail.getCollection()));                               // 收款金额
        changeReturnAmountView.setText(FormatUtils.formatMoney(orderDetail.getChanges()));                                // 找零金额
        // addPoint goes through SafeUtil.toInt before it is shown as a whole number.
        addPointView.setText(String.valueOf(SafeUtil.toInt(orderDetail.getAddPoint())));                                      // 累计积分

        discountAmountView.setText(FormatUtils.formatMoney(orderDetail.getDiscount()));                                  // 优惠
        memberDeductionAmountView.setText(FormatUtils.formatMoney(orderDetail.getPointDeductionAmount()));               // 积分抵现
        reduceAmountView.setText(FormatUtils.formatMoney(orderDetail.getPriceReduce()));                                 // 改价
        changeAmountView.setText(FormatUtils.formatMoney(orderDetail.getWipeZero()));                                    // 抹零

        // A null pack amount hides the row. A value of zero still shows the row with a zero
        // amount.
        Double packAmount = orderDetail.getPackAmount();                            // 打包费
        if (packAmount == null) {
            packAmountLayout.setVisibility(View.GONE);
        } else {
            packAmountLayout.setVisibility(View.VISIBLE);
            packAmountView.setText(FormatUtils.formatAmount(packAmount));
        }

        // Table details show only when a table id is present. A null dinner number or dinner type
        // shows as empty text. Dinner type 0 picks the first eat-type label, and any other value
        // picks the second.
        tableInfoView.setVisibility(orderDetail.getTableId() == null ? View.GONE : View.VISIBLE);
        if (orderDetail.getTableId() != null) {
            tableAreaNameView.setText(FormatUtils.safeText(orderDetail.getTableNumber()));
            tablePeopleNumberView.setText(orderDetail.getDinnerNumber() == null ? "" : String.valueOf(orderDetail.getDinnerNumber()));
            tableEatTypeView.setText(orderDetail.getDinnerType() == null ? "" :
                    orderDetail.getDinnerType().intValue() == 0 ?
                            resources.getString(R.string.order_info_text_table_eat_type_01) :
                            resources.getString(R.string.order_info_text_table_eat_type_02));
            remarkView.setText(FormatUtils.safeText(orderDetail.getRemark()));
        }

        // 自动收银信息
        if (orderDetail.getOrderType() == 8) {
            // For order type 8 the auto-cashier card needs a dinner type. The meal number is empty
            // text when there is no offline field.
            if (orderDetail.getDinnerType() == null) {
                autoCashierInfoView.setVisibility(View.GONE);
            } else {
                autoCashierInfoView.setVisibility(View.VISIBLE);
                autoCashierMealNumberView.setText(orderDetail.getOrderOfflineField() == null ? "" : orderDetail.getOrderOfflineField().getTakeMealNum());
                autoCashierDinnerTypeView.setText(orderDetail.getDinnerType() == null ? "" :
                        orderDetail.getDinnerType().intValue() == 0 ?
                                resources.getString(R.string.order_info_text_table_eat_type_01) :
                                resources.getString(R.string.order_info_text_table_eat_type_02));
            }
        } else {
            autoCashierInfoView.setVisibility(View.GONE);
        }

        // 其他字段
        String otherField = orderDetail.getOtherField();

        // otherField is parsed as a JSON object. Every value except the "barcode" key is converted
        // to its string form.
        if (!TextUtils.isEmpty(otherField)) {
            // The card is shown before parsing, so an object with only a barcode key still shows
            // the card with an empty grid.
            otherFieldView.setVisibility(View.VISIBLE);

            List<OrderOtherFieldModel> list = new ArrayList<>();
            // 遍历json对象
            JSONObject jsonObject = JSON.parseObject(otherField);

            Logger.t("OtherField").d("======================================");
            // Rows appear in the order the parsed JSONObject's entry set returns them, and that
            // order becomes the grid order.
            Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                if (!"barcode".equals(entry.getKey())) {
                    OrderOtherFieldModel model = new OrderOtherFieldModel();
                    model.setKey(entry.getKey());
                    // A JSON null stays null in the model instead of turning into the text "null".
                    model.setValue(entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                    list.add(model);
                    Logger.t("OtherField").d(model.getKey() + " : " + model.getValue());
                }

            }
            Logger.t("OtherField").d("======================================");

            // 其他字段列表
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_order_other_field);
            OrderOtherFieldListAdapter adapter = new OrderOtherFieldListAdapter(context, list);
            // Two columns: the grid fills left to right, two fields per row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2)); // 指定两列
            recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(2, 0, 0)); // 指定间隔
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

        } else {
            otherFieldView.setVisibility(View.GONE);
        }

        // 计算商品平均分摊金额
        calculateAveragePrices();
        // 计算商品小计
        calculateSumPrices();

        // 刷新商品列表 - 正常售卖
        List<OrderDetailDto.OrderCommodity> normalCommodities = buildCommodityList(orderDetail);

        // The average prices and subtotals were written onto the detail's own items just above,
        // and buildCommodityList copies those same item objects. So the rows refilled here already
        // carry the computed values.
        commodities.clear();
        commodities.addAll(normalCommodities);
        if (commodityAdapter != null) {
            // Refund mode on the main adapter follows local type 2, and the goods title row above
            // the list is hidden in that case.
            commodityAdapter.setRefundMode(localOrderType == 2);
            commodityAdapter.notifyDataSetChanged();
        }
        goodsListTitleView.setVisibility(localOrderType == 2 ? View.GONE : View.VISIBLE);

        // 刷新商品列表 - 走退货流程(全单退,全次数)
        List<OrderDetailDto.OrderCommodity> refundCommodities = buildRefundCommodities(orderDetail);

        // buildRefundCommodities returns null when there are no pre-orders or no details, and that
        // hides the whole section. The rows from the previous order stay in
        // restaurantRefundCommodities but are not visible.
        if (CollectionUtil.isEmpty(refundCommodities)) {
            restaurantRefundInfoView.setVisibility(View.GONE);
        } else {
            restaurantRefundInfoView.setVisibility(View.VISIBLE);

            restaurantRefundCommodities.clear();
            restaurantRefundCommodities.addAll(refundCommodities);
            if (restaurantRefundAdapter != null) {
                // The refund-flow list is always drawn in normal mode, even for refund orders.
                restaurantRefundAdapter.setRefundMode(false);
                restaurantRefundAdapter.notifyDataSetChanged();
            }
        }

        // 订单类型10: 只有包含未计次的商品时才显示退款按钮
        if (orderDetail.getOrderType() == 10) {
            // For order type 10 this replaces the earlier refund-button visibility. The button
            // shows only while some item without its own times card id has no counted child
            // carrying one.
            boolean isShow = hasUnchargedCommodity();
            refundView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 计算商品平均分摊金额
     */
    private void calculateAveragePrices() {
        // 退款单不需要计算平均分摊金额
        if (orderDetail.getOrderType() == 2) {
            // This check sees the local type that showOrderDetail has already written back. Only
            // orders mapped to refund (2) are skipped. Server type 2 has become 3 by now and is
            // processed.
            return;
        }

        // 实收占应收比例
        double payPrice = orderDetail.getPaidAmount();                  // 实收
        double discountPrice = orderDetail.getDiscount();               // 优惠
        double originPrice = orderDetail.getTotalPrice();               // 应收

        // Each item's averagePrice is its unit price times the factor calcRatio returns, rounded
        // to 2 decimals. For example, a factor of 0.9 on a 12.50 item gives 11.25.
        double ratio = BaseSettleFragment.calcRatio(payPrice, discountPrice, originPrice);

        List<OrderDetailDto.OrderCommodity> commoditiesTmp = orderDetail.getOrderDetails();
        // An empty or missing item list leaves all prices unset.
        if (CollectionUtil.isEmpty(commoditiesTmp)) {
            return;
        }

        for (OrderDetailDto.OrderCommodity commodity : commoditiesTmp) {
            double price = commodity.getPrice();
            commodity.setAveragePrice(MoneyCalculator.multiplyRounded(price, ratio, 2));
        }
    }

    /**
     * 计算商品小计
     */
    private void calculateSumPrices() {
        // 退款单不需要计算小计
        if (orderDetail.getOrderType() == 2) {
            return;
        }

        List<OrderDetailDto.OrderCommodity> commoditiesTmp = orderDetail.getOrderDetails();
        if (CollectionUtil.isEmpty(commoditiesTmp)) {
            return;
        }

        // This is the amount to spread over the items: points deduction plus price change plus
        // wipe-zero. For example, 2.00 + 1.00 + 0.50 = 3.50.
        double orderSubtotalPrice = orderDetail.getPointDeductionAmount() + orderDetail.getPriceReduce() + orderDetail.getWipeZero();

        // 订单总价
        double totalSubtract = 0;
        double orderTotalPrice = 0; // 整个订单的商品总价
        // The order total is the sum of price times count over all items, and it is the base for
        // each item's share.
        for (OrderDetailDto.OrderCommodity commodity : commoditiesTmp) {
            orderTotalPrice += MoneyCalculator.multiply(commodity.getPrice(), commodity.getCount());
        }

        int count = commoditiesTmp.size();
        int index = 0;
        // Each item takes a share of the amount in proportion to its price times count, rounded to
        // 2 decimals. The last item takes whatever is left, so the shares add up exactly to the
        // amount. Example: items of 10×1 and 20×1 with 3.50 to spread. The first share is
        // 10/30×3.50 = 1.17, giving a subtotal of 8.83. The last item takes 3.50−1.17 = 2.33,
        // giving 17.67.
        for (OrderDetailDto.OrderCommodity commodity : commoditiesTmp) {
            double currentPrice = MoneyCalculator.multiply(commodity.getPrice(), commodity.getCount());
            double currentRatio = MoneyCalculator.divide(currentPrice, orderTotalPrice);
            double subtractPrice = MoneyCalculator.multiply(orderSubtotalPrice, currentRatio);
            subtractPrice = MoneyCalculator.round(subtractPrice, 2);

            double sumPrice;
            // With a single item the proportional branch runs. Its ratio is 1, so it still takes
            // the whole rounded amount. The last item's remainder is not rounded again.
            if (count == 1 || index < (count - 1)) {
                // 按比例分摊
                sumPrice = currentPrice - subtractPrice;
                totalSubtract += subtractPrice;
            } else {
                // 最后一个商品承担剩余的分摊金额
                sumPrice = currentPrice - (orderSubtotalPrice - totalSubtract);
            }

            commodity.setSumPrice(sumPrice);

            index++;
        }
    }

    /**
     * 是否包含未计次的商品
     *
     * @return true: 包含 / false: 不包含
     */
    private boolean hasUnchargedCommodity() {
        // This works on the already grouped commodities list, so charging holds the children that
        // buildCommodityList attached. Items with their own times card id are skipped. The first
        // other item whose charging list is empty, or has no child with a times card id, makes the
        // result true.
        if (CollectionUtil.isEmpty(commodities)) {
            return false;
        }
        for (OrderDetailDto.OrderCommodity commodity : commodities) {
            // 次卡商品,此字段有值
            if (commodity.getTimesCardId() != null) {
                continue;
            }

            List<OrderDetailDto.OrderCommodity> chargingList = commodity.getCharging();
            if (CollectionUtil.isEmpty(chargingList)) {
                return true;
            }

            int count = 0;
            for (OrderDetailDto.OrderCommodity chargingCommodity : chargingList) {
                if (chargingCommodity.getTimesCardId() != null) {
                    count++;
                }
            }
            if (count == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新组装订单商品列表
     */
    public static List<OrderDetailDto.OrderCommodity> buildCommodityList(OrderDetailDto orderDetail) {
        // This is static and touches only its argument. It groups counted items (type 2) under the
        // main items (type 1) that they belong to, and returns the top-level rows.
        List<OrderDetailDto.OrderCommodity> orderDetails = orderDetail.getOrderDetails();
        List<OrderDetailDto.OrderCommodity> viewCommodities = new ArrayList<>();
        // A missing or empty item list gives an empty list, never null.
        if (CollectionUtil.isEmpty(orderDetails)) {
            return viewCommodities;
        }

        // References are copied, not items, so setCharging below also changes the items inside
        // orderDetail.
        viewCommodities.addAll(orderDetails);

        // 包含计次的商品
        List<OrderDetailDto.OrderCommodity> chargingCommodities = new ArrayList<>();
        // Type 2 items are collected as child candidates. Type 1 items are handled as parents
        // below. Items of any other type stay top-level and are never matched.
        for (OrderDetailDto.OrderCommodity commodity : viewCommodities) {
            if (commodity.getCommodityType() == 1) {
                continue;
            }
            if (commodity.getCommodityType() == 2) {
                chargingCommodities.add(commodity);
            }
        }

        // 遍历主商品
        for (OrderDetailDto.OrderCommodity commodity : viewCommodities) {
            if (commodity.getCommodityType() == 1) {
                // sunId holds the parent's relation data. With an empty sunId the item gets no
                // charging list set at all. A sunId that yields no relation items gets an empty
                // list.
                String sunId = commodity.getSunId();
                if (TextUtils.isEmpty(sunId)) {
                    continue;
                }
                List<OrderDetailDto.OrderCommodity> childrenList = new ArrayList<>();

                List<ChargingRelationItem> chargingRelationList = CashierCommodityModel.recoveryChargingRelationData(sunId);
                if (CollectionUtil.isEmpty(chargingRelationList)) {
                    commodity.setCharging(childrenList);
                    continue;
                }
                for (ChargingRelationItem chargingRelationItem : chargingRelationList) {
                    for (OrderDetailDto.OrderCommodity chargingCommodity : chargingCommodities) {
                        // Result 1 from matchRelationWithLocalId accepts the pair directly. Result
                        // -1 falls back to matching by commodity id and number. Any other result
                        // skips the pair. A candidate that several relations match is added each
                        // time, so it can appear more than once.
                        int result = CashierCommodityModel.matchRelationWithLocalId(chargingCommodity, chargingRelationItem);
                        if (result == 1) {
                            // 匹配成功
                            childrenList.add(chargingCommodity);
                        } else if (result == -1) {
                            // 按商品id与数量匹配
                            if (isRefundedOrder(orderDetail)) {
                                if (chargingCommodity.getCommodityType() == 2
                                        && chargingCommodity.getCommodityId() == chargingRelationItem.getCommodityId()
                                        && chargingCommodity.getRefundCount() == chargingRelationItem.getCommodityNumber()
                                        ) {
                                    childrenList.add(chargingCommodity);
                                }
                            } else {
                                if (chargingCommodity.getCommodityType() == 2
                                        && chargingCommodity.getCommodityId() == chargingRelationItem.getCommodityId()
                                        && chargingCommodity.getCount() == chargingRelationItem.getCommodityNumber()
                                        ) {
                                    childrenList.add(chargingCommodity);
                                }
                            }
                        }
                    }
                }
                commodity.setCharging(childrenList);
            }
        }

        // 移除计次商品
        for (OrderDetailDto.OrderCommodity commodity : chargingCommodities) {
            // Counted items are taken out of the top-level rows, so they appear only nested under
            // a parent. Unmatched counted items disappear from the list.
            viewCommodities.remove(commodity);
        }

        // The returned list is new, but the items in it are the same objects as in orderDetail.
        return viewCommodities;
    }

    /**
     * 全单退关联性处理
     */
    private List<OrderDetailDto.OrderCommodity> buildRefundCommodities(OrderDetailDto orderDetail) {
        // Builds display rows from the pre-orders' line details, not from the order items. Only
        // parents with a given update type are kept, and their counted children are nested under
        // them.
        List<OrderDetailDto.OrderCommodity> restaurantNormalCommodities = new ArrayList<>();
        List<OrderDetailDto.OrderCommodity> restaurantChargingCommodities = new ArrayList<>();

        List<DeskOrderModel> preOrders = orderDetail.getPreOrders();
        // This returns null, not an empty list, when there are no pre-orders or none of them has
        // details. The caller tests the result with CollectionUtil.isEmpty.
        if (CollectionUtil.isEmpty(preOrders)) {
            return null;
        }

        List<MakeDeskOrderParam.Detail> localDetails = new ArrayList<>();
        for (DeskOrderModel preOrder : preOrders) {
            List<MakeDeskOrderParam.Detail> details = preOrder.getDetails();
            if (CollectionUtil.isEmpty(details)) {
                continue;
            }
            localDetails.addAll(details);
        }
        if (CollectionUtil.isEmpty(localDetails)) {
            return null;
        }

        for (MakeDeskOrderParam.Detail detail : localDetails) {
            // Each detail becomes a new OrderCommodity. The member discount and member price are
            // copied into fold and discountPrice.
            OrderDetailDto.OrderCommodity commodity = new OrderDetailDto.OrderCommodity();
            commodity.setCount(detail.getCount());
            commodity.setSpecification(detail.getSpecification());
            commodity.setCommodityId(detail.getCommodityId());
            commodity.setType(detail.getType());
            commodity.setTotalPrice(detail.getTotalPrice());
            commodity.setPrice(detail.getPrice());
            commodity.setName(detail.getName());
            commodity.setBarcode(detail.getBarcode());
            commodity.setCommission(detail.getCommission());
            commodity.setStyle(detail.getStyle());
            commodity.setSalesmanId(detail.getSalesmanId());
            commodity.setSalesman(detail.getSalesman());
            commodity.setNote(detail.getNote());
            commodity.setTastes(detail.getTastes());
            commodity.setFold(detail.getMemberDiscount());
            commodity.setDiscountPrice(detail.getMemberPrice());
            commodity.setUpdateType(detail.getUpdateType());
            commodity.setReason(detail.getReason());
            commodity.setCommodityType(detail.getCommodityType());
            commodity.setSunId(detail.getSunId());

            // 主商品 + 商品转申请退
            if (detail.getCommodityType() == 1 && detail.getUpdateType() == 3) {
                // Only type 1 details with updateType 3 become top-level rows, and every type 2
                // detail is a child candidate. All other details are dropped.
                restaurantNormalCommodities.add(commodity);
            } else if (detail.getCommodityType() == 2) {
                // 计次商品
                restaurantChargingCommodities.add(commodity);
            }
        }

        for (OrderDetailDto.OrderCommodity commodity : restaurantNormalCommodities) {
            if (commodity.getCommodityType() == 1) {
                String sunId = commodity.getSunId();
                if (TextUtils.isEmpty(sunId)) {
                    continue;
                }
                List<OrderDetailDto.OrderCommodity> childrenList = new ArrayList<>();

                List<ChargingRelationItem> chargingRelationList = CashierCommodityModel.recoveryChargingRelationData(sunId);
                if (CollectionUtil.isEmpty(chargingRelationList)) {
                    commodity.setCharging(childrenList);
                    continue;
                }
                for (ChargingRelationItem chargingRelationItem : chargingRelationList) {
                    for (OrderDetailDto.OrderCommodity chargingCommodity : restaurantChargingCommodities) {
                        // The matching is the same as in buildCommodityList, except that the
                        // fallback always compares the sale count, because there is no
                        // refunded-order variant here.
                        int result = CashierCommodityModel.matchRelationWithLocalId(chargingCommodity, chargingRelationItem);
                        if (result == 1) {
                            // 匹配成功
                            childrenList.add(chargingCommodity);
                        } else if (result == -1) {
                            // 按商品id与数量匹配
                            if (chargingCommodity.getCommodityType() == 2
                                    && chargingCommodity.getCommodityId() == chargingRelationItem.getCommodityId()
                                    && chargingCommodity.getCount() == chargingRelationItem.getCommodityNumber()
                                    ) {
                                childrenList.add(chargingCommodity);
                            }
                        }
                    }
                }
                commodity.setCharging(childrenList);
            }
        }

        // Child candidates are not returned on their own. They only appear nested under a parent
        // that matched them.
        return restaurantNormalCommodities;
    }

    /**
     * The refund screen currently open, or null. It is set by the refund click and cleared by that
     * screen's callback.
     */
    private OrderRefundFragment refundFragment;

    /**
     * 供外部调用显示订单信息
     */
    public void loadOrderModel(OrderModel orderModel) {
        // A null model is ignored and the current screen stays as it is. Otherwise the summary is
        // stored before the query, so showOrderDetail can read the cashier and signer from it. Any
        // refund screen still visible is popped first.
        if (orderModel != null) {
            this.orderModel = orderModel;
            if (refundFragment != null && refundFragment.isVisible()) {
                refundFragment.pop();
            }

            // 签单订单单独处理
            if (orderModel.getOrderType() != 4) {
                // Order type 4 goes through the sign-bill query and its conversion. Every other
                // type uses queryOrderDetails.
                queryOrderDetails(orderModel.getOrderId());
            } else {
                querySignBillOrderDetail(orderModel.getOrderId());
            }
        }
    }

    @Override
    public void onEventMainThread(OrderDetailEvent event) {
        if (event == null) return;
        // Event id 1 carries a Long order id. When it matches the shown detail, the refund flag is
        // set, so the refund button then only shows the already-returned toast. The screen is not
        // redrawn.
        if (event.getEventId() == 1) {
            long orderId = (Long) event.getData();
            if (orderDetail.getId() == orderId) {
                orderDetail.setRefund(true);
            }
        }
    }

    // 发送退款事件
    public static void postRefundEvent(Long orderId) {
        // Posts event id 1 with the order id on the default bus, and onEventMainThread above
        // consumes it.
        EventBus.getDefault().post(new OrderDetailEvent(1, orderId));
    }

    /**
     * The detail currently shown. It is null until the first successful query and replaced by each
     * success. showOrderDetail and the price calculations change it in place (order type, signer,
     * average prices, subtotals, charging children).
     */
    private OrderDetailDto orderDetail;

    /**
     * 查询订单详情
     *
     * @param orderId 订单id
     */
    private void queryOrderDetails(long orderId) {
        // The loading indicator stays until one of the detail callbacks hides it.
        showDefaultLoading();

        QueryOrderDetailParam param = new QueryOrderDetailParam();
        param.setOrderId(orderId);

        orderDetailsPresenter.queryOrderDetails(param);
    }

    @Override
    public void queryOrderDetailsSuccess(OrderDetailDto result) {
        Logger.d("订单管理 ### 查询订单详情成功 ### result = " + result);

        hideLoading();

        // A null result only hides the loading indicator, and the previous detail stays on screen.
        if (result != null) {
            orderDetail = result;
            if (contentView.getVisibility() == View.GONE) {
                showContent();  // 显示订单内容
            }

            // The member lookup starts before the detail is drawn. Its callback fills the member
            // card whenever it arrives and does not depend on showOrderDetail.
            queryMemberInfo(result.getCustomerPhone());    // 查询会员信息

            showOrderDetail();  // 显示订单信息
        }
    }

    @Override
    public void queryOrderDetailsFail(int errorCode, String errMsg) {
        Logger.d("订单管理 ### 查询订单详情失败 ### errMsg = " + errMsg);

        hideLoading();

        // On failure the previous content, or the empty state, stays as it was, and only the error
        // message is shown.
        ToastCommom.ToastShow(context, errMsg);
    }

    private void hideContent() {
        // The null check covers calls made before setupViews has bound the content view.
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

    private void queryMemberInfo(String customerPhone) {
        // Member fields are cleared first, so a previous order's member never shows while the new
        // lookup is pending or after it fails.
        clearMemberInfo();

        // Without a phone number the member card is hidden and no lookup is made.
        if (TextUtils.isEmpty(customerPhone)) {
            memberInfoView.setVisibility(View.GONE);
            return;
        }
        memberInfoView.setVisibility(View.VISIBLE);

        GetMemberInfoParam param = new GetMemberInfoParam();
        // The lookup is scoped to the shop id of the current session.
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setMemberPhone(customerPhone);

        memberPresenter.getMembeInfo(param);
    }

    @Override
    public void getMembeInfoSuccess(MemberInfoModel result) {
        Logger.d("订单管理 ### 订单详情 ### 查询订单会员信息 ### 成功 result = " + result);

        // A null result leaves the fields as clearMemberInfo left them.
        if (result == null) {
            return;
        }

        ImageLoader.getInstance().load(context, result.getImageUrl(), memberPortraitView,
                R.drawable.icon_account_default, R.drawable.icon_account_default);  // 会员头像
        memberNameView.setText(FormatUtils.safeText(result.getName()));                            // 会员名字
        memberPhoneView.setText(FormatUtils.safeText(result.getPhone()));                          // 会员手机号码
        // Gender 1 and 2 get their labels, and any other value shows empty text.
        if (result.getGender() == 1) {
            memberGenderView.setText(resources.getString(R.string.cashier_text_member_info_gender_man));
        } else if (result.getGender() == 2) {
            memberGenderView.setText(resources.getString(R.string.cashier_text_member_info_gender_woman));
        } else {
            memberGenderView.setText("");   // 会员性别
        }
        memberCardNoView.setText(FormatUtils.safeText(result.getCardNo()));                         // 会员卡号码
        memberLevelView.setText(FormatUtils.safeText(result.getMemberLevelName()));                  // 会员等级
    }

    @Override
    public void getMembeInfoFail(int errorCode, String errMsg) {
        // Failure only logs. The card stays visible with the fields already cleared.
        Logger.d("订单管理 ### 订单详情 ### 查询订单会员信息 ### 失败 errMsg = " + errMsg);
    }

    private void clearMemberInfo() {
        // Resets the portrait to the same default image that the image loader uses as placeholder
        // and error image.
        memberPortraitView.setImageResource(R.drawable.icon_account_default);
        memberNameView.setText("");
        memberPhoneView.setText("");
        memberGenderView.setText("");
        memberCardNoView.setText("");
        memberLevelView.setText("");
    }

    private void querySignBillOrderDetail(long id) {
        showDefaultLoading();
        // The sign-bill detail is requested on the second presenter with the order id and a fixed
        // type argument of 4.
        orderDetailPresenter.queryOrderDetail(id, 4);
    }

    @Override
    public void queryOrderDetailSuccess(OrderDetailModel result) {
        Logger.d("订单管理 ### 签单订单详情查询成功 ### result = " + result);

        hideLoading();

        if (result != null) {
            // If the conversion fails, a toast is shown and the previous orderDetail is kept,
            // and the screen is not re-rendered.
            OrderDetailDto convertedDetail = OrderDisplayUtil.toOrderDetailDto(result);
            if (convertedDetail == null) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_order_refund_tips_06));
                return;
            }
            // Only a successfully converted detail replaces the current one, and it is then drawn
            // the same way as an ordinary order.
            orderDetail = convertedDetail;
            if (contentView.getVisibility() == View.GONE) {
                showContent();  // 显示订单内容
            }

            queryMemberInfo(orderDetail.getCustomerPhone());    // 查询会员信息

            showOrderDetail();  // 显示订单信息
        }
    }

    @Override
    public void queryOrderDetailFail(int errorCode, String errMsg) {
        Logger.d("订单管理 ### 签单订单详情查询失败 ### errMsg = " + errMsg);

        hideLoading();

        // On failure the previous content stays, and only the error message is shown.
        ToastCommom.ToastShow(context, errMsg);
    }

    /**
     * 设置“暂无订单信息”展示、隐藏
     */
    private void setEmptyHintVisible(boolean visible) {
        if (emptyView != null) {
            // The hint text is set again on every call. The null check on emptyView covers calls
            // made before the views are bound.
            emptyHintView.setText(resources.getString(R.string.cashier_text_order_hint_14));
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 订单是否被退
     */
    private static boolean isRefundedOrder(OrderDetailDto orderDetail) {
        // A null detail counts as not refunded, and only status 3 counts as refunded.
        // buildCommodityList uses this to compare counted children by refund count instead of sale
        // count.
        if (orderDetail == null) {
            return false;
        }
        return orderDetail.getStatus() == 3;
    }

}
