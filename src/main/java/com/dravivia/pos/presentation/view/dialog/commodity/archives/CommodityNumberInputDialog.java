/*
 * Shows a dialog where a commodity quantity is typed on an on-screen keypad and returned as a
 * double. The chained setters store a title, hint, starting text and callback. initViews reads the
 * title and hint while building the views, so they only take effect if set before that point;
 * setContentText waits for the show event instead. Each key press goes through KeyBoardInputHelper
 * to edit the shown text. The OK key parses that text, rejects zero with a toast, and otherwise
 * hands the value to the callback and dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 商品数量输入弹框（自定义数字键盘）
 */
public class CommodityNumberInputDialog extends BaseDialog {

    /**
     * Both stay null unless set, and null leaves the layout's own title and hint text in place.
     */
    private String title, hintTip;
    private TextView inputContent;
    private KeyBoardInputHelper inputHelper;
    private OnResultCallback resultCallback;
    /**
     * Chooses the keypad mode: true uses the three-decimal input type, false allows whole numbers
     * only.
     */
    private boolean allowDecimal; // 是否支持输入小数

    public CommodityNumberInputDialog setResultCallback(OnResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public CommodityNumberInputDialog(Context context, boolean allowDecimal) {
        super(context);
        this.allowDecimal = allowDecimal;
    }

    /**
     * 设置标题
     */
    public CommodityNumberInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置提示
     */
    public CommodityNumberInputDialog setHintTip(String hintTip) {
        this.hintTip = hintTip;
        return this;
    }

    /**
     * Null or empty content is ignored. Otherwise the text is applied in an OnShowListener,
     * because inputContent is only looked up in initViews. Dialog keeps a single show listener, so
     * only the last call's text is applied.
     */
    public CommodityNumberInputDialog setContentText(final String content) {
        if (TextUtil.isEmpty(content)) {
            return this;
        }
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (inputContent != null) {
                    inputContent.setText(content);
                }
            }
        });
        return this;
    }

    @Override
    protected void initViews() {
        bindDismissView(R.id.rl_dialog_close);

        // This lookup must come before setupKeyboard, because the keyboard callbacks read
        // inputContent.
        inputContent = (TextView) findViewById(R.id.tv_input_content);

        setupKeyboard();

        if (title != null) {
            TextView dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
            dialogTitle.setText(title);
        }

        if (hintTip != null) {
            TextView hintTipView = (TextView) findViewById(R.id.tv_hint_tip_dialog_modify);
            hintTipView.setText(hintTip);
        }
    }

    private void setupKeyboard() {
        inputHelper = new KeyBoardInputHelper(activity);

        BaseKeyboard keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String number) {
                if (type == KeyBoardInputType.TYPE_OK) {
                    // The trimmed text on screen is the only source of the value; nothing else is
                    // stored between key presses.
                    double result = SafeUtil.toDouble(inputContent.getText().toString().trim());
                    // A parsed value of exactly 0 shows a toast and returns early, so the callback
                    // is skipped and the dialog stays open for correction.
                    if (result == 0) {
                        ToastCommom.ToastShow(CommodityNumberInputDialog.this.context, resources.getString(R.string.cashier_text_commodity_bumber_is_can_not_zero));
                        return;
                    }
                    Logger.d("result = " + result);
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    // The dialog dismisses after OK even when no callback was set.
                    dismiss();
                } else {
                    // Every key other than OK is handed to the helper, which edits inputContent
                    // according to the chosen decimal mode and the limit argument of 6.
                    inputHelper.inputTextWithLimit(inputContent, allowDecimal ? InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL : InputTextViewType.TYPE_NUMBER_NO_DECIMAL, type, 6, number);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String number) {
                // A long press clears the text through the helper for the given key type.
                inputHelper.clearText(inputContent, type);
            }
        };
        // Applies the keypad's two text colours, given as hex strings.
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_modify_commodity_archives_number;
    }

    /**
     * Receives the parsed, non-zero quantity.
     */
    public interface OnResultCallback {
        void onResult(double number);
    }
}
