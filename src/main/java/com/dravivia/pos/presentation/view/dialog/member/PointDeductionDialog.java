/*
 * Lets a cashier enter member points, asks the server what amount they are worth, and applies that
 * amount to the current bill. The on-screen keyboard fills the point input; the query button
 * checks the input against the cached point balance before sending the request. A successful reply
 * stores and shows the amount. The keyboard's OK key then checks that an amount exists and does
 * not exceed the bill total, records points and amount in MemberCache, and posts
 * CashierCommodityBillEvent 8.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.member.QueryPointDeductionAmountParam;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.events.MemberDialogEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;

import de.greenrobot.event.EventBus;

/**
 * 积分抵扣弹框
 */

public class PointDeductionDialog extends BaseEventDialog<MemberDialogEvent> implements MemberPresenter.QueryPointDeductionAmountView {

    private EditText pointInput;
    private TextView deductionAmountView;
    private TextView queryButton;

    /**
     * A custom keyboard replaces the system soft input, which is hidden for the point field in
     * initKeyboard.
     */
    private BaseKeyboard keyboard;
    private KeyBoardInputHelper inputHelper;

    private MemberPresenter presenter;

    /**
     * deductPoints is set when a query is sent, and deductionAmount is then reset to 0; it changes
     * only on a successful response and stays 0 until then.
     */
    private double deductPoints;    // 抵扣的积分
    private double deductionAmount; // 抵扣的金额


    public PointDeductionDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setCloseView(R.id.rl_dialog_close);
        setCloseView(R.id.rl_back_btn);

        // 抵扣积分输入框
        this.pointInput = (EditText) findViewById(R.id.et_deduction_point);

        // 抵扣金额
        deductionAmountView = (TextView) findViewById(R.id.tv_deduction_amount);

        // 查询按钮
        queryButton = (TextView) findViewById(R.id.tv_query);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQueryClicked();
            }
        });

        initKeyboard();
        // The presenter is only needed once the query button is pressed, so creating it after the
        // keyboard is enough.
        initPresenter();
    }

    private void initPresenter() {
        MemberRepository repository = RepositoryManagerImpl.getInstance().getMemberRepository();
        presenter = new MemberPresenterImpl(this, repository);
    }

    /**
     * 小键盘
     */
    private void initKeyboard() {
        EditTextHelper.hideSoftInput(this, pointInput);
        EditTextHelper.setDecimalInputFilter(this.context, pointInput, 6, 2);
        inputHelper = new KeyBoardInputHelper(this);

        // Only the OK key is handled here; every other key goes to inputHelper, and a long press
        // clears the focused text.
        keyboard = new BaseKeyboard(this) {

            @Override
            public void onKeyInput(KeyBoardInputType type, String value) {
                // 确认事件
                if (type == KeyBoardInputType.TYPE_OK) {
                    // Empty input is refused first, before the queried amount is even looked at.
                    if (TextUtils.isEmpty(pointInput.getText().toString().trim())) {
                        ToastCommom.ToastShow(context, context.getString(R.string.cashier_text_member_point_deductin_error_tips_01));
                        return;
                    }
                    // The amount is 0 until a query succeeds and is reset to 0 on each new query,
                    // so OK is refused after a failed or still pending query.
                    if (deductionAmount <= 0) {
                        ToastCommom.ToastShow(context, context.getString(R.string.cashier_text_member_point_deductin_error_tips));
                        return;
                    }
                    // 大于订单总金额
                    if (CommodityBillHelper.getInstance().getCommodityTotalAmount() < deductionAmount) {
                        ToastCommom.ToastShow(context, context.getString(R.string.txt_tv_point_deduction_amount_can_not_more_than_commodity_total_amount));
                        return;
                    }
                    // Reached only when the amount is at most the bill total, for example 5.00
                    // against a total of 5.00 passes, while 5.00 against 3.00 is refused. The
                    // points stored are the ones from the last query, not what is typed at this
                    // moment.
                    dismiss();

                    // 保存积分使用信息记录
                    MemberCache.getInstance().setDeductionPoints(deductPoints, deductionAmount);

                    // 计算商品账单抵扣的积分金额
                    EventBus.getDefault().post(new CashierCommodityBillEvent(8));

                } else {
                    // 其他事件
                    inputHelper.inputKey(type, value, 0);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String value) {
                // 长按删除清空
                inputHelper.clearFocusedText(type);
            }

        };

        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboard.setOkText(resources.getString(R.string.cashier_text_member_point_deduction_sure_tips_01));

        // 不显示小数点和00
        keyboard.setDotEnabled(false);
        // With the dot and the double-zero keys off, only whole digits can be typed from this
        // keyboard.
        keyboard.setZeroZeroEnabled(false);
    }

    private void queryDeductionAmount(String inputDeductionPoint) {
        // Empty input only shows a hint, and no request is sent.
        if (TextUtils.isEmpty(inputDeductionPoint)) {
            ToastCommom.ToastShow(context, resources.getString(R.string.txt_member_input_deduction_point_hint));
            return;
        }
        // 判断积分抵扣有效性

        double inputPointValue = SafeUtil.toDouble(inputDeductionPoint);
        // The typed points are compared with the member's cached point balance; more than the
        // balance stops here, without a request.
        if (inputPointValue > MemberCache.getInstance().getPoint()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.txt_member_point_balance_not_enough));
            return;
        }

        showProgress();

        // 抵扣的积分
        deductPoints = inputPointValue;
        // The amount is cleared before sending so that OK cannot apply the amount of an earlier
        // query to the new points.
        deductionAmount = 0;
        QueryPointDeductionAmountParam param = new QueryPointDeductionAmountParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setPointsValue(deductPoints);

        presenter.queryPointDeductionAmount(param);
    }

    private void onQueryClicked() {
        String inputDeductionPoint = pointInput.getText().toString().trim();
        Logger.d("inputDeductionPoint = " + inputDeductionPoint);

        // The input is trimmed before the empty check, so a field holding only spaces counts as
        // empty.
        queryDeductionAmount(inputDeductionPoint);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_point_deduction;
    }

    @Override
    public void queryPointDeductionAmountSuccess(BaseModel result) {
        // The progress started in queryDeductionAmount is hidden on both the success path and the
        // failure path.
        hideProgress();

        ToastCommom.show(context, "查询成功");

        // Null data leaves the amount at 0 and the display unchanged. Data that is not a Double
        // throws ClassCastException here.
        if (result.getData() != null) {
            deductionAmount = (Double) result.getData();
            deductionAmountView.setText(FormatUtils.formatTwoDecimals(deductionAmount));

            keyboard.setOkText(resources.getString(R.string.cashier_text_member_point_deduction_sure_tips_01));
        }
    }

    @Override
    public void queryPointDeductionAmountFail(int errCode, String errMsg) {
        // After a failure the amount stays at the 0 set when the query was sent, so the OK key
        // refuses to apply it.
        hideProgress();
        ToastCommom.ToastShow(context, errMsg);
    }

}
