/*
 * Wires the restaurant order screen's action bar. It looks up each button under the root view,
 * routes every click through one switch, and forwards most actions to an IRestaurantBillCallback
 * set by the host. It keeps two pieces of UI state. The first is batch or normal mode, which
 * decides which buttons are visible. The second is the related-table tag stored on that button,
 * which decides its label and the flag sent on click. The host calls the update and set methods
 * when the order's items change, and a configuration observer shows or hides the pre-payment
 * button.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierConfigureModel;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.component.LeftIconRightTextButtonView;
import com.dravivia.pos.presentation.view.dialog.member.MemberDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialog;

import java.util.List;

public class RestaurantOrderFoodHandleViewHelper implements View.OnClickListener {

    private Context context;
    private Resources resources;
    private View rootView;
    private LeftIconRightTextButtonView batchButton;
    private LeftIconRightTextButtonView batchDeleteButton;
    private LeftIconRightTextButtonView batchReturnFoodButton;
    private LeftIconRightTextButtonView orderRemoveButton;
    private LeftIconRightTextButtonView changeTableButton;
    private LeftIconRightTextButtonView mergeTableButton;
    private LeftIconRightTextButtonView relationTableButton;
    private LeftIconRightTextButtonView waiterButton;
    private LeftIconRightTextButtonView memberButton;
    private LeftIconRightTextButtonView prePaymentButton;
    private TextView placeOrderButton;
    private TextView settleButton;

    /**
     * Null until setBillCallback is called; every forwarding branch checks it, so those clicks are
     * dropped before then, although the batch button still toggles its own mode.
     */
    private IRestaurantBillCallback billCallback;

    /**
     * Values of batchState; the screen starts in normal mode.
     */
    private static final int BATCH_MODE = 1;
    private static final int NORMAL_MODE = 2;
    private int batchState = NORMAL_MODE;

    /**
     * Values stored as the related-table button's tag. The tag is read back with an int cast, so
     * only these Integer values may ever be stored there.
     */
    private static final int RELATION_TAG_NORMAL = 3;
    private static final int RELATION_TAG_CANCEL = 4;

    /**
     * All views are looked up once, so rootView must already contain every button id; a missing
     * one gives null and the setOnClickListener call below throws a NullPointerException.
     */
    public RestaurantOrderFoodHandleViewHelper(Context context, View rootView) {
        this.context = context;
        this.resources = context.getResources();
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        batchButton = (LeftIconRightTextButtonView) findView(R.id.tv_batch);
        batchDeleteButton = (LeftIconRightTextButtonView) findView(R.id.tv_batch_delete);
        batchReturnFoodButton = (LeftIconRightTextButtonView) findView(R.id.tv_batch_return_food);
        orderRemoveButton = (LeftIconRightTextButtonView) findView(R.id.tv_order_remove);
        changeTableButton = (LeftIconRightTextButtonView) findView(R.id.tv_change_table);
        mergeTableButton = (LeftIconRightTextButtonView) findView(R.id.tv_merge_table);
        relationTableButton = (LeftIconRightTextButtonView) findView(R.id.tv_relation_table);
        memberButton = (LeftIconRightTextButtonView) findView(R.id.tv_member);
        prePaymentButton = (LeftIconRightTextButtonView) findView(R.id.tv_pre_payment);
        waiterButton = (LeftIconRightTextButtonView) findView(R.id.tv_waiter);
        placeOrderButton = (TextView) findView(R.id.tv_place_order);
        settleButton = (TextView) findView(R.id.tv_settle);
        batchButton.setOnClickListener(this);
        batchDeleteButton.setOnClickListener(this);
        batchReturnFoodButton.setOnClickListener(this);
        orderRemoveButton.setOnClickListener(this);
        changeTableButton.setOnClickListener(this);
        mergeTableButton.setOnClickListener(this);
        relationTableButton.setOnClickListener(this);
        prePaymentButton.setOnClickListener(this);
        waiterButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        settleButton.setOnClickListener(this);
        // Seeds the tag so the int casts in onClick and toggleRelationTable never meet a null tag.
        relationTableButton.setTag(RELATION_TAG_NORMAL);

        //修改配置监听
        CashierConfigureHelper.getInstance().registerObserver(new CashierConfigureHelper.OnConfigureObservble() {
            @Override
            public void onConfigure() {
                updatePrePaymentVisibility(CashierConfigureHelper.getInstance().getConfigureModels());
            }

            @Override
            public void onError() {

            }
        });
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The mode is toggled first, and the callback then gets true when the new mode is
            // normal, e.g. leaving batch mode sends onBatch(true).
            case R.id.tv_batch:
                toggleBatchMode();
                if (billCallback != null) {
                    billCallback.onBatch(batchState != BATCH_MODE);
                }
                break;
            case R.id.tv_batch_delete:
                // Each forwarded action also needs the button's can-use flag, which the update and
                // set methods below maintain.
                if (billCallback != null && batchDeleteButton.isCanUse()) {
                    billCallback.onBatchDelete();
                }
                break;
            case R.id.tv_batch_return_food:
                //退菜
                if (billCallback != null && batchReturnFoodButton.isCanUse()) {
                    billCallback.onBatchReturnFood();
                }
                break;
            case R.id.tv_order_remove:
                //整单退菜
                if (billCallback != null && orderRemoveButton.isCanUse()) {
                    billCallback.onOrderRemove();
                }
                break;
            case R.id.tv_change_table:
                //换台
                if (billCallback != null && changeTableButton.isCanUse()) {
                    billCallback.onChangeTable();
                }
                break;
            case R.id.tv_merge_table:
                //并台
                if (billCallback != null && mergeTableButton.isCanUse()) {
                    billCallback.onMergeTable();
                }
                break;
            case R.id.tv_relation_table:
                //同台
                if (billCallback != null && relationTableButton.isCanUse()) {
                    // The callback gets the state before the toggle, true when the button
                    // currently shows cancel; the tag then flips, so a NORMAL button sends false
                    // and becomes CANCEL.
                    billCallback.onRelationTable((int) relationTableButton.getTag() == RELATION_TAG_CANCEL);
                    toggleRelationTable();
                }
                break;
            case R.id.tv_pre_payment:
                //预结
                if (billCallback != null && prePaymentButton.isCanUse()) {
                    billCallback.onPrePayment();
                }
                break;
            case R.id.tv_waiter:
                if (billCallback != null && waiterButton.isCanUse()) {
                    billCallback.onChoiceWaiter();
                }
                break;
            case R.id.tv_member:
                //已登录则显示会员详情，否则打开登录界面
                if (MemberCache.getInstance().isLogin()) {
                    MemberDetailDialog memberDetailFragment = new MemberDetailDialog(context);
                    memberDetailFragment.show();
                    memberDetailFragment.setMemberInfo(MemberCache.getInstance().getMember());
                    memberDetailFragment.setBackButtonVisible(false);
                } else {
                    MemberLoginDialog.getInstance(((MainActivity) context)).show();
                }
                break;
            case R.id.tv_place_order:
                // Place order and settle skip the can-use check; their state comes from
                // setTextButtonState instead.
                if (billCallback != null) {
                    billCallback.onPlaceOrder();
                }
                break;
            case R.id.tv_settle:
                if (billCallback != null) {
                    billCallback.onSettle();
                }
                break;
            default:
                break;
        }
    }

    public void setBillCallback(IRestaurantBillCallback billCallback) {
        this.billCallback = billCallback;
    }

    /**
     * Also forces the batch button usable. Batch mode shows batch delete and return food and hides
     * order remove, change, merge, related table and waiter; normal mode does the reverse.
     * Pre-payment, member, place order and settle keep their visibility.
     */
    private void toggleBatchMode() {
        batchButton.setCanUse(true);
        if (batchState == NORMAL_MODE) {
            batchState = BATCH_MODE;
            batchButton.setRightText(resources.getString(R.string.cashier_text_table_tips_batch_cancel));
        } else if (batchState == BATCH_MODE) {
            batchState = NORMAL_MODE;
            batchButton.setRightText(resources.getString(R.string.cashier_text_table_tips_04));
        }
        batchDeleteButton.setVisibility(batchState == BATCH_MODE ? View.VISIBLE : View.GONE);
        batchReturnFoodButton.setVisibility(batchState == BATCH_MODE ? View.VISIBLE : View.GONE);
        orderRemoveButton.setVisibility(batchState == BATCH_MODE ? View.GONE : View.VISIBLE);
        changeTableButton.setVisibility(batchState == BATCH_MODE ? View.GONE : View.VISIBLE);
        mergeTableButton.setVisibility(batchState == BATCH_MODE ? View.GONE : View.VISIBLE);
        relationTableButton.setVisibility(batchState == BATCH_MODE ? View.GONE : View.VISIBLE);
        waiterButton.setVisibility(batchState == BATCH_MODE ? View.GONE : View.VISIBLE);
    }

    /**
     * 同台
     */
    public void setRelationTagState(int state) {
        // Always marks the button usable; a state other than 3 or 4 leaves the tag and label
        // unchanged, so callers must pass one of the two tag values.
        relationTableButton.setCanUse(true);
        if (state == RELATION_TAG_CANCEL) {
            relationTableButton.setTag(RELATION_TAG_CANCEL);
            relationTableButton.setRightText(resources.getString(R.string.cashier_text_table_tips_relation_cancel));
        } else if (state == RELATION_TAG_NORMAL) {
            relationTableButton.setTag(RELATION_TAG_NORMAL);
            relationTableButton.setRightText(resources.getString(R.string.cashier_text_table_tips_17));
        }
    }

    /**
     * Called only after onRelationTable, so the callback sees the state from before this flip.
     */
    private void toggleRelationTable() {
        relationTableButton.setCanUse(true);
        if ((int)relationTableButton.getTag() == RELATION_TAG_CANCEL) {
            relationTableButton.setTag(RELATION_TAG_NORMAL);
            relationTableButton.setRightText(resources.getString(R.string.cashier_text_table_tips_17));
        } else if ((int)relationTableButton.getTag() == RELATION_TAG_NORMAL) {
            relationTableButton.setTag(RELATION_TAG_CANCEL);
            relationTableButton.setRightText(resources.getString(R.string.cashier_text_table_tips_relation_cancel));
        }
    }

    /**
     * 更新按钮点击状态
     */
    public void updateButtonStates(List<CashierCommodityModel> commodities) {
        // Counts only items chosen in batch mode: status 1 counts as pending, status 2 as cooked,
        // and any other status is ignored. Mixed pending and cooked disables both actions; only
        // pending allows delete; only cooked allows return food; none chosen leaves both usable.
        // E.g. two pending and zero cooked makes delete usable and return food not. The list must
        // not be null.
        int pendingCount = 0;
        int cookedCount = 0;
        for (CashierCommodityModel cashierCommodityModel : commodities) {
            if (cashierCommodityModel.getOrderStatus() == 1 && cashierCommodityModel.isBatchChoice()) {
                //未做
                pendingCount++;
            }
            if (cashierCommodityModel.getOrderStatus() == 2 && cashierCommodityModel.isBatchChoice()) {
                //已做
                cookedCount++;
            }
        }
        if (pendingCount > 0 && cookedCount > 0) {
            batchDeleteButton.setCanUse(false);
            batchReturnFoodButton.setCanUse(false);
        } else if (pendingCount > 0 && cookedCount == 0) {
            batchDeleteButton.setCanUse(true);
            batchReturnFoodButton.setCanUse(false);
        } else if (pendingCount == 0 && cookedCount > 0) {
            batchDeleteButton.setCanUse(false);
            batchReturnFoodButton.setCanUse(true);
        } else {
            batchDeleteButton.setCanUse(true);
            batchReturnFoodButton.setCanUse(true);
        }
        //批量按钮是否可以点击
        updateBatchState(commodities);
    }

    /**
     * 下单按钮是否可点击
     */
    public void updatePlaceOrderState(List<CashierCommodityModel> commodities) {
        // The place order button is enabled exactly when
        // ChargingCommodityHelper.hasAddedUnorderedCharging returns true for the list.
        boolean hasAddedUndiscountCommodity = ChargingCommodityHelper.hasAddedUnorderedCharging(commodities);
        setTextButtonState(placeOrderButton, hasAddedUndiscountCommodity);
    }

    /**
     * 结算按钮是否可点击
     */
    public void updateSettleState(List<CashierCommodityModel> commodities) {
        // The settle button is enabled exactly when ChargingCommodityHelper.hasPendingCharging
        // returns true for the list.
        boolean hasAddedUndiscountCommodity = ChargingCommodityHelper.hasPendingCharging(commodities);
        setTextButtonState(settleButton, hasAddedUndiscountCommodity);
    }

    /**
     * 是否可预结
     */
    public void setPrePaymentEnabled(boolean hasPayFlag) {
        prePaymentButton.setCanUse(hasPayFlag);
    }

    /**
     * 批量按钮是否可点击
     */
    public void updateBatchState(List<CashierCommodityModel> commodities) {
        // The list alone decides the batch button's state, replacing the forced true from
        // toggleBatchMode the next time an update runs.
        boolean hasAddedUndiscountCommodity = ChargingCommodityHelper.hasActiveChargingItems(commodities);
        batchButton.setCanUse(hasAddedUndiscountCommodity);
    }

    /**
     * Switches the mode without calling onBatch, unlike a click on the batch button.
     */
    public void performBatchToggle() {
        toggleBatchMode();
    }

    public void setBatchEnabled(boolean enabled, List<CashierCommodityModel> commodities) {
        // The given flag is replaced at once by updateBatchState, so the list decides the final
        // state.
        batchButton.setCanUse(enabled);
        updateBatchState(commodities);
    }

    public void setOrderRemoveEnabled(boolean enabled) {
        orderRemoveButton.setCanUse(enabled);
    }

    public void setChangeTableEnabled(boolean enabled) {
        changeTableButton.setCanUse(enabled);
    }

    public void setMergeTableEnabled(boolean enabled) {
        mergeTableButton.setCanUse(enabled);
    }

    public void setRelationTableEnabled(boolean enabled) {
        relationTableButton.setCanUse(enabled);
    }

    /**
     * Null-safe. Enabled buttons get white text and disabled ones a dimmer white, and setEnabled
     * keeps the view's enabled state in step with the colour.
     */
    private void setTextButtonState(TextView button, boolean enabled) {
        if (button == null) {
            return;
        }
        if (enabled) {
            button.setTextColor(resources.getColor(R.color.wt_white_color));
            button.setEnabled(true);
        } else {
            button.setTextColor(resources.getColor(R.color.wt_disable_white_color));
            button.setEnabled(false);
        }
    }

    /**
     * Implemented by the host screen, with one method for each action-bar action.
     */
    public interface IRestaurantBillCallback {

        void onBatchReturnFood();

        void onBatchDelete();

        /**
         * normalMode is true when the click has just left batch mode.
         */
        void onBatch(boolean normalMode);

        void onChangeTable();

        void onPrePayment();

        void onOrderRemove();

        void onLoginMember();

        void onChoiceWaiter();

        void onPlaceOrder();

        void onSettle();

        /**
         * 同台
         */
        void onRelationTable(boolean unitFlag);

        void onMergeTable();
    }

    /**
     * 更新预结按钮显示状态
     */
    private void updatePrePaymentVisibility(List<CashierConfigureModel> configureModels) {
        // Looks for the entry with mark 12: status 1 shows the pre-payment button and any other
        // status hides it. With a null list or no such entry, visibility stays as it was.
        if (configureModels == null) {
            return;
        }
        for (CashierConfigureModel configureModel : configureModels) {
            if (configureModel.getMark() == 12) {
                if (configureModel.getStatus() == 1) {
                    prePaymentButton.setVisibility(View.VISIBLE);
                } else {
                    prePaymentButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Goes through performClick, so the settle branch of onClick runs, including its null-callback
     * check.
     */
    public void triggerSettle() {
        if (settleButton != null) {
            settleButton.performClick();
        }
    }
}
