/*
 * Lists a take-out order's commodities for return, lets the user choose which items and how many
 * to refund, and computes the refund total that drives the refund actions. initViews converts the
 * order's commodity records into two lists that share the same objects: commodities holds main
 * items and their charging items, while mainCommodities holds only main items and backs the
 * adapter. Every change to selection, quantity or removal ends in refreshAll, which redraws the
 * rows, recomputes settleData and broadcasts the current selection. The refund button then submits
 * a return, opens settlement or retries a failed refund, and success clears both lists, notifies
 * other screens and pops the fragment.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.Commodity;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.CashierGoodsReturnCommodityListEvent;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.adapter.cashier.RefundCommodityV2Adapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.RefundChannelDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.RefundHintDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderDetailFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderDisplayUtil;
import com.dravivia.pos.presentation.view.fragment.order.RefundNumberKeyBoardPopup;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 外卖订单退货
 */
public class TakeOutOrderRefundFragment extends BaseBackFragment<CashierGoodsReturnCommodityListEvent> implements
    View.OnClickListener {
  private static final String TAG = "TakeOutRefundFragment";

  /**
   * Only main items (extra type 1), in the order they appear in commodities. The adapter holds
   * this exact instance, so it is cleared and refilled in place rather than replaced.
   */
  private List<CashierCommodityModel> mainCommodities = new ArrayList<>();
  /**
   * Main and charging items together. Selection, totals, the broadcast and settlement all read
   * this list, so a charging item takes part in a refund only while it is selected here.
   */
  private List<CashierCommodityModel> commodities = new ArrayList<>();

  private TakeOutOrderDetailModel orderModel;
  private RefundCommodityV2Adapter adapter;
  private ImageView selectAllView;
  private TextView totalAmountView;
  private TextView commodityCountView;
  private TextView sendAmountView;
  private View sendAmountLayout;
  /**
   * Recomputed by updateSettleAmount on each refresh. Its settle amount is shown as the total,
   * checked before any refund, and passed to the dialogs and settlement.
   */
  protected CashierSettleDataModel settleData = new CashierSettleDataModel();
  /**
   * Share of the goods value actually paid. It is applied to each sale price and to the selected
   * subtotal, and it is 0 when the paid amount does not exceed the send amount.
   */
  private double refundFold;//退货折扣

  public static TakeOutOrderRefundFragment newInstance(TakeOutOrderDetailModel model) {
    TakeOutOrderRefundFragment fragment = new TakeOutOrderRefundFragment();
    fragment.setOrderModel(model);

    return fragment;
  }

  public void setOrderModel(TakeOutOrderDetailModel orderModel) {
    this.orderModel = orderModel;
  }

  @Override
  protected void initViews() {
    // With no order, nothing is bound: no views, no fold and no adapter. computeRefundFold must
    // run before the commodity loop below, which multiplies each sale price by the fold.
    if (orderModel == null) {
      return;
    }

    //计算订单退货折扣
    computeRefundFold();

    selectAllView = (ImageView) findRootChildView(R.id.iv_batch_select);
    totalAmountView = (TextView) findRootChildView(R.id.tv_order_total_amount);
    commodityCountView = (TextView) findRootChildView(R.id.tv_commodity_count);
    sendAmountLayout = findRootChildView(R.id.ll_send_amount);
    sendAmountView = (TextView) findRootChildView(R.id.tv_order_send_amount);
    // The send amount is fixed for the order, so its text is set once; only the row's visibility
    // changes later.
    sendAmountView.setText(FormatUtils.formatAmount(orderModel.getSendAmount()));

    findRootChildView(R.id.rl_back).setOnClickListener(this);
    findRootChildView(R.id.tv_order_refund).setOnClickListener(this);
    // The select-all icon starts selected because every commodity is marked selected further down.
    selectAllView.setSelected(true);
    selectAllView.setOnClickListener(this);

    RecyclerView rcvCommodityList = (RecyclerView) findRootChildView(R.id.rcv_commodity_list);
    // Each row callback ends in refreshAll unless the change is refused, such as a null model or a
    // quantity at its limit.
    adapter = new RefundCommodityV2Adapter(context, mainCommodities) {
      @Override
      protected void onDelete(CashierCommodityModel model, int position) {
        // Deleting a main item also removes its charging items from commodities, through state 1
        // of updateCommodityState.
        if (model != null) {
          updateCommodityState(model, 1);
          Logger.t("onItemRemove").d("删除后-----------------------------》");
          ChargingCommodityHelper.logCommodities("onItemRemove", commodities);
          refreshAll();
        }
      }

      @Override
      protected void onSelect(CashierCommodityModel model, int position) {
        // isSelect is read before the toggle, so a selected item is being deselected and the
        // select-all icon is cleared. Selecting an item never turns select-all back on.
        if (model.isSelect()) {
          selectAllView.setSelected(false);
        }

        // State 3 deselects and state 2 selects, and the same state is applied to the item's
        // charging items.
        updateCommodityState(model, model.isSelect() ? 3 : 2);
        refreshAll();
      }

      @Override
      protected void onReduce(CashierCommodityModel model, int position) {
        if (model != null) {
          // The minus button never takes a quantity below 1; at 1 the tap is ignored with no
          // refresh.
          if (model.getCommodityNumber() > 1) {
            model.setCommodityNumber(model.getCommodityNumber() - 1);
            refreshAll();
          }
        }
      }

      @Override
      protected void onAdd(CashierCommodityModel model, int position) {
        if (model != null) {
          // The plus button is capped at the originally bought number. For example, with an
          // original of 3 and a current 3, the sum 4 exceeds 3, so nothing changes.
          if (model.getCommodityNumber() + 1 <= model.getOriginalBuyNumber()) {
            model.setCommodityNumber(model.getCommodityNumber() + 1);
            refreshAll();
          }
        }
      }

      @Override
      protected void onCountClick(final TextView countView, final CashierCommodityModel model, int position) {
        if (model == null || countView == null) {
          return;
        }

        RefundNumberKeyBoardPopup popup = new RefundNumberKeyBoardPopup(activity, countView) {
          @Override
          public void onConfirm() {
            String buyCount = countView.getText().toString().trim();
            if (TextUtils.isEmpty(buyCount)) {
              ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_02));
            } else {
              double count = 0;
              int commodityType = model.getCommodityType();
              // Type 1 is parsed as a whole number, and type 2 has a kg suffix stripped and is
              // parsed as a decimal. Any other type leaves count at 0, which falls through to the
              // empty-input tip.
              if (commodityType == 1) {
                count = SafeUtil.toInt(buyCount);
              } else if (commodityType == 2) {//称重商品
                count = SafeUtil.toDouble(buyCount.replace("kg", ""));
              }

              // A count above the original shows tip 08 and keeps the old quantity. For example,
              // an original of 2.5 with input 3kg is refused, and 0 or less shows tip 02.
              if (count > model.getOriginalBuyNumber()) {
                ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_08));
              } else if (count > 0) {
                model.setCommodityNumber(count);
              } else {
                ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_02));
              }
            }

            // The refresh runs after every confirm, accepted or not, so the rows are redrawn from
            // the models after keyboard input.
            refreshAll();
          }

          @Override
          public void onDismissed() {
            refreshAll();
          }
        };

        popup.setTargetTextView(countView);
        // Weighed items accept up to three decimals; all other types accept whole numbers only.
        if (model.getCommodityType() == 2) {
          popup.setInputType(InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL);
        } else {
          popup.setInputType(InputTextViewType.TYPE_NUMBER_NO_DECIMAL);
        }

        popup.showAtAnchor();
      }
    };

    rcvCommodityList.setLayoutManager(new LinearLayoutManager(context));
    rcvCommodityList.setAdapter(adapter);

    List<TakeOutOrderDetailModel.TakeOutCommodityVOS> takeOutCommodityVOSList = orderModel
        .getTakeOutFoodOrderCommodityInfoVOS();

    // An order with no commodity records leaves both lists empty and skips the first refresh.
    if (CollectionUtil.isEmpty(takeOutCommodityVOSList)) {
      return;
    }

    commodities.clear();
    // In the loop below, each main item gets the charging items collected from this same list,
    // along with their combined display names, so the list must be fully filled first.
    commodities.addAll(TakeOutOrderDetailModel.convert(takeOutCommodityVOSList));

    for (CashierCommodityModel commodity : commodities) {
      //主商品
      if (commodity.getCommodityExtraType() == 1) {
        List<CashierCommodityModel> chargings = ChargingCommodityHelper.collectChargingCommodities(commodity, commodities);
        commodity.setChargings(chargings);
        commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(commodity.getChargingRelationItems(), chargings));
      }
      // The starting quantity becomes the upper bound used by onAdd and the keyboard check.
      commodity.setOriginalBuyNumber(commodity.getCommodityNumber());
      OrderDisplayUtil.updateDiscountAmount(commodity);

      // Refund price = sale price × refundFold, rounded to 2 places. For example, 10.00 with a
      // fold of 0.9 gives 9.00.
      commodity.setRefundPrice(MoneyCalculator.calculate(commodity.getCommoditySalesPrice(), refundFold, 2));
      commodity.setSelect(true);
    }

    // This second pass keeps only main items for display; charging items stay only in commodities.
    mainCommodities.clear();
    for (CashierCommodityModel commodity : commodities) {
      commodity.setSelect(true);

      if (commodity.getCommodityExtraType() == 1) {
        mainCommodities.add(commodity);
      }
    }

    refreshAll();
  }

  //更新(主商品和加料)的选中状态(选中、删除)
  // state:1-删除 2-选中 3-取消选中
  private void updateCommodityState(CashierCommodityModel commodity, int state) {
    // State 1 removes the main item from both lists, and states 2 and 3 only set its flag. The
    // same action is then applied to each of its charging items found in commodities.
    if (state == 1) {
      mainCommodities.remove(commodity);
      commodities.remove(commodity);

    } else {
      commodity.setSelect(state == 2);
    }

    Logger.t("onItemRemove").d("待删除商品-----------------------------》");
    ChargingCommodityHelper.logCommodity("onItemRemove", commodity);
    List<CashierCommodityModel> chargings = commodity.getChargings();

    Logger.t("onItemRemove").d("加料商品-----------------------------》");
    ChargingCommodityHelper.logCommodities("onItemRemove", chargings);
    if (!CollectionUtil.isEmpty(chargings)) {
      for (CashierCommodityModel chargingsCommodity : chargings) {
        // A relation of 1 from matchRelationWithLocalId picks that entry and stops the search. On
        // -1, an entry is picked only if both its commodity id and its quantity equal the
        // charging's, and the next -1 after such a pick ends the search.
        int count = 0;
        int index = 0;
        for (CashierCommodityModel m : commodities) {
          int relation = CashierCommodityModel.matchRelationWithLocalId(m, chargingsCommodity);
          if (relation == 1) {
            index = commodities.indexOf(m);
            break;
          } else if (relation == -1) {
            if (count > 0) {
              break;
            }

            if (SafeUtil.toLong(m.getCommodityId()) == SafeUtil.toLong(chargingsCommodity.getCommodityId())
                && m.getCommodityNumber() == chargingsCommodity.getCommodityNumber()) {
              count += 1;
              index = commodities.indexOf(m);
            }
          }
        }

        // The outer loop walks the separate chargings list, so removing from commodities here does
        // not disturb that iteration.
        if (state == 1) {
          commodities.remove(index);
        } else {
          commodities.get(index).setSelect(state == 2);
        }
      }
    }
  }

  @Override
  public void onEventMainThread(CashierGoodsReturnCommodityListEvent event) {
    if (event == null) {
      return;
    }

    // A completed return reported by event id 3 is handled like a direct refund success; every
    // other id is ignored.
    if (event.getEventId() == 3) {//退货成功
      finishRefund();
    }
  }

  /**
   * refreshSummary recomputes settleData before pushOrderBroadcast reads its settle amount, so the
   * broadcast total matches the screen.
   */
  protected void refreshAll() {
    adapter.notifyDataSetChanged();
    refreshSummary();
    pushOrderBroadcast();
  }

  private void refreshSummary() {
    if (orderModel == null) {
      return;
    }

    // An order that carries a member id is marked as a member login in the settle data.
    updateSettleAmount(orderModel.getMemberId() != null);
    commodityCountView.setText(OrderDisplayUtil.getWeightSummary(getSelectedCommodities()));
    totalAmountView.setText(FormatUtils.formatMoney(settleData.getSettleOrderAmount()));
  }

  private void computeRefundFold() {
    // Null or unparsable amounts go through SafeUtil, whose result is what every step below works
    // with.
    double mSendAmount = SafeUtil.toDouble(orderModel.getSendAmount());
    double mPointAmount = SafeUtil.toDouble(orderModel.getPointDeductionAmount());
    // For example, with paid 50, send 5 and points 5: actual = 45, goods = 50, and the fold is 45
    // / 50 = 0.9.
    double mActualAmount = SafeUtil.toDouble(orderModel.getPaidAmount()) - mSendAmount;//实际支付
    double mPropAmount = mActualAmount + mPointAmount;//实际商品金额
    // When the paid amount does not exceed the send amount, the fold is 0, which makes every
    // refund price and goods total 0.
    if (mActualAmount <= 0) {
      refundFold = 0;
    } else {
      refundFold = MoneyCalculator.divide(mActualAmount, mPropAmount);
      Logger.d("订单退货 ### mRefundFold = " + refundFold);
    }
  }

  /**
   * Sums the subtotals of the selected main and charging items, scales the sum by refundFold to 2
   * places, and adds the send amount only when the whole order is returned.
   */
  protected void updateSettleAmount(boolean isSelectMember) {
    List<CashierCommodityModel> commodities = getSelectedCommodities();

    double commoditiesAmount = 0;
    // With nothing selected, every amount is zeroed and the send amount row is hidden, so the
    // refund button then shows the empty-selection tip.
    if (orderModel == null || commodities.size() == 0) {
      settleData.setMemberLogin(false);
      settleData.setBeforeDiscountToatalAmount(0);
      settleData.setAfterDiscountToatalAmount(0);
      settleData.setDiscountAmount(0);
      settleData.setDeductionPointAmount(0);
      settleData.setmReduceAmount(0);
      settleData.setmMolingAmount(0);

      settleData.setSettleOrderAmount(0);
      sendAmountLayout.setVisibility(View.GONE);
    } else {
      settleData.setMemberLogin(isSelectMember);
      for (CashierCommodityModel commodity : commodities) {
        commoditiesAmount = MoneyCalculator.add(commoditiesAmount, CashierCommodityListHelper.calculateSubtotal(commodity));
      }

      //按单退货折后金额 = 选中的商品总金额 * 订单退货折扣
      double totalAmount = MoneyCalculator.calculate(commoditiesAmount, refundFold, 2);

      // For example, a subtotal of 40 with a fold of 0.9 gives 36. A full return with a send
      // amount of 5 gives 41; otherwise the total stays 36 and the send amount row is hidden.
      if (hasPartialRefund()) {
        sendAmountLayout.setVisibility(View.GONE);
      } else {
        sendAmountLayout.setVisibility(View.VISIBLE);
        totalAmount = MoneyCalculator.add(totalAmount, SafeUtil.toDouble(orderModel.getSendAmount()));
      }
      settleData.setBeforeDiscountToatalAmount(totalAmount);
      settleData.setAfterDiscountToatalAmount(totalAmount);
      settleData.setSettleOrderAmount(totalAmount);
    }

    Logger.d("按单据退货 计算收银结算金额 ### " + settleData);
  }

  //退货商品数量 是否与 原单数量不同
  private boolean hasPartialRefund() {
    // Compares total quantities, not individual items. For example, records of 2 and 1 against
    // selected quantities of 2 and 1 give 3 = 3, so the return is full; reducing one quantity to 1
    // gives 2, so it is partial.
    double originalCount = 0;
    double refundCount = 0;
    for (TakeOutOrderDetailModel.TakeOutCommodityVOS vos : orderModel.getTakeOutFoodOrderCommodityInfoVOS()) {
      originalCount += vos.getCount();
    }

    for (CashierCommodityModel model : getSelectedCommodities()) {
      refundCount += model.getCommodityNumber();
    }

    return originalCount != refundCount;
  }

  //退货成功
  private void finishRefund() {
    // The lists are cleared and refreshed first, so the screen and the broadcast show an empty
    // order. The bill and refund events use the order id before orderModel is nulled, and the last
    // broadcast then carries an empty model.
    commodities.clear();
    mainCommodities.clear();
    refreshAll();

    EventBus.getDefault().post(new OrderBillEvent(1));
    OrderDetailFragment.postRefundEvent(orderModel.getId());

    orderModel = null;
    pushOrderBroadcast();
    pop();
  }

  //按单据退货,进入结算页面
  private void refundByOrder() {
    // The member phone is formatted before it is handed to settlement together with the original
    // order number.
    startSettlement(OrderType.TYPE_RETRUN_GOODS_BY_ORDER, orderModel.getOrderNo(),
        FormatUtils.formatPhone(orderModel.getMemberPhone()));
  }

  protected void startSettlement(OrderType orderType, String originalOrderNo, String memberPhone) {
    // settleData is passed on as computed by the last refresh, and every selection change updates
    // it through refreshAll.
    List<CashierCommodityModel> commodities = getSelectedCommodities();
    if (commodities == null || commodities.size() == 0) {
      ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_commom_32));
      return;
    }

    Intent intent = new Intent(activity, CashierSettlementActivity.class);
    SettleModel settleModel = new SettleModel();

    Logger.d("订单结算信息 ### mCashierSettleDataModel = " + settleData);
    settleModel.setCashierSettleDataModel(settleData);
    settleModel.setOrderDetails(commodities);
    settleModel.setOrderType(orderType);
    settleModel.setOrignalOrderNo(originalOrderNo);
    settleModel.setDeskModel(null);
    settleModel.setWaiterModel(null);
    settleModel.setCardNumber(null);
    settleModel.setOrderRefundMemberPhone(memberPhone);
    settleModel.setOriginalRefund(false);
    settleModel.setOriginalAmount(orderModel.getPaidAmount());
    settleModel.setPaySoft(orderModel.getPaySoft());

    //设置配送费
    double refundSendAmount = hasPartialRefund() ? 0 : SafeUtil.toDouble(orderModel.getSendAmount());
    // The send amount is refunded only on a full return, matching the total computed in
    // updateSettleAmount.
    settleModel.setSendAmount(refundSendAmount);

    //设置会员ID
    settleModel.setMemberId(orderModel.getMemberId());

    //外卖订单
    settleModel.setTakeOutOrder(true);

    // The settlement screen receives the whole SettleModel under the key SETTLE_DATA.
    intent.putExtra("SETTLE_DATA", settleModel);
    context.startActivity(intent);
    Logger.d("订单结算信息 ### SettleModel = " + settleModel);
  }

  //提交退货单
  private void submitReturnGoods() {
    List<CashierCommodityModel> commodities = getSelectedCommodities();
    if (commodities == null || commodities.size() == 0) {
      ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_commom_32));
      return;
    }

    // A loading view covers the request. A settle success runs finishRefund, while a failure only
    // shows the server message and leaves the selection untouched.
    ReceiptOrderHandler handler = new ReceiptOrderHandler() {
      @Override
      protected void onRefundStart() {
        super.onRefundStart();
        showDefaultLoading();
      }

      @Override
      protected void onRefundFinish() {
        super.onRefundFinish();
        hideLoading();
      }

      @Override
      protected void onSettleSuccess(CashierSettleOrderModel model) {
        super.onSettleSuccess(model);
        finishRefund();
      }

      @Override
      protected void onRefundFail(int errCode, String errMsg) {
        super.onRefundFail(errCode, errMsg);
        ToastCommom.ToastShow(context, errMsg);
      }
    };

    // The request is built from the order, the current settle amount and the selected items; the
    // send amount passed with it is 0 for a partial return.
    ReturnGoodsSettleMakeOrderParam param = handler.buildReturnGoodsParam(orderModel,
        settleData.getSettleOrderAmount(), commodities);
    double refundSendAmount = hasPartialRefund() ? 0 : SafeUtil.toDouble(orderModel.getSendAmount());
    handler.submitReturnGoodsRefund(context, param, refundSendAmount);
  }

  //原单退款失败时重新退款
  private void submitRefundOrder() {
    // The selection is only checked for emptiness here; the retry request itself carries just the
    // order number and send amount.
    List<CashierCommodityModel> commodities = getSelectedCommodities();
    if (commodities == null || commodities.size() == 0) {
      ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_commom_32));
      return;
    }

    // Completion here comes through onRefundSuccess, whereas submitReturnGoods completes through
    // onSettleSuccess.
    ReceiptOrderHandler handler = new ReceiptOrderHandler() {
      @Override
      protected void onRefundStart() {
        super.onRefundStart();
        showDefaultLoading();
      }

      @Override
      protected void onRefundFinish() {
        super.onRefundFinish();
        hideLoading();
      }

      @Override
      protected void onRefundSuccess(BaseModel result) {
        super.onRefundSuccess(result);
        finishRefund();
      }

      @Override
      protected void onRefundFail(int errCode, String errMsg) {
        super.onRefundFail(errCode, errMsg);
        ToastCommom.ToastShow(context, errMsg);
      }
    };

    // Unlike the other paths, the retry always passes the order's full send amount, whatever is
    // selected.
    handler.changeRefundToCash(context, orderModel.getOrderNo(), SafeUtil.toDouble(orderModel.getSendAmount()));
  }

  public void pushOrderBroadcast() {
    CashierOrderModel cashierOrderModel = buildCashierOrder();
    BroadcastPusher.getInstance().push(cashierOrderModel);
  }

  private CashierOrderModel buildCashierOrder() {
    CashierOrderModel model = new CashierOrderModel();

    // A null order, as after finishRefund, yields a model with nothing set.
    if (orderModel != null) {
      model.setMemberPhone(FormatUtils.formatPhone(orderModel.getMemberPhone()));
      // Point is set to -1, and card, desk and waiter are left blank for every take-out refund
      // broadcast.
      model.setPoint(-1);
      model.setCardNumber("");
      model.setDeskNumber("");
      model.setWaiterName("");
      model.setCommodities(toCommodities(getSelectedCommodities()));
      model.setTotalAmount(settleData.getSettleOrderAmount());
    }

    return model;
  }

  private List<Commodity> toCommodities(List<CashierCommodityModel> cashierCommodityModels) {
    List<Commodity> commodities = new ArrayList<>();
    if (CollectionUtil.isEmpty(cashierCommodityModels)) {
      return commodities;
    }

    for (CashierCommodityModel commodityModel : cashierCommodityModels) {
      Commodity commodity = new Commodity();
      commodity.setName(commodityModel.getCommodityName());
      commodity.setPrice(commodityModel.getCommoditySalesPrice());
      commodity.setCount(commodityModel.getCommodityNumber());
      commodity.setTotalPrice(CashierCommodityListHelper.calculateTotalPrice(commodityModel));
      // Type 2 is kept as 2, and every other commodity type is sent as 1.
      commodity.setType(commodityModel.getCommodityType() == 2 ? 2 : 1);
      commodity.setImageUrl(commodityModel.getCommodityImageUrl());

      commodities.add(commodity);
    }

    return commodities;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_back:
        pop();
        break;

      case R.id.tv_order_refund:
        // A zero total blocks every refund path, whether nothing is selected or the fold is 0.
        if (settleData.getSettleOrderAmount() == 0) {
          ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_commom_32));
          return;
        }

        //状态5、10: 选择退款方式; 其他状态下原单退款失败时重新退款
        int status = orderModel.getStatus();
        // Status 5 or 10 offers a choice: result 1 submits the return here and result 2 goes to
        // settlement, while any other result is ignored.
        if (status == 5 || status == 10) {
          RefundChannelDialog refundDialog = new RefundChannelDialog(context);
          refundDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
              if (result != null && (result instanceof Integer)) {
                int value = (Integer) result;
                switch (value) {
                  case 1:
                    submitReturnGoods();
                    break;
                  case 2:
                    refundByOrder();
                    break;
                }
              }
            }
          });

          refundDialog.setRefundAmount(settleData.getSettleOrderAmount());
          refundDialog.show();
        } else if (orderModel.getRefundFail() != null && orderModel.getRefundFail()) {
          RefundHintDialog fixedDialog = new RefundHintDialog(context);
          fixedDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
              submitRefundOrder();
            }
          });

          fixedDialog.setRefundAmount(settleData.getSettleOrderAmount());
          fixedDialog.show();
        }
        break;

      case R.id.iv_batch_select:
        // The icon's current state is passed in and inverted, so a selected icon deselects
        // everything.
        selectAllCommodities(selectAllView.isSelected());
        refreshAll();
        break;
    }
  }

  private void selectAllCommodities(boolean select) {
    // Sets every commodity, charging items included, to the opposite of select and flips the icon
    // to match. If either list is empty, nothing changes.
    if (CollectionUtil.isEmpty(mainCommodities) || CollectionUtil.isEmpty(commodities)) {
      return;
    }

    for (CashierCommodityModel commodity : commodities) {
      commodity.setSelect(!select);
    }

    adapter.notifyDataSetChanged();
    selectAllView.setSelected(!select);//选中、未选中
  }

  private List<CashierCommodityModel> getSelectedCommodities() {
    // Builds a new list on each call, in the order of commodities, while the items in it remain
    // the shared objects.
    List<CashierCommodityModel> models = new ArrayList<>();
    if (CollectionUtil.isEmpty(commodities)) {
      return models;
    }

    for (CashierCommodityModel commodity : commodities) {
      if (commodity.isSelect()) {
        models.add(commodity);
      }
    }

    return models;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_take_out_order_refund;
  }
}
