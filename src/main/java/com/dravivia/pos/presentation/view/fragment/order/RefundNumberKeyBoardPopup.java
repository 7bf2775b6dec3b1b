/*
 * Shows a fixed-size numeric keypad popup next to an anchor view and writes key presses into the
 * TextView that the caller set with setTargetTextView, using the caller's InputTextViewType. The
 * constructor builds the window and binds a BaseKeyboard to the inflated layout, so the target and
 * input type must be set before the first key press. The OK key runs onConfirm and closes the
 * popup, while any other close runs onDismissed; the dismiss listener tells the two apart through
 * the confirmed flag. The first digit after each opening replaces the old text instead of
 * appending to it.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;

/**
 * 功能：数量输入键盘弹窗
 */
public abstract class RefundNumberKeyBoardPopup {

    private PopupWindow popupWindow;
    private View contentView;
    private Resources resources;
    private Activity activity;
    private View anchorView;
    private View contentLayout;
    private KeyBoardInputHelper inputHelper;
    private TextView targetTextView;
    private InputTextViewType inputType;
    /**
     * True until the first digit after the popup opens; the dismiss listener sets it back so each
     * new opening starts by replacing the text.
     */
    private boolean firstInput = true;
    /**
     * Set by the OK key just before dismiss() so the dismiss listener skips onDismissed; the
     * listener clears it again.
     */
    private boolean confirmed = false;

    public RefundNumberKeyBoardPopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        // Must run before init(), because the keyboard binds to contentView, which is inflated
        // here.
        initPopupWindow();
        init();
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(activity);
        resources = activity.getResources();
        // The show methods reuse the same dp_260 dimension to work out vertical offsets.
        int width = (int) resources.getDimension(R.dimen.dp_700);
        int height = (int) resources.getDimension(R.dimen.dp_260);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_layout_refund_number_key_board, null);
        contentLayout = contentView.findViewById(R.id.rl_content);
        popupWindow.setContentView(contentView);

        // The alpha byte of 0xFFFFFF is zero, so this background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                firstInput = true;
                // A close triggered by the OK key only clears the flag; every other close reports
                // onDismissed.
                if (confirmed) {
                    confirmed = false;
                } else {
                    onDismissed();
                }
            }
        });
    }

    private void init() {
        initKeyBoard();
    }

    public void showAsDropDown() {
        if (popupWindow != null) {
            // An x offset equal to the anchor width moves the popup right by one anchor width; the
            // y offset centres it on the anchor, e.g. with a 260 px popup and a 60 px anchor, yoff
            // = -(130+30) = -160.
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth(), -((int) resources.getDimension(R.dimen.dp_260) / 2 + anchorView.getHeight() / 2));
        }
    }

    /**
     * 根据距离屏幕位置动态展示气泡框
     */
    public void showAtAnchor() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenHeight = ScreenUtils.getScreenHeight();
        // An anchor in the upper half of the screen gets the popup below it; otherwise the popup
        // goes above it with the matching background.
        if (location[1] < screenHeight / 2) {// 展示在anchorView下方
            contentLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_refund_number_kb_top_bg));
            if (popupWindow != null) {
                popupWindow.showAsDropDown(anchorView, (int) resources.getDimension(R.dimen.dp_52), 0, Gravity.TOP | Gravity.END);
            }
        } else {// 展示在anchorView上方
            contentLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_refund_number_kb_bottom_bg));
            if (popupWindow != null) {
                // A y offset of -(popup height + anchor height), e.g. -(260+60) = -320, lifts the
                // popup from below the anchor to just above the anchor's top edge.
                popupWindow.showAsDropDown(anchorView, (int) resources.getDimension(R.dimen.dp_52), -((int) resources.getDimension(R.dimen.dp_260) + anchorView.getHeight()), Gravity.TOP | Gravity.END);
            }
        }
    }

    private void initKeyBoard() {
        inputHelper = new KeyBoardInputHelper(activity);

        BaseKeyboard baseKeyboard = new BaseKeyboard(activity, contentView) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String input) {
                // confirmed must be true before dismiss() runs, or the dismiss listener would also
                // call onDismissed.
                if (type == KeyBoardInputType.TYPE_OK) {// 确认
                    onConfirm();
                    confirmed = true;
                    popupWindow.dismiss();
                } else {
                    // Only a number key clears the old text, and only once per opening; other key
                    // types edit the existing text.
                    if (type == KeyBoardInputType.TYPE_NUMBER && firstInput) {
                        firstInput = false;
                        targetTextView.setText("");
                    }
                    // The helper does the editing itself and is given 5 as its limit argument.
                    inputHelper.inputTextWithLimit(targetTextView, inputType, type, 5, input);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String input) {
                // A long press hands the key type to the helper's clearText on the same target.
                inputHelper.clearText(targetTextView, type);
            }
        };
        baseKeyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    public void setTargetTextView(TextView targetTextView) {
        this.targetTextView = targetTextView;
    }

    public void setInputType(InputTextViewType inputType) {
        this.inputType = inputType;
    }

    public abstract void onConfirm();

    public abstract void onDismissed();
}
