/*
 * Summarises the logged-in member and offers close, sign out, point deduction and balance
 * recharge. Every displayed value is read from MemberCache, not from the model passed in:
 * setMemberInfo first stores that model in the cache and posts an event, then refreshViews reads
 * each field back from the cache. initListeners finds the views and, when the cache already holds
 * a login, fills them at once. setMemberInfo must therefore come after initListeners, because
 * refreshViews writes into those views. A recharge updates the cached balance locally and notifies
 * listeners through EventBus.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;

import de.greenrobot.event.EventBus;

public class MemberLoginSuccessDialog extends BaseDialog implements View.OnClickListener {

    private TextView shopNameText;
    private TextView memberNoText;
    private TextView pointText;
    private TextView balanceText;
    private TextView userNameText;
    private TextView phoneText;
    private TextView sureButton;
    private TextView signOutButton;
    private TextView balanceRechargeButton;
    private TextView pointDeductionButton;

    /**
     * Stored when set, but the views are filled from MemberCache rather than from this field.
     */
    private MemberInfoModel memberInfo;

    public MemberLoginSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_login_success;
    }

    @Override
    protected void initListeners() {
        initDialogViews();
        if (MemberCache.getInstance().isLogin()) {
            refreshViews();
        }
    }

    /**
     * A null model is ignored. Otherwise the cache is updated before refreshViews, so the
     * displayed fields match what was just stored.
     */
    public void setMemberInfo(MemberInfoModel memberInfo) {
        if (memberInfo == null) return;
        MemberCache.getInstance().setMemberAndPostEvent(memberInfo);
        this.memberInfo = memberInfo;
        refreshViews();
    }

    private void refreshViews() {
        shopNameText.setText(SessionManager.getInstance().getShopName());
        memberNoText.setText(MemberCache.getInstance().getCardNo());
        pointText.setText(FormatUtils.formatPoint(MemberCache.getInstance().getPoint()));
        balanceText.setText(FormatUtils.formatMoney(MemberCache.getInstance().getBalance()));
        // A null or empty name is shown as an empty string.
        userNameText.setText(TextUtils.isEmpty(MemberCache.getInstance().getName()) ? "" : MemberCache.getInstance().getName());
        phoneText.setText(FormatUtils.formatText(MemberCache.getInstance().getPhone()));
    }

    private void initDialogViews() {
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        memberNoText = (TextView) findViewById(R.id.tv_member_no);
        pointText = (TextView) findViewById(R.id.tv_member_point);
        balanceText = (TextView) findViewById(R.id.tv_member_balance);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        sureButton = (TextView) findViewById(R.id.tv_sure_btn);
        signOutButton = (TextView) findViewById(R.id.tv_signout_btn);
        balanceRechargeButton = (TextView) findViewById(R.id.tv_balance_recharge_btn);
        pointDeductionButton = (TextView) findViewById(R.id.tv_point_deduction_btn);

        sureButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        balanceRechargeButton.setOnClickListener(this);
        pointDeductionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_btn:
                dismiss();
                break;
            case R.id.tv_signout_btn:
                // Sign out clears the cached member and closes the dialog, just as logout does in
                // the detail dialog.
                MemberCache.getInstance().clearMember();
                dismiss();
                break;
            case R.id.tv_point_deduction_btn:
                // Point deduction needs at least one commodity on the current bill; otherwise a
                // toast is shown and no dialog opens.
                if (CommodityBillHelper.getInstance().getCommodityCount() == 0) {
                    ToastCommom.ToastShow(context, context.getString(R.string.txt_tc_need_add_commodity));
                } else {
                    new PointDeductionDialog(context).show();
                }
                break;
            case R.id.tv_balance_recharge_btn:
                final MemberRechargeDialog dialog = new MemberRechargeDialog(context);
                dialog.setOnResultCallback(new OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        Logger.d("会员充值成功金额 result = " + result);
                        // Only a Double result counts as a recharge amount. It is combined with
                        // the cached balance through MoneyCalculator.add and stored back, then the
                        // views are refreshed and a CashierCommodityBillEvent is posted. Any other
                        // result leaves the cache unchanged.
                        if (result != null && result instanceof Double) {
                            double rechargeAmount = (Double) result;
                            double balance = MemberCache.getInstance().getBalance();
                            MemberCache.getInstance().setBalance(MoneyCalculator.add(rechargeAmount, balance));
                            refreshViews();
                            EventBus.getDefault().post(new CashierCommodityBillEvent(10));
                        }
                    }
                });
                dialog.show();
                break;
        }
    }
}
