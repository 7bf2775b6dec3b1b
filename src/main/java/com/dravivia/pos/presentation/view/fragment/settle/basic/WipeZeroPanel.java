/*
 * Drives four wipe-zero option buttons on a settle screen. updateAmount splits the total into its
 * cent, jiao, yuan and ten-yuan tails and labels the buttons with them. A click first checks the
 * permission for the current pay type, then toggles the clicked option. If the selected tail
 * exceeds received minus payable, the previous choice comes back; otherwise the amount goes to the
 * subclass through applyWipeZero. Subclasses supply the received and payable amounts and the pay
 * type, and updateAmount must run before clicks carry meaningful values.
 */
package com.dravivia.pos.presentation.view.fragment.settle.basic;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;

public abstract class WipeZeroPanel implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Resources resources;

    //抹零相关的操作控件
    private TextView optionOne, optionTwo, optionThree, optionFour;

    //总额、抹零选项1、选项2、选项3、选项4
    private double totalAmount, fenValue, jiaoFenValue, yuanJiaoFenValue, shiYuanJiaoFenValue;

    /**
     * When set, clicks are ignored and the next updateAmount treats the total as zero; setting it
     * does not recompute values already shown.
     */
    private boolean disabled = false;

    /**
     * The constructor binds views and listeners immediately, so the given layout must contain all
     * four option ids.
     */
    public WipeZeroPanel(View molingView) {
        this.rootView = molingView;
        if (this.rootView == null) {
            throw new IllegalArgumentException("molingView can not be null");
        }
        this.context = rootView.getContext();
        this.resources = context.getResources();
        initState();
        bindViews();
        bindListeners();
    }

    private void initState() {

    }

    private void bindViews() {
        optionOne = rootView.findViewById(R.id.tv_moling_01);
        optionTwo = rootView.findViewById(R.id.tv_moling_02);
        optionThree = rootView.findViewById(R.id.tv_moling_03);
        optionFour = rootView.findViewById(R.id.tv_moling_04);
    }

    private void bindListeners() {
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFour.setOnClickListener(this);
    }

    private void refreshTexts() {
        final String textFormat = resources.getString(R.string.cashier_text_settle_moling_format);
        optionOne.setText(String.format(textFormat, String.valueOf(
                FormatUtils.formatAmount(fenValue)
        )));
        optionTwo.setText(
                String.format(textFormat, String.valueOf(
                        FormatUtils.formatAmount(jiaoFenValue)
                ))
        );
        optionThree.setText(String.format(textFormat, String.valueOf(
                FormatUtils.formatAmount(yuanJiaoFenValue)
        )));
        optionFour.setText(String.format(textFormat, String.valueOf(
                FormatUtils.formatAmount(shiYuanJiaoFenValue)
        )));
    }

    @Override
    public void onClick(View v) {
        if (disabled) {
            return;
        }
        SettlePayType payType = getPayType();
        // Only mobile, cash and stored-value payments are permission-checked here; other pay types
        // go straight to the option toggle.
        if (payType == SettlePayType.TYPE_PHONE) {
            if (UserPermissionManager.getInstance().lacksPermission(UserPermission.ORDER_SETTLE_USE_MOBILE_PAY_REDUCE)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }
        } else if (payType == SettlePayType.TYPE_CASH) {
            if (UserPermissionManager.getInstance().lacksPermission(UserPermission.ORDER_SETTLE_USE_CASH_PAY_REDUCE)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }
        } else if (payType == SettlePayType.TYPE_STORED_VALUE) {
            if (UserPermissionManager.getInstance().lacksPermission(UserPermission.ORDER_SETTLE_USE_STORED_VALUE_REDUCE)) {
                UserPermissionManager.showNoPermissionTip(context);
                return;
            }

        }
        switch (v.getId()) {
            case R.id.tv_moling_01:
                onOptionSelected(optionOne);
                break;
            case R.id.tv_moling_02:
                onOptionSelected(optionTwo);
                break;
            case R.id.tv_moling_03:
                onOptionSelected(optionThree);
                break;
            case R.id.tv_moling_04:
                onOptionSelected(optionFour);
                break;
        }
    }

    /**
     * Returns the option that was selected before clearing, checking in order so the last selected
     * one wins, then deselects all four.
     */
    private View clearSelection() {
        View result = null;
        if (optionOne.isSelected()) {
            result = optionOne;
        }
        if (optionTwo.isSelected()) {
            result = optionTwo;
        }
        if (optionThree.isSelected()) {
            result = optionThree;
        }
        if (optionFour.isSelected()) {
            result = optionFour;
        }
        optionOne.setSelected(false);
        optionTwo.setSelected(false);
        optionThree.setSelected(false);
        optionFour.setSelected(false);
        return result;
    }

    /**
     * Clicking the already selected option deselects it, so the computed selected amount becomes 0
     * and a zero wipe is applied.
     */
    private void onOptionSelected(View selectedView) {
        if (selectedView == null) return;
        //变成"相反的相反"，也就是说，操作前selected=false，则操作后，为true，即选中；反之，亦然
        boolean selected = selectedView.isSelected();
        View previousSelected = clearSelection();
        selectedView.setSelected(!selected);

        final double selectedValue = getSelectedAmount();
        final double payableAmount = getPayableAmount();

        // The check runs after the toggle, so a rejected choice is undone and the previously
        // selected option is restored without calling applyWipeZero.
        if (selectedValue > MoneyCalculator.subtract(getReceivedAmount(), payableAmount)) {
            ToastCommom.ToastShow(context, "抹零金额不能大于实收金额");
            selectedView.setSelected(false);
            if (previousSelected != null) {
                previousSelected.setSelected(true);
            }
            return;
        }
        applyWipeZero(selectedValue);
    }

    public void updateAmount(double totalAmount) {
        try {
            this.totalAmount = this.disabled ? 0 : totalAmount;
            String mTotalAmountStr = FormatUtils.formatAmount(this.totalAmount);
            Logger.t("MoLing").d("mTotalAmountStr = " + mTotalAmountStr);
            // The digits are read from the end of the formatted string, assuming two decimals and
            // a separator. For a string such as "123.45", fen is 5, jiao 4, yuan 3 and ten-yuan 2.
            // That gives options 0.05, 0.45, 3.45 and 23.45.
            int length = mTotalAmountStr.length();

            String fen = mTotalAmountStr.substring(length - 1, length);
            String jiao = mTotalAmountStr.substring(length - 2, length - 1);
            String yuan = mTotalAmountStr.substring(length - 4, length - 3);
            String shiYuan = "0";
            // Below 10 there is no tens digit to read, so the fourth option falls back to the yuan
            // tail with a leading 0.
            if (this.totalAmount >= 10) {
                shiYuan = mTotalAmountStr.substring(length - 5, length - 4);
            }
            Logger.t("MoLing").d("fen = " + fen + " jiao = " + jiao + " yuan = " + yuan + " shiYuan = " + shiYuan);

            this.fenValue = Double.parseDouble("0.0" + fen);
            this.jiaoFenValue = Double.parseDouble("0." + jiao + fen);
            this.yuanJiaoFenValue = Double.parseDouble(yuan + "." + jiao + fen);
            this.shiYuanJiaoFenValue = Double.parseDouble(shiYuan + yuan + "." + jiao + fen);
            Logger.t("MoLing").d("mTotalAmount = " + this.totalAmount + " mFenValue = " + this.fenValue + " mJiaoFenValue = " + this.jiaoFenValue + " mYuanJiaoFenValue = " + this.yuanJiaoFenValue + " mShiYuanJiaoFenValue = " + this.shiYuanJiaoFenValue);
            refreshTexts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getSelectedAmount() {
        if (optionOne.isSelected()) return fenValue;
        if (optionTwo.isSelected()) return jiaoFenValue;
        if (optionThree.isSelected()) return yuanJiaoFenValue;
        if (optionFour.isSelected()) return shiYuanJiaoFenValue;
        return 0.0;
    }

    public abstract void applyWipeZero(double wipeZeroAmount);

    public abstract double getReceivedAmount();

    public abstract double getPayableAmount();

    public abstract SettlePayType getPayType();

    public void setDisabled(boolean disable) {
        this.disabled = disable;
    }

    /**
     * Clears the selection and pushes a zero wipe to the subclass so the order amount drops any
     * earlier wipe-zero.
     */
    public void reset() {
        clearSelection();
        applyWipeZero(0.0);
    }
}
