/*
 * Runs the two refund calls for a takeout order and reports each outcome through empty protected
 * hooks that a subclass overrides. The caller first uses buildReturnGoodsParam to turn an order
 * and its chosen commodities into a return-goods parameter. submitReturnGoodsRefund then sends
 * that parameter through a cashier-desk presenter and prints a refund ticket on success.
 * changeRefundToCash sends only a refund order number through a takeout presenter. Each call fires
 * onRefundStart, and each reply runs onRefundFinish before the success or failure hook.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.TicketPrintExtraData;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.takeout.TakeOutOrderRefundParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettleTicketPrinter;

import java.util.List;

/**
 * 外卖订单退款相关接口调用
 */
public class ReceiptOrderHandler {
    private static final String TAG = "ReceiptOrderHandler";

    private final CashierDeskRepository cashierDeskRepository;

    public ReceiptOrderHandler() {
        cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
    }

    /**
     * 退货原路退回
     *
     * @param settleParam 生成的退货订单的参数
     */
    public void submitReturnGoodsRefund(final Context context, ReturnGoodsSettleMakeOrderParam settleParam, final Double refundAmount) {
        // The start hook fires before the presenter is built, whereas changeRefundToCash fires it
        // after construction; in both paths it precedes the request.
        onRefundStart();
        CashierDeskPreseter preseter = new CashierDeskPresenter(cashierDeskRepository, new CashierDeskPreseter.OfflineCashPayRetrunGoodsMakeOrderView() {
            @Override
            public void offlineCashPayRetrunGoodsMakeOrderSuccess(CashierSettleOrderModel result) {
                Logger.t(TAG).d("外卖订单退款原路退回 ... 成功 ... result = " + result);
                // The order is finish, then onSettleSuccess, then printing, so any work a subclass
                // does in onSettleSuccess completes before the ticket goes to the printer.
                onRefundFinish();
                onSettleSuccess(result);

                //打印退款小票
                printReceipt(context, result, refundAmount);
            }

            @Override
            public void offlineCashPayRetrunGoodsMakeOrderFail(int errCode, String errMsg) {
                Logger.t(TAG).d("外卖订单退款原路退回 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
                onRefundFinish();
                onRefundFail(errCode, errMsg);
            }
        });

        // settleParam must be non-null, since its toString is called before the request is sent.
        Logger.d("外卖订单退款原路退回 参数 ### " + settleParam.toString());
        preseter.offlineCashPayRetrunGoodsMakeOrder(settleParam);
    }

    /**
     * 根据外卖订单构造生成退货商品信息构造参数
     * @param order 外卖订单
     * @param orderAmount 退款金额
     * @return 退货订单参数
     */
    public ReturnGoodsSettleMakeOrderParam buildReturnGoodsParam(TakeOutOrderDetailModel order, Double orderAmount, List<CashierCommodityModel> settleCommodities) {
        //根据外卖订单获取相关的参数
        ReturnGoodsSettleMakeOrderParam args = new ReturnGoodsSettleMakeOrderParam();
        // Headquarters, shop, user and machine identifiers come from the current session rather
        // than the order, so a session must exist before building.
        args.setHqId(SessionManager.getInstance().getHqId());
        args.setShopId(SessionManager.getInstance().getShopId());
        args.setUserId(SessionManager.getInstance().getUserId());
        args.setOrderType(1);
        args.setUserName("");
        args.setOriginalOrderNo(order.getOrderNo());
        args.setMacNo(SessionManager.getInstance().getMacNo());
        // The creation time is the device clock at build time, formatted with TimeUtils' default
        // pattern, not the order's own time.
        args.setCreateTime(TimeUtils.millis2String(System.currentTimeMillis()));

        // The refund amount is whatever the caller passes and may be less than the order's paid
        // amount, which is stored separately as the original amount; no member discount is
        // applied, and the refund is flagged to go back the original way.
        args.setRefundAmount(orderAmount);
        args.setMemberDiscount(0.0);
        args.setIsOriginalRefund(true);
        args.setOriginalAmount(order.getPaidAmount());
        args.setPaySoft(order.getPaySoft());
        args.setMemberId(order.getMemberId());

        // Each selected commodity becomes one refund detail through the entity's convert method.
        args.setRefundDetails(ReturnGoodsSettleMakeOrderParam.RefundDetailsEntity.convert(settleCommodities));
        return args;
    }


    /**
     * 终止退款失败的订单，改为使用现金退款
     *
     * @param orderNo 退款订单号
     */
    public void changeRefundToCash(final Context context, String orderNo, final Double refundAmount) {
        //调用退款的接口
        ReportRepository reportRepository = RepositoryManagerImpl.getInstance().getReportRepository();
        // This path needs only the refund order number and yields a plain BaseModel, so success
        // goes to onRefundSuccess and no ticket is printed.
        TakeOutOrderPresenter presenter = new TakeOutOrderPresenterImpl(reportRepository, new TakeOutOrderPresenter.OrderRefundView() {
            @Override
            public void refundSuccess(BaseModel result) {
                Logger.t(TAG).d("终止退款失败的订单，改为使用现金退款 ... 成功 ... result = " + result);
                onRefundFinish();
                onRefundSuccess(result);
            }

            @Override
            public void refundFail(int errCode, String errMsg) {
                Logger.t(TAG).d("终止退款失败的订单，改为使用现金退款 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
                onRefundFinish();
                onRefundFail(errCode, errMsg);
            }
        });

        onRefundStart();
        TakeOutOrderRefundParam param = new TakeOutOrderRefundParam();
        param.setRefundOrderNo(orderNo);
        presenter.orderRefundOriginalWayChangeToCash(param);
    }

    private void printReceipt(Context context, CashierSettleOrderModel result, Double refundAmount) {
        //封装需要显示到小票上的额外信息：退款金额
        TicketPrintExtraData printData = new TicketPrintExtraData();
        // The refund amount travels to the printer in the send-amount slot of the extra print
        // data.
        printData.setSendAmount(refundAmount);
        SettleTicketPrinter.getInstance(context)
                .printRefundTicketWithFlag(false, null, result, printData, 2);
    }

    /**
     * onRefundFail is shared by both refund paths; onSettleSuccess is reached only from the
     * return-goods path and onRefundSuccess only from the cash path.
     */
    protected void onRefundStart() {
    }

    protected void onRefundFinish() {
    }

    protected void onRefundFail(int errCode, String errMsg) {
    }

    protected void onRefundSuccess(BaseModel baseModel) {
    }

    protected void onSettleSuccess(CashierSettleOrderModel result) {
    }
}
