/*
 * Shows an on-screen numeric keypad in a popup below an anchor view and writes each key press into
 * a TextView set by the caller. setValueView and setInputType must be called before keys arrive,
 * because key handling reads both fields. The OK key marks the popup confirmed, dismisses it, then
 * calls the confirm callback. The dismiss listener resets the first-input state and passes the
 * confirmed flag to the dismiss callback. checkValue is an overridable hook that can reject a
 * value, which restores the previous text.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.fragment.base.BaseFragment;

public class NumberKeyBoardPopup {
    private PopupWindow popupWindow;
    private Activity activity;
    private Resources resources;
    private View contentView;
    private BaseFragment fragment;
    private View anchorView;

    private KeyBoardInputHelper keyBoardHelper;
    private TextView valueView;
    private InputTextViewType inputType;

    /**
     * Cleared by the first number key so the old amount is wiped before typing. It is reset to
     * true on every dismiss, so each opening starts by replacing the shown value.
     */
    private boolean firstInput = true;//是否为第一次输入 针对金额输入框来说的

    private ICommonCallback confirmCallback;
    private ICommonCallback dismissCallback;

    /**
     * Reset in show and set only by the OK key. It is passed to the dismiss callback so that
     * callback can tell a confirm from a cancel.
     */
    private boolean confirmed = false;

    public NumberKeyBoardPopup(BaseFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.anchorView = anchorView;

        initPopup();
        init();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(activity);
        resources = activity.getResources();
        int width = (int) resources.getDimension(R.dimen.dp_576);
        int height = (int) resources.getDimension(R.dimen.dp_456);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_layout_number_key_board, null);
        popupWindow.setContentView(contentView);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                firstInput = true;

                if (dismissCallback != null) {
                    dismissCallback.callback(confirmed);
                }
            }
        });
    }

    public void setConfirmCallback(ICommonCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setDismissCallback(ICommonCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    private void init() {
        initKeyBoard();
    }

    public void show() {
        confirmed = false;
        if (popupWindow != null) {
            // Placed below the anchor and shifted left by dp_6.
            popupWindow.showAsDropDown(anchorView,
                    -(int) resources.getDimension(R.dimen.dp_6),
                    0);
        }
    }

    private void initKeyBoard() {
        keyBoardHelper = new KeyBoardInputHelper(activity);
        new BaseKeyboard(fragment, contentView) {
            @Override
            public void onKeyInput(KeyBoardInputType inputType, String keyName) {
                // confirmed is set before dismiss, so the dismiss callback reports true when the
                // popup closes through OK.
                if (inputType == KeyBoardInputType.TYPE_OK) {
                    confirmed = true;
                    popupWindow.dismiss();
                    if (confirmCallback != null) {
                        confirmCallback.callback(null);
                    }
                    return;
                }

                // The text from before this key is kept so it can be put back if the new value is
                // rejected.
                String originValue = valueView.getText().toString();
                if (inputType == KeyBoardInputType.TYPE_NUMBER) {
                    // Only number keys clear the old amount; other key types act on the existing
                    // text.
                    if (firstInput) {
                        firstInput = false;
                        valueView.setText("");//第一次输入新金额 清空原金额
                    }
                }
                // Allows up to 5 decimal places. The helper applies the key using the caller's
                // view type and the key type.
                int scale = 5;//小数点位数限制
                keyBoardHelper.inputTextWithLimit(valueView, NumberKeyBoardPopup.this.inputType,
                        inputType, scale, keyName);
                // The new text is parsed and checked. If checkValue rejects it, the text from
                // before the key is formatted and shown again, so a rejected press on "1.5" shows
                // formatNumber("1.5").
                double value = SafeUtil.toDouble(valueView.getText().toString());
                if (!checkValue(value)) {
                    valueView.setText(FormatUtils.formatNumber((originValue)));//值非法还原显示
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType inputType, String keyName) {
                // A long press clears the value view through the helper.
                keyBoardHelper.clearText(valueView, inputType);
            }
        }.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    public void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    public void setInputType(InputTextViewType inputType) {
        this.inputType = inputType;
    }

    /**
     * Accepts every value by default; subclasses override it to impose limits.
     */
    protected boolean checkValue(double price) {
        return true;
    }
}
