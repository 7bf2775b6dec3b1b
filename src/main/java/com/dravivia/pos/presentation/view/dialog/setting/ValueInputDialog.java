/*
 * Abstract on-screen number entry for a delivery range, a delivery fee or an offer price, chosen
 * by type at construction. initView binds the views, fills in the prompt, hint and unit for the
 * type plus any preset value, then attaches a keyboard whose keys edit the value text. The OK key
 * passes the trimmed text and the type to onValueConfirmed, which subclasses implement, and then
 * closes the dialog.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 自定义数字输入对话框
 */
public abstract class ValueInputDialog extends BaseDialog implements View.OnClickListener {

    //配送范围
    public static final int TYPE_SCOPE = 1;
    //配送费用
    public static final int TYPE_COST = 2;

    //优惠价格
    public static final int TYPE_OFFER_PRICE = 3;


    //当前编辑类型
    private int currentType = TYPE_SCOPE;

    private TextView tipsView;
    private TextView valueView;
    private TextView unitView;

    private KeyBoardInputHelper inputHelper;

    /**
     * Read only in refreshViews, so setValue must be called before the views are built for the
     * preset to appear.
     */
    private String value;

    public ValueInputDialog(Context context) {
        super(context);
    }

    public ValueInputDialog(Context context, int type) {
        super(context);
        currentType = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.iv_close);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Views are bound before refreshViews, which dereferences them.
        findViews();
        refreshViews();
        setupKeyboard();
    }

    private void refreshViews() {
        Logger.d("mCurrentType = " + currentType);

        // A type other than the three constants leaves the labels as the layout defines them.
        if (currentType == TYPE_SCOPE) {
            tipsView.setText(resources.getString(R.string.cashier_setting_text_distribution_scope));
            valueView.setHint("0");
            unitView.setText(resources.getString(R.string.cashier_setting_text_distribution_scope_unit));
        }

        else if (currentType == TYPE_COST) {
            tipsView.setText(resources.getString(R.string.cashier_setting_text_distribution_cost));
            valueView.setHint("0.00");
            unitView.setText(resources.getString(R.string.cashier_setting_text_distribution_cost_unit));
        }

        else if (currentType == TYPE_OFFER_PRICE) {
            tipsView.setText(resources.getString(R.string.cashier_setting_text_offer_price));
            valueView.setHint("0.00");
            // Offer price reuses the delivery cost unit string.
            unitView.setText(resources.getString(R.string.cashier_setting_text_distribution_cost_unit));
        }

        if (value != null) {
            valueView.setText(value);
        }
    }

    private void findViews() {
        tipsView = (TextView) findViewById(R.id.tv_tips);
        valueView = (TextView) findViewById(R.id.tv_value);
        unitView = (TextView) findViewById(R.id.tv_unit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_net_shop_switch_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


    /**
     * 配置数字键盘
     */
    private void setupKeyboard() {
        inputHelper = new KeyBoardInputHelper(activity);
        new BaseKeyboard(ValueInputDialog.this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String key) {
                // If nothing was typed, the value is an empty string. It is passed on as is, and
                // the dialog closes after the callback returns.
                if (type == KeyBoardInputType.TYPE_OK) {
                    String value = valueView.getText().toString().trim();
                    Logger.d("value = " + value);
                    onValueConfirmed(currentType, value);
                    ValueInputDialog.this.dismiss();
                } else {
                    // Range accepts whole numbers only, while fee and offer price allow two
                    // decimals. All three pass a limit of 6, and an unknown type ignores the key.
                    if (currentType == TYPE_SCOPE) {
                        inputHelper.inputTextWithLimit(valueView, InputTextViewType.TYPE_NUMBER_NO_DECIMAL,
                                type, 6, key);
                    } else if (currentType == TYPE_COST) {
                        inputHelper.inputTextWithLimit(valueView, InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL,
                                type, 6, key);
                    }else if (currentType == TYPE_OFFER_PRICE) {
                        inputHelper.inputTextWithLimit(valueView, InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL,
                                type, 6, key);
                    }
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String key) {
                // Long presses go to clearText for every edit type, without the per-type limits
                // used for normal keys.
                inputHelper.clearText(valueView, type);
            }
        };
    }

    /**
     * Receives one of the TYPE constants and the trimmed text as typed, not parsed.
     */
    public abstract void onValueConfirmed(int type, String value);

}
