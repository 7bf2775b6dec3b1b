/*
 * Wires the retail cashier's left-panel action buttons to the bill registered in
 * CommodityBillHelper under TAG_RETAIL. Clicks are checked against UserPermissionManager and then
 * handed to the retail bill callback, a dialog or an activity. Cashier configuration decides which
 * buttons show; it is read once at construction and again on every CashierConfigureHelper
 * notification. NumberPlateManager status shows or hides the number-card button. The hang-order
 * button switches between hanging the current bill and opening saved hang orders, so its label and
 * badge must be redrawn through refreshHangOrderCount or refreshHangOrderTip whenever the bill or
 * member state changes.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.handler;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.HangOrderDao;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierConfigureModel;
import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.domain.model.model.cashier.NumberPlateStatusModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.CashierHangOrderActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.business.common.NumberPlateManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.LeftIconRightTextButtonView;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CashierNumberCardDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.NoCodeCommodityDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialog;

import java.util.List;

/**
 * <p>类说明</p>
 * 1、商品操作逻辑
 * <p>
 *
 */

public class CommodityActionHandler implements View.OnClickListener {

    /**
     * Used for dialogs, toasts and starting activities; the member-login branch casts it to
     * MainActivity, so it must be one there.
     */
    private Context context;
    private View rootView;
    private Resources resources;
    private LeftIconRightTextButtonView returnGoodsButton; //退货
    private LeftIconRightTextButtonView cleanListButton; //清空清单
    private LeftIconRightTextButtonView noCodeButton;
    private LeftIconRightTextButtonView numberCardButton;
    private LeftIconRightTextButtonView hangOrderButton; //挂单\取单
    private LeftIconRightTextButtonView waiterButton;
    private LeftIconRightTextButtonView memberButton;
    private LeftIconRightTextButtonView printLabelButton; //打印标签
    private TextView cashierButton; //结算
    private boolean markOneEnabled = false;
    /**
     * Cached count of saved hang orders for the current operator; only refreshHangOrderCount
     * updates it, so it can be stale until that is called.
     */
    private int hangOrderCount; //挂单/取单数据条数
    private boolean handlingFlag = false;
    private boolean mark5Enabled = false;
    /**
     * Taken from the configuration entry with mark 6; it gates both applyVisibility and
     * setWaiterVisible.
     */
    private boolean waiterEnabled = false; //服务员按钮开关

    /**
     * The configure observer is registered before the views are bound. bindViews must run before
     * refreshHangOrderCount because the tip refresh writes to hangOrderButton.
     */
    public CommodityActionHandler(Context context, View rootView) {
        this.context = context;
        this.resources = context.getResources();
        this.rootView = rootView;
        // Each notification re-applies the whole list, which also resets waiter, hang-order and
        // return-goods visibility through applyVisibility.
        CashierConfigureHelper.getInstance().addObserver(new CashierConfigureHelper.OnConfigureObservble() {
            @Override
            public void onConfigure() {
                applyConfigure(CashierConfigureHelper.getInstance().getConfigureList());
            }

            @Override
            public void onError() {

            }
        });
        bindViews();
        refreshHangOrderCount();
    }

    private void bindViews() {
        returnGoodsButton = (LeftIconRightTextButtonView) findView(R.id.tv_commodity_return_goods);
        cleanListButton = (LeftIconRightTextButtonView) findView(R.id.tv_clean_list);
        noCodeButton = (LeftIconRightTextButtonView) findView(R.id.tv_no_code_commodity);
        numberCardButton = (LeftIconRightTextButtonView) findView(R.id.tv_number_card);
        hangOrderButton = (LeftIconRightTextButtonView) findView(R.id.tv_hang_order);
        waiterButton = (LeftIconRightTextButtonView) findView(R.id.tv_waiter);
        memberButton = (LeftIconRightTextButtonView) findView(R.id.tv_member);
        printLabelButton = (LeftIconRightTextButtonView) findView(R.id.tv_print_label);
        cashierButton = (TextView) findView(R.id.tv_cashier);

        returnGoodsButton.setOnClickListener(this);
        cleanListButton.setOnClickListener(this);
        noCodeButton.setOnClickListener(this);
        numberCardButton.setOnClickListener(this);
        hangOrderButton.setOnClickListener(this);
        waiterButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        printLabelButton.setOnClickListener(this);
        cashierButton.setOnClickListener(this);

        // Applies whatever configuration is already loaded so the buttons are right before the
        // first notification; a null list leaves the layout defaults.
        applyConfigure(CashierConfigureHelper.getInstance().getConfigureList());

        NumberPlateManager.getInstance().addObserver(getClass().getSimpleName(), new NumberPlateManager.IQueryStatusObserver<NumberPlateStatusModel>() {
            @Override
            public void refresh(NumberPlateStatusModel obj) {
                // The number-card button shows only when number plates are enabled and the plate
                // type is 0; a null status hides it.
                if (obj != null && obj.isEnableNumberPlate() && obj.getNumberPlateType() == 0) {
                    numberCardButton.setVisibility(View.VISIBLE);
                } else {
                    numberCardButton.setVisibility(View.GONE);
                }
            }
        });
        // Requests the plate status for the session's shop after the observer that updates the
        // button has been registered.
        NumberPlateManager.getInstance().queryStatus(SessionManager.getInstance().getShopId());
    }

    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        // Every action except member and print label first checks a permission and returns with a
        // no-permission tip when denied. Bill actions are forwarded to the retail bill callback,
        // which does nothing if no callback is registered under TAG_RETAIL.
        switch (v.getId()) {
            case R.id.tv_commodity_return_goods:
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_REFUND_GOODS)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                CommodityBillHelper.getInstance().returnGoods2(CommodityBillHelper.TAG_RETAIL);
                break;
            case R.id.tv_clean_list:
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_CLEAN_COMMODITY_BILL)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                CommodityBillHelper.getInstance().cleanBill2(CommodityBillHelper.TAG_RETAIL);
                break;
            case R.id.tv_no_code_commodity:
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_NO_CODE_COMMODITY)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                NoCodeCommodityDialog.openDialog(context);
                break;
            case R.id.tv_number_card:
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_NUMBER_CARD)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                CashierNumberCardDialog.openDialog(context, new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object object) {
                        // Only an Integer result is applied as the plate number; null or any other
                        // type is ignored.
                        if (object == null || (!(object instanceof Integer))) {
                            return;
                        }
                        CommodityBillHelper.getInstance().setNumberCard2(CommodityBillHelper.TAG_RETAIL, (int) object);

                    }
                });
                break;
            case R.id.tv_hang_order:
                onHangOrderClicked();
                break;
            case R.id.tv_waiter:
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_USE_WAITER)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                CommodityBillHelper.getInstance().setWaiter2(CommodityBillHelper.TAG_RETAIL);
                break;
            case R.id.tv_member:
                // A logged-in member opens the detail dialog filled from MemberCache. Otherwise
                // the login dialog opens, which needs context to be a MainActivity or the cast
                // throws ClassCastException.
                if (MemberCache.getInstance().isLogin()) {
                    MemberDetailDialog dialog = new MemberDetailDialog(context);
                    dialog.show();
                    dialog.setMemberInfo(MemberCache.getInstance().getMember());
                    dialog.setBackButtonVisible(false);
                } else {
                    MemberLoginDialog dialog = MemberLoginDialog.getInstance((MainActivity)context);
                    dialog.show();
                }
                break;
            case R.id.tv_print_label:
                CommodityBillHelper.getInstance().printLabel(CommodityBillHelper.TAG_RETAIL);
                break;
            case R.id.tv_cashier:
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_GO_TO_SETTLE)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                CommodityBillHelper.getInstance().toSettle2(CommodityBillHelper.TAG_RETAIL);
                break;
        }
    }

    /**
     * The bill read here is used only in the hang branch. When hasHangOrders() is true this is
     * take-order mode: with permission and a non-zero cached count, it opens
     * CashierHangOrderActivity. Otherwise it is hang mode, which is also reached with an empty
     * bill when a member is logged in. That case stops at the empty-bill toast.
     */
    private void onHangOrderClicked() {
        List<CashierCommodityModel> list = CommodityBillHelper.getInstance().getBillCommodity2(CommodityBillHelper.TAG_RETAIL);
        if (hasHangOrders()) {
            if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_GET_HANG_ORDER)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }

            if (hangOrderCount == 0) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_no_hang_order_data));
                return;
            }
            Intent intent = new Intent(context, CashierHangOrderActivity.class);
            context.startActivity(intent);
        } else {
            if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_HANG_ORDER)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }
            if (CollectionUtil.isEmpty(list)) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_txt_hang_order_commodity_is_null_hint));
                return;
            }
            // A null model, including when no retail callback is registered, stops the hang with
            // an error toast before anything is saved.
            HangOrderModel hangOrderModel = CommodityBillHelper.getInstance().getHangOrderModel2(CommodityBillHelper.TAG_RETAIL);
            Logger.d("挂单、取单操作 ### HangOrderModel = " + hangOrderModel);
            if (hangOrderModel == null) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_txt_get_hang_order_data_error_hint));
                Logger.d("挂单、取单操作 ### 获取挂单数据异常");
                return;
            }
            // On a true result the bill is cleared first, then the count and tip are refreshed,
            // the voice player is stopped and any member is logged out. False shows a failure
            // toast, and a null or non-Boolean result does nothing.
            HangOrderDao.saveHangOrder(hangOrderModel, new HangOrderDao.OnResultCallBack() {
                @Override
                public void onResult(Object object) {
                    if (object != null && (object instanceof Boolean)) {
                        boolean result = (Boolean) object;
                        if (result) {
                            //成功,清除清单
                            CommodityBillHelper.getInstance().cleanBill2(CommodityBillHelper.TAG_RETAIL);
                            refreshHangOrderCount();
                            VoicePlayer.getInstance().stop();
                            if (MemberCache.getInstance().isLogin()) {
                                MemberCache.getInstance().clearMember();
                            }
                        } else {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_hang_order_fail));
                        }
                    }
                }
            });
        }
    }

    /**
     * 刷新挂单/取单数量
     */
    public void refreshHangOrderCount() {
        // Reads the stored count for the session's operator synchronously through the DAO, then
        // redraws the button from it.
        hangOrderCount = HangOrderDao.getHangOrderCount(SessionManager.getInstance().getOperatorId());
        refreshHangOrderTip();
    }

    /**
     * 刷新挂单、取单tip
     */
    public void refreshHangOrderTip() {
        // In take-order mode the badge shows the cached count as text, capped: 5 shows "5", 150
        // shows "99+", and zero hides the badge. In hang mode the badge is always hidden, whatever
        // the count.
        if (hasHangOrders()) {
            if (hangOrderCount == 0) {
                hangOrderButton.setTipViewShow(false);
            } else {
                hangOrderButton.setTipViewShow(true);
                String showText = String.valueOf(hangOrderCount);
                if (hangOrderCount > 99) {
                    showText = String.valueOf("99+");
                }
                hangOrderButton.setTipViewText(String.valueOf(showText));
            }
            hangOrderButton.setRightText(resources.getString(R.string.cashier_text_tab_get_hang_order));
        } else {
            hangOrderButton.setTipViewShow(false);
            hangOrderButton.setRightText(resources.getString(R.string.cashier_text_tab_hang_order));
        }
    }

    /** 清单为空且未登录会员时为取单模式 */
    private boolean hasHangOrders() {
        // A null list, as when no retail callback is registered, counts as an empty bill.
        List<CashierCommodityModel> list = CommodityBillHelper.getInstance().getBillCommodity2(CommodityBillHelper.TAG_RETAIL);
        boolean isEmpty = list == null || list.size() == 0;
        boolean isLogin = MemberCache.getInstance().isLogin();
        return isEmpty && !isLogin;
    }

    /**
     * 设置服务员按钮是否显示，具备一定的逻辑判断
     */
    public void setWaiterVisible(boolean visible) {
        // When configuration disables the waiter, calls are ignored so the button stays hidden.
        // Otherwise the requested state holds until the next configuration notification re-applies
        // waiterEnabled.
        if (waiterEnabled) {
            waiterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setReturnGoodsVisible(boolean visible) {
        // A later configuration notification makes this button visible again through
        // applyVisibility.
        returnGoodsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //---------------------------参数配置-------------------------------
    private void applyConfigure(List<CashierConfigureModel> models) {
        if (models == null) {
            return;
        }
        // Only mark 11 breaks out of the switch to reach the print-label line; marks 1, 2, 5 and 6
        // and any other mark skip to the next entry. For example, mark 11 with status 1 shows the
        // button and status 0 hides it. Each flag keeps the value from the last matching entry.
        int mark = 0;
        for (CashierConfigureModel model : models) {
            mark = model.getMark();
            switch (mark) {
                case 1:
                    markOneEnabled = false;
                    continue;
                case 2:
                    continue;
                case 5:
                    mark5Enabled = model.getStatus() == 1;
                    continue;
                case 6:
                    // 处理服务员设置按钮
                    waiterEnabled = model.getStatus() == 1;
                    continue;
                case 11:
                    // 打印标签配置
                    break;
                default:
                    continue;
            }
            printLabelButton.setVisibility(model.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }

        // Runs even when no entry matched, so waiter visibility always follows the current
        // waiterEnabled value. A null list returns earlier and leaves visibility untouched.
        applyVisibility();
    }

    private void applyVisibility() {
        waiterButton.setVisibility(waiterEnabled ? View.VISIBLE : View.GONE);
        hangOrderButton.setVisibility(View.VISIBLE);
        returnGoodsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through onClick by performClick, so the settle permission check still applies.
     */
    public void clickCashier() {

        if (cashierButton != null) {
            cashierButton.performClick();
        }

    }

}
