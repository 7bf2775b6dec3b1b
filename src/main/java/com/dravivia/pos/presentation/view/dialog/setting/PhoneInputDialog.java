/*
 * Collects an 11-digit phone number on an on-screen numeric keyboard and passes the trimmed text
 * to a callback when OK is pressed. Key presses go through KeyBoardInputHelper with a limit of 11.
 * A text watcher on the display view enables OK only at exactly 11 characters. At that length it
 * also clears canInput, so further digits are ignored until something is deleted or cleared.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 修改手机号码弹窗
 */
public class PhoneInputDialog extends BaseDialog {
    private BaseDialog.OnResultCallback2 callback;
    private BaseKeyboard keyboard;
    private KeyBoardInputHelper inputHelper;
    private TextView contentView;
    /**
     * Cleared by the watcher once the text reaches 11 characters. While it is false, only delete
     * keys reach the input helper.
     */
    private boolean canInput = true;

    public PhoneInputDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_contract_phone_modify;
    }

    public PhoneInputDialog setCallback(OnResultCallback2 callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void initViews() {
        bindCloseButton(R.id.rl_dialog_close);
        contentView = (TextView) findViewById(R.id.tv_input_content);
        initKeyboard();
        bindTextWatcher();
    }

    private void initKeyboard() {
        inputHelper = new KeyBoardInputHelper(context);
        keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String key) {
                if (type == KeyBoardInputType.TYPE_OK) {
                    String inputContent = contentView.getText().toString().trim();
                    Logger.d("inputContent = " + inputContent);
                    // Without a callback, OK neither reports nor dismisses.
                    if (callback != null) {
                        callback.onResult(inputContent);
                        PhoneInputDialog.this.dismiss();
                    }
                } else {
                    // Delete is always forwarded so a full number can be shortened. The watcher
                    // then sets canInput back to true.
                    if (type == KeyBoardInputType.TYPE_DEL || canInput) {
                        inputHelper.inputTextWithLimit(contentView, InputTextViewType.TYPE_NUMBER_PHONE, type, 11, key);
                    }
                    return ;
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String key) {
                canInput = true;
                // A long press clears the whole text through the helper rather than removing one
                // character.
                inputHelper.clearText(contentView, type);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboard.setOkText(AppStrings.getString(R.string.cashier_text_bt_member_login));
    }

    private void bindTextWatcher() {
        // OK starts disabled until the watcher sees exactly 11 characters.
        keyboard.setOkEnabled(false);
        contentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                String content = editable.toString().trim();
                // On an empty result the watcher disables OK and returns early, leaving canInput
                // as it was. After a long-press clear, canInput is reset explicitly for that
                // reason.
                if (TextUtils.isEmpty(content)) {
                    keyboard.setOkEnabled(false);
                    return;
                }
                // Exactly 11 characters locks digit input and enables OK. Any other non-empty
                // length, such as 10, keeps input open and OK disabled.
                if (content.length() == 11) {
                    canInput = false;
                    keyboard.setOkEnabled(true);
                } else {
                    canInput = true;
                    keyboard.setOkEnabled(false);
                }
            }
        });
    }
}
