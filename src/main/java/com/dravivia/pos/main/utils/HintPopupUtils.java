/*
 * Builds and shows anchored popup menus and information panels for the cashier screens. Each
 * building method creates a PopupWindow and sizes it from dimension resources, except that the
 * commodity-type menu takes its width from the caller. It then inflates a layout, gives the window
 * a transparent background, makes it focusable and shows it with showAsDropDown relative to an
 * anchor view, filling or wiring views in the inflated content where the layout has any. Menu
 * clicks are forwarded to the caller's listener with the clicked view, so the caller tells items
 * apart by view id, and the menu then dismisses itself. All methods except showReceivableMenu
 * return the window, so the caller can dismiss it later.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dravivia.pos.R;

public class HintPopupUtils {

    /**
     * 显示收款菜单
     */
    public static void showReceivableMenu(Context context, View view, View.OnClickListener onClickListener) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        // getDimension returns pixels for the current screen density, and the int cast drops any
        // fraction.
        popupWindow.setWidth((int) res.getDimension(R.dimen.dp_180));
        popupWindow.setHeight((int) res.getDimension(R.dimen.dp_160));
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.pop_setting_phone_pay_select_receivable_way, null));
        // A color of 0 is fully transparent, so only the inflated layout's own drawing shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, 0, SizeUtils.dp2px(res.getDimension(R.dimen.dp_10)));
        // Both items follow the same pattern: the caller's listener runs first with the clicked
        // view, then the popup closes. With a null listener, a click only closes it.
        popupWindow.getContentView().findViewById(R.id.tv_weitoo_receivable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.getContentView().findViewById(R.id.tv_personal_receivable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 显示商品管理菜单
     */
    public static PopupWindow showCommodityManageMenu(Context context, View view, View.OnClickListener onClickListener) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        int height = (int) res.getDimension(R.dimen.dp_250);
        popupWindow.setWidth((int) res.getDimension(R.dimen.dp_260));
        popupWindow.setHeight(height);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_commodity_manamger_type, null));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // An xoff equal to the anchor's width puts the popup at the anchor's right edge, and the
        // yoff centres it vertically on the anchor. Example: with a 250 px popup and a 50 px
        // anchor, yoff = -50 - (250 - 50) / 2 = -150. The top then sits 100 px above the anchor's
        // top, and the popup's middle lines up with the anchor's middle.
        popupWindow.showAsDropDown(view, view.getWidth(), -view.getHeight() - (height - view.getHeight()) / 2);
        // One listener serves all three items, so the caller learns which one was tapped only from
        // the view passed in.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }

                popupWindow.dismiss();
            }
        };
        popupWindow.getContentView().findViewById(R.id.tv_commodity_archives).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.tv_stock_manager).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.tv_supplier_manager).setOnClickListener(listener);
        return popupWindow;
    }

    /**
     * 显示更多菜单
     */
    public static PopupWindow showMoreMenu(Context context, View anchor, View.OnClickListener onClickListener) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        int width = (int) res.getDimension(R.dimen.dp_220);
        int height = (int) res.getDimension(R.dimen.dp_320);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_more_manamger_type, null));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Shifted slightly left and down from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, -(int) res.getDimension(R.dimen.dp_3), (int) res.getDimension(R.dimen.dp_4));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }

                popupWindow.dismiss();
            }
        };
        // All seven rows share the listener. The layout must contain each of these ids; otherwise
        // findViewById returns null and setOnClickListener throws NullPointerException.
        popupWindow.getContentView().findViewById(R.id.rl_change_back_stage).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.rl_hand_over).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.rl_open_shop).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.rl_help_doc).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.rl_setting).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.rl_exit).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.rl_money_box).setOnClickListener(listener);
        return popupWindow;
    }

    /**
     * 显示商品类型菜单
     */
    public static PopupWindow showCommodityTypeMenu(Context context, View view, int width, View.OnClickListener onClickListener) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        int height = (int) res.getDimension(R.dimen.dp_600);
        // The width is used as given, in pixels, instead of coming from a resource; only the
        // height comes from resources.
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_commodity_type, null));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // The style resource supplies the window's enter and exit animations.
        popupWindow.setAnimationStyle(R.style.style_pop_animation);
        // Shown directly under the anchor with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }

                popupWindow.dismiss();
            }
        };
        popupWindow.getContentView().findViewById(R.id.tv_commodity_archive_type_normal).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.tv_commodity_archive_type_weigh).setOnClickListener(listener);
        popupWindow.getContentView().findViewById(R.id.tv_commodity_archive_type_all).setOnClickListener(listener);
        return popupWindow;
    }

    /**
     * 显示优惠明细
     */
    public static PopupWindow showPreferentialDetail(Context context, View view, double memberDiscountValue, double pointDeductionValue, double reduceAmountValue, double molingAmountValue) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        int width = (int) res.getDimension(R.dimen.dp_300);
        int height = (int) res.getDimension(R.dimen.dp_90);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // The four amount views in this layout are filled below from the arguments, each through
        // FormatUtils.formatTwoDecimals with no sign change. The panel has no click handlers, so
        // it is closed through the returned window.
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_settle_preferential_detail, null));
        //confirm view
        TextView memberDiscount = popupWindow.getContentView().findViewById(R.id.tv_member_discount_amount);//会员折扣
        TextView pointDeduction = popupWindow.getContentView().findViewById(R.id.tv_point_deduction_amount);//积分抵扣
        TextView reduceAmount = popupWindow.getContentView().findViewById(R.id.tv_reduce_amount);//整单立减
        TextView molingAmount = popupWindow.getContentView().findViewById(R.id.tv_moling_amount);//抹零

        //data bind
        memberDiscount.setText(FormatUtils.formatTwoDecimals(memberDiscountValue));
        pointDeduction.setText(FormatUtils.formatTwoDecimals(pointDeductionValue));
        reduceAmount.setText(FormatUtils.formatTwoDecimals(reduceAmountValue));
        molingAmount.setText(FormatUtils.formatTwoDecimals(molingAmountValue));

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Placed 6 dp to the right of the anchor and centred on it vertically. Example: with a 90
        // px popup and a 30 px anchor, yoff = -(90 + 30) / 2 = -60, so the top is 30 px above the
        // anchor's top and the bottom is 30 px below the anchor's bottom.
        popupWindow.showAsDropDown(view, view.getWidth() + (int) res.getDimension(R.dimen.dp_6), -(height + view.getHeight()) / 2);
        return popupWindow;
    }

    /**
     * 显示退货明细
     */
    public static PopupWindow showReturnDetail(Context context, View anchor, double shouldReceived, double discountAmount) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        int width = (int) res.getDimension(R.dimen.dp_608);
        int height = (int) res.getDimension(R.dimen.dp_50);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_order_return_detail, null));
        TextView tvShouldReceived = popupWindow.getContentView().findViewById(R.id.tv_should_received_amount);
        TextView tvDiscountAmount = popupWindow.getContentView().findViewById(R.id.tv_discount_amount);
        ImageView ivClose = popupWindow.getContentView().findViewById(R.id.iv_close);
        //data
        tvShouldReceived.setText(FormatUtils.formatTwoDecimals(shouldReceived));
        // The discount is negated before formatting, so a value of 5.0 is passed to the formatter
        // as -5.0.
        tvDiscountAmount.setText(FormatUtils.formatTwoDecimals(-discountAmount));
        // The close icon is the panel's only handler; it dismisses the panel and gives the caller
        // no callback.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Placed above the anchor with left edges aligned. Example: with a 50 px popup, a 40 px
        // anchor and a 10 px gap, yoff = -(50 + 40 + 10) = -100, so the popup ends 10 px above the
        // anchor's top.
        popupWindow.showAsDropDown(anchor, 0, -(height + anchor.getHeight() + (int) res.getDimension(R.dimen.dp_10)));
        return popupWindow;
    }

    /**
     * 显示快捷输入ES电子秤标签非标码的注意事项
     */
    public static PopupWindow showLabelTips(Context context, View anchor) {
        PopupWindow popupWindow = new PopupWindow(context);
        Resources res = context.getResources();
        int width = (int) res.getDimension(R.dimen.dp_300);
        int height = (int) res.getDimension(R.dimen.dp_200);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_es_label_tips, null));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Opens at the anchor's right edge, raised by a fixed resource offset from the anchor's
        // bottom edge rather than centred. The panel has no handlers.
        popupWindow.showAsDropDown(anchor, anchor.getWidth(), -(int) res.getDimension(R.dimen.dp_70));
        return popupWindow;
    }

    /**
     * This method and show only delegate to showLabelTips, so changes made there apply to all
     * three.
     */
    public static PopupWindow showHintPopup(Context context, View anchor) {
        return showLabelTips(context, anchor);
    }

    public static PopupWindow show(Context context, View anchor) {
        return showLabelTips(context, anchor);
    }
}
