/*
 * Shows a dialog for editing a price-like value of a commodity on an on-screen keypad and returns
 * it as a double. The constructor's itemName labels the title, hint and tip label. setContentText
 * can seed the field once the dialog is shown. Key presses edit the field in two-decimal mode
 * through KeyBoardInputHelper, and OK parses the text, passes it to the callback and dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class CommodityPriceDialog extends BaseDialog {

    private TextView inputContent;
    private KeyBoardInputHelper inputHelper;
    /**
     * Joined into the hint ("请输入" + name), title ("修改" + name) and label text. Java string joining
     * turns a null name into "null".
     */
    private final String itemName;

    // 事件回调
    private OnResultCallback resultCallback;

    public CommodityPriceDialog(Context context, String itemName) {
        super(context);
        this.itemName = itemName;
    }

    @Override
    protected void initViews() {
        bindDismissView(R.id.rl_dialog_close);
        initContentView();
        setupKeyboard();
    }

    /**
     * Null or empty content is ignored. Otherwise the text is set when the dialog is shown,
     * because inputContent only exists after initViews. A later call replaces the earlier show
     * listener.
     */
    public CommodityPriceDialog setContentText(final String content) {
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

    /**
     * Finds inputContent here, before setupKeyboard runs, because the keyboard callbacks read it.
     */
    private void initContentView() {
        inputContent = (TextView) findViewById(R.id.tv_input_content);
        // 设置提示
        inputContent.setHint("请输入" + itemName);

        TextView dialogTitle = (TextView) findViewById(R.id.tv_dialog_edit_price_title);
        dialogTitle.setText("修改" + itemName);

        TextView label = (TextView) findViewById(R.id.tv_tip_label);
        label.setText(itemName);
    }

    private void setupKeyboard() {
        inputHelper = new KeyBoardInputHelper(activity);

        BaseKeyboard keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String number) {
                if (type == KeyBoardInputType.TYPE_OK) {
                    // No value is rejected here, so 0 is passed to the callback like any other
                    // number.
                    double result = SafeUtil.toDouble(inputContent.getText().toString().trim());
                    Logger.d("result = " + result);
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    // The dialog dismisses after OK whether or not a callback is set.
                    dismiss();
                } else {
                    // Non-OK keys edit the text in two-decimal mode, with 6 passed as the helper's
                    // limit argument.
                    inputHelper.inputTextWithLimit(inputContent, InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL, type, 6, number);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String number) {
                // A long press clears the field through the helper.
                inputHelper.clearText(inputContent, type);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    /**
     * Chained setter, so the callback can be set in the same expression that builds the dialog.
     */
    public CommodityPriceDialog setResultCallback(OnResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_edit_price;
    }

    public interface OnResultCallback {
        void onResult(double price);
    }
}
