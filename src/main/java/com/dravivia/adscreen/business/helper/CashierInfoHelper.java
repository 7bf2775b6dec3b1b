/*
 * Fills a cashier info panel from the models pushed by the cashier side. refreshBill lists member,
 * desk, waiter and card lines, then one row per commodity and the total. refreshSettle swaps the
 * bill section for a settlement section with amounts and a payment code. Both sections live in one
 * container and only one is visible at a time. show and hide change the container only on a real
 * transition and notify the optional ICashierInfoViewCallback, so repeated refreshes do not repeat
 * the callback.
 */
package com.dravivia.adscreen.business.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivia.adscreen.R;
import com.dravivia.adscreen.helper.QrCodeUtils;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.common.android.common.model.Commodity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 副屏收银信息：显示收银端推送的账单（商品、会员、桌号、合计）和结算（金额、支付方式、收款码），
 * 账单为空时隐藏
 */
public class CashierInfoHelper {
    /**
     * Width and height, in pixels, of the generated QR bitmap.
     */
    private static final int QR_CODE_SIZE = 360;

    private final Context context;
    private final View container;
    private final View billLayout;
    private final TextView billInfoText;
    private final LinearLayout commodityLayout;
    private final TextView totalText;
    private final View settleLayout;
    private final TextView settleInfoText;
    private final TextView payHintText;
    private final ImageView payCodeImage;
    private final ImageView alipayCodeImage;
    /**
     * Optional; while null, visibility changes are simply not reported.
     */
    private ICashierInfoViewCallback viewCallback;

    /**
     * All views are looked up once here, so container must already hold the inflated layout with
     * these ids.
     */
    public CashierInfoHelper(Context context, View container) {
        this.context = context;
        this.container = container;
        billLayout = container.findViewById(R.id.ll_adscreen_bill);
        billInfoText = (TextView) container.findViewById(R.id.tv_adscreen_bill_info);
        commodityLayout = (LinearLayout) container.findViewById(R.id.ll_adscreen_commodities);
        totalText = (TextView) container.findViewById(R.id.tv_adscreen_total);
        settleLayout = container.findViewById(R.id.ll_adscreen_settle);
        settleInfoText = (TextView) container.findViewById(R.id.tv_adscreen_settle_info);
        payHintText = (TextView) container.findViewById(R.id.tv_adscreen_pay_hint);
        payCodeImage = (ImageView) container.findViewById(R.id.iv_adscreen_pay_code);
        alipayCodeImage = (ImageView) container.findViewById(R.id.iv_adscreen_pay_code_alipay);
    }

    public void setViewCallback(ICashierInfoViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void refreshBill(CashierOrderModel model) {
        // A null model and a model with no commodities both hide the whole panel.
        List<Commodity> commodities = model == null ? null : model.getCommodities();
        if (commodities == null || commodities.isEmpty()) {
            hide();
            return;
        }
        List<String> lines = new ArrayList<>();
        // Fields that are empty in the model add no line, and setLines hides the text view when no
        // line remains.
        addMemberLine(lines, model.getMemberPhone(), model.getPoint());
        if (!TextUtils.isEmpty(model.getDeskNumber())) {
            lines.add(context.getString(R.string.adscreen_desk, model.getDeskNumber()));
        }
        if (!TextUtils.isEmpty(model.getWaiterName())) {
            lines.add(context.getString(R.string.adscreen_waiter, model.getWaiterName()));
        }
        if (!TextUtils.isEmpty(model.getCardNumber())) {
            lines.add(context.getString(R.string.adscreen_card, model.getCardNumber()));
        }
        setLines(billInfoText, lines);

        // Rows are rebuilt from scratch on every refresh, so a shorter bill leaves no stale rows
        // behind.
        commodityLayout.removeAllViews();
        for (Commodity commodity : commodities) {
            TextView row = new TextView(commodityLayout.getContext());
            row.setTextSize(18);
            // Rows copy the info text's colors so they follow the layout's styling.
            row.setTextColor(billInfoText.getTextColors());
            row.setText(context.getString(R.string.adscreen_commodity, commodity.getName(),
                    number(commodity.getCount()), money(commodity.getTotalPrice())));
            commodityLayout.addView(row);
        }
        totalText.setText(context.getString(R.string.adscreen_total, money(model.getTotalAmount())));

        // A new bill always returns to the bill section, even if a settlement was showing.
        settleLayout.setVisibility(View.GONE);
        billLayout.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * adShowSettleView 为 false 时收起结算，回到账单
     */
    public void refreshSettle(CashierSettleModel model) {
        // This branch only toggles the sections and leaves container visibility as it was, so a
        // hidden panel stays hidden.
        if (model == null || !model.isAdShowSettleView()) {
            settleLayout.setVisibility(View.GONE);
            billLayout.setVisibility(View.VISIBLE);
            return;
        }
        List<String> lines = new ArrayList<>();
        addMemberLine(lines, model.getMemberPhone(), model.getPoint());
        // Settlement lines appear in a fixed order, and every amount line is always added; for
        // example, a change of 0 shows as 0.00.
        lines.add(context.getString(R.string.adscreen_pay_type, payTypeName(model.getPayType())));
        lines.add(context.getString(R.string.adscreen_settle_total, money(model.getTotalAmount())));
        lines.add(context.getString(R.string.adscreen_settle_preferential, money(model.getPreferential())));
        lines.add(context.getString(R.string.adscreen_settle_paid, money(model.getPaidAmount())));
        lines.add(context.getString(R.string.adscreen_settle_collection, money(model.getCollection())));
        lines.add(context.getString(R.string.adscreen_settle_change, money(model.getChange())));
        setLines(settleInfoText, lines);
        showPayCode(model);

        billLayout.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * 扫码支付：1 顾客出示付款码；2 官方通道收款码（按地址生成二维码）；3 商家微信、支付宝收款码图片
     */
    private void showPayCode(CashierSettleModel model) {
        // All three payment views are reset first, so a code from an earlier settlement never
        // lingers.
        payHintText.setVisibility(View.GONE);
        payCodeImage.setVisibility(View.GONE);
        alipayCodeImage.setVisibility(View.GONE);
        // Only payType 2, which payTypeName labels as mobile payment, shows a payment code.
        if (model.getPayType() != 2) {
            return;
        }
        switch (model.getMobilePayType()) {
            case 1:
                showHint(R.string.adscreen_pay_show_code);
                break;
            case 2:
                Bitmap bitmap = QrCodeUtils.createQrCode(model.getWtPayCodeImageUrl(), QR_CODE_SIZE, QR_CODE_SIZE);
                // If QR generation returns null, neither the hint nor a code is shown.
                if (bitmap != null) {
                    showHint(R.string.adscreen_pay_scan_code);
                    payCodeImage.setImageBitmap(bitmap);
                    payCodeImage.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // The hint shows even when both merchant URLs are empty.
                showHint(R.string.adscreen_pay_scan_code);
                loadCodeImage(payCodeImage, model.getMerchantWechatPayCodeImageUrl());
                loadCodeImage(alipayCodeImage, model.getMerchantAliPayCodeImageUrl());
                break;
            default:
                break;
        }
    }

    private void loadCodeImage(ImageView imageView, String url) {
        // An empty URL leaves the view hidden, as showPayCode set it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).into(imageView);
    }

    private void showHint(int resId) {
        payHintText.setText(resId);
        payHintText.setVisibility(View.VISIBLE);
    }

    /**
     * 积分为负（按单退货）时只显示会员手机号
     */
    private void addMemberLine(List<String> lines, String phone, double point) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // For example, with a phone set, point -3 gives the phone-only line, while point 20.0
        // gives the phone with 20.
        lines.add(point < 0 ? context.getString(R.string.adscreen_member, phone)
                : context.getString(R.string.adscreen_member_point, phone, number(point)));
    }

    private static void setLines(TextView textView, List<String> lines) {
        textView.setText(TextUtils.join("\n", lines));
        // An empty list clears the text and hides the view.
        textView.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Codes 5 to 8 and any unknown code fall through to the "other" label.
     */
    private String payTypeName(int payType) {
        switch (payType) {
            case 1:
                return context.getString(R.string.adscreen_pay_cash);
            case 2:
                return context.getString(R.string.adscreen_pay_mobile);
            case 3:
                return context.getString(R.string.adscreen_pay_stored_value);
            case 4:
                return context.getString(R.string.adscreen_pay_card);
            case 9:
                return context.getString(R.string.adscreen_pay_face);
            default:
                return context.getString(R.string.adscreen_pay_other);
        }
    }

    private static String money(double value) {
        // Always two decimals, so 3.5 becomes 3.50; Locale.CHINA keeps the decimal separator a
        // period.
        return String.format(Locale.CHINA, "%.2f", value);
    }

    private static String number(double value) {
        // Drops trailing zeros without exponent form: 2.0 becomes 2, 1.50 becomes 1.5, and 100.0
        // becomes 100.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private void show() {
        // onShow fires only when the container was not already visible.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            if (viewCallback != null) {
                viewCallback.onShow();
            }
        }
    }

    private void hide() {
        // onHide fires only when the container was actually visible.
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            if (viewCallback != null) {
                viewCallback.onHide();
            }
        }
    }
}
