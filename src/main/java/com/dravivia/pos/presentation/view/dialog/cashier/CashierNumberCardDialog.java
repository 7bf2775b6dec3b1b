/*
 * Collects a number from the on-screen keypad and hands it to a result callback as an int.
 * initViews binds the display TextView and builds the keyboard. Ordinary keys go through
 * KeyBoardInputHelper, which edits the displayed text under a no-decimal rule with a limit
 * argument of 4, and a long press clears it. Pressing OK parses the trimmed text, passes the int
 * to the callback if one is set, and dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class CashierNumberCardDialog extends BaseDialog {

    /**
     * Holds the text typed so far; OK reads its value from here and nowhere else.
     */
    private TextView contentView; // 当前输入框
    private KeyBoardInputHelper inputHelper;

    public CashierNumberCardDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_number_card;
    }

    @Override
    protected void initViews() {
        setCloseButton(R.id.rl_dialog_close);
        contentView = (TextView) findViewById(R.id.tv_input_content);
        setupKeyboard();
    }

    private void setupKeyboard() {

        // 键盘输入助手类
        inputHelper = new KeyBoardInputHelper(activity);

        // The keyboard is tied to this dialog, and its overrides route every key either to the
        // submit branch or to the input helper.
        BaseKeyboard keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType inputType, String value) {
                if (inputType == KeyBoardInputType.TYPE_OK) { // 点击确定按钮

                    // The text is trimmed so surrounding whitespace does not reach SafeUtil.toInt.
                    int result = SafeUtil.toInt(contentView.getText().toString().trim());

                    Logger.d("result = " + result);

                    // The callback is null unless setCallback ran, so OK then only closes the
                    // dialog.
                    if (callback != null) {
                        callback.onResult(result);
                    }

                    // 关闭当前弹窗
                    dismiss();

                } else { // 输入
                    // Edits are not applied directly but through the helper, so the type rule and
                    // limit are enforced in one place.
                    inputHelper.inputTextWithLimit(contentView, InputTextViewType.TYPE_NUMBER_NO_DECIMAL, inputType, 4, value);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType inputType, String value) {
                inputHelper.clearText(contentView, inputType);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    /**
     * 打开卡编号输入Dialog
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void openDialog(Context context, BaseDialog.OnResultCallback2 callback) {
        // show() runs before setCallback, so the callback is only in place once the dialog is
        // already visible; it is read only when OK is pressed.
        CashierNumberCardDialog dialog = new CashierNumberCardDialog(context);
        dialog.show();
        dialog.setCallback(callback);
    }
}
