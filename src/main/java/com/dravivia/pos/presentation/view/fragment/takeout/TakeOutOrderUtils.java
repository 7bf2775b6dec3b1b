/*
 * Static helpers that turn take-out order fields into display text, colours and yes/no checks,
 * plus the sum of discounts and the countdown text. Status codes map as described in the class
 * comment. Unknown codes fall back to an empty label or to the default colour.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.fragment.order.OrderDisplayUtil;

import java.util.Locale;

/**
 * 外卖订单状态、支付方式等的显示工具
 * <p>
 * 状态：2 等待接单，3 已超时，4 已拒绝，5 已接单，6 退款中，7 已退款，8 退款失败，10 等待提货
 */
public class TakeOutOrderUtils {

    public static String getStatusText(Context context, int status) {
        switch (status) {
            case 2:
                return context.getString(R.string.cashier_text_take_order_status_wait_receipt);
            case 3:
                return context.getString(R.string.cashier_text_take_order_status_order_over_time);
            case 4:
                return context.getString(R.string.cashier_text_take_order_status_order_refuse);
            case 5:
                return context.getString(R.string.cashier_text_take_order_status_order_receipted);
            case 6:
                return context.getString(R.string.cashier_text_take_order_status_order_refunding);
            case 7:
                return context.getString(R.string.cashier_text_take_order_status_order_refund_success);
            case 8:
                return context.getString(R.string.cashier_text_take_order_status_order_refund_fail);
            case 10:
                return context.getString(R.string.cashier_text_take_order_status_order_wait_delivery);
        }
        // Codes without a label, such as 9, return an empty string.
        return "";
    }

    public static int getStatusColor(Context context, int status) {
        switch (status) {
            case 2:
            case 10:
                return Color.parseColor("#FF7A00"); // 待处理
            case 5:
                return Color.parseColor("#2BA245"); // 已接单
            case 6:
            case 8:
                return Color.parseColor("#F5475B"); // 退款中、退款失败
        }
        // Every status not listed above, including 3, 4 and 7, gets the same fallback colour.
        return Color.parseColor("#999999");
    }

    /**
     * 外卖单线上支付：paySoft 0 微信，1 支付宝
     */
    public static String getPayTypeText(Context context, Integer paySoft) {
        // A null paySoft gives empty text without calling OrderDisplayUtil.
        if (paySoft == null) {
            return "";
        }
        return OrderDisplayUtil.getPayWayNameWithHint(context, 2, paySoft);
    }

    /**
     * 已处理的订单，补打小票时有票可打（见 TakeOutOrderPrintHandler 按状态打印）
     */
    public static boolean isFinishedStatus(int status) {
        return status == 4 || status == 5 || status == 6 || status == 7 || status == 10;
    }

    /**
     * 可退款：已接单、等待提货，或原路退款失败（改为现金退款）
     */
    public static boolean isDeliveredOrSettled(int status, Boolean refundFail) {
        // A true refundFail makes the order refundable whatever its status; a null refundFail
        // counts as false.
        return status == 5 || status == 10 || (refundFail != null && refundFail);
    }

    /**
     * 退款单或已进入退款流程的订单显示退款信息
     */
    public static boolean hasRefundReason(int status, String originalOrderNo) {
        // A non-empty original order number alone is enough: status 5 with an originalOrderNo set
        // returns true.
        return !TextUtils.isEmpty(originalOrderNo) || status == 6 || status == 7 || status == 8;
    }

    /**
     * 优惠合计：折扣 + 会员优惠 + 活动优惠
     */
    public static double calculateTotal(TakeOutOrderDetailModel orderDetail) {
        // Missing amounts count as 0, so a discount of 3, a null member discount and a
        // preferential of 1.5 give 4.5.
        double total = MoneyCalculator.add(valueOf(orderDetail.getDiscount()), valueOf(orderDetail.getMemberDiscount()));
        return MoneyCalculator.add(total, valueOf(orderDetail.getPreferential()));
    }

    /**
     * hint 含一个 %1$s，填入剩余时间 分:秒
     */
    public static String formatCountdown(String hint, long millisUntilFinished) {
        // Negative remaining time is clamped to zero. 125500 ms becomes 125 s and is shown as
        // "02:05".
        long seconds = Math.max(0L, millisUntilFinished) / 1000;
        return String.format(hint, String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private static double valueOf(Double value) {
        // Turns a missing amount into 0 so that unboxing never meets null.
        return value == null ? 0 : value;
    }
}
