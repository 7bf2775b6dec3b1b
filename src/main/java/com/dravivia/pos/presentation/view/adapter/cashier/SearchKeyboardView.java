/*
 * Builds an on-screen search keypad inside a given ViewGroup and routes its key presses into a
 * target text field. Every key in the inflated layout gets this object as its click listener, and
 * the delete key also gets it as its long-click listener. A click on a text key appends its label,
 * a click on delete removes the last character, and a long press on delete clears the field. The
 * target is the TextView passed to setTargetTextView when one is set, otherwise the EditText that
 * currently has focus in the dialog passed to setTargetDialog. Subclasses implement
 * onInputChanged, which runs once after each edit that actually changed the text.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;

/**
 * 功能：搜索键盘
 */
public abstract class SearchKeyboardView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * When non-null this takes priority over the dialog: every append and delete goes here, and
     * the dialog is not searched.
     */
    private TextView targetTextView;
    /**
     * Searched for its focused EditText at each key press, and only while targetTextView is null.
     */
    private android.app.Dialog targetDialog;
    private AudioManager audioManager;

    private LinearLayout keyRoot;

    public SearchKeyboardView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with a non-null root attaches the layout to viewGroup and returns viewGroup
        // itself, so the key container is looked up inside it.
        keyRoot = (LinearLayout) inflater.inflate(R.layout.layout_search_keyboard_view_v2, viewGroup)
                .findViewById(R.id.ll_key_root);
        bindKeyListeners();
    }

    // 给所有按钮注册监听
    private void bindKeyListeners() {
        // Walks exactly two levels. Each direct child of keyRoot is treated as a row, and each
        // child of a row as a key. Children of keyRoot that are not ViewGroups are skipped, and
        // views nested deeper than a key get no listener.
        int count = keyRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = keyRoot.getChildAt(i);

            if (childView instanceof ViewGroup) {
                ViewGroup subKeyRoot = (ViewGroup) childView;
                if (subKeyRoot instanceof RelativeLayout) {
                    // RelativeLayout 时取其第一个子布局
                    subKeyRoot = (ViewGroup) subKeyRoot.getChildAt(0);
                }

                int subCount = subKeyRoot.getChildCount();
                if (subCount == 0) continue;
                for (int j = 0; j < subCount; j++) {
                    View subView = subKeyRoot.getChildAt(j);
                    subView.setOnClickListener(this);

                    // Only the delete key gets the long-click listener, so only it supports
                    // clearing the whole field.
                    if (subView.getId() == R.id.rl_del) {
                        subView.setOnLongClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * 设置要响应键盘输入的TextView
     */
    public void setTargetTextView(TextView textView) {
        // Passing null sends input back to the focused EditText of the target dialog.
        targetTextView = textView;
    }

    @Override
    public void onClick(View v) {
        onKeyPressed();

        // The TextView test comes first, so any key that is a TextView appends its label. The
        // delete branch is reached only when the delete key is not a TextView.
        if (v instanceof TextView) {
            appendText(((TextView) v).getText().toString());

        } else if (v.getId() == R.id.rl_del) { // 删除按钮

            deleteText(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if (v.getId() == R.id.rl_del) { // 删除按钮
            deleteText(true);
        }

        // Returning true consumes the long press, so the normal click, which would delete one more
        // character, does not follow it.
        return true;
    }


    private void deleteText(boolean isEnableLongPress) {
        // Set only when text was really edited. onInputChanged therefore fires once, and never
        // fires when the field was already empty, no target was found, or the field refuses input.
        boolean dateChanged = false;
        if (targetTextView != null) {
            // The text is trimmed before the last character is cut, so surrounding spaces are lost
            // as well; for example " 12 " becomes "1".
            String targetText = targetTextView.getText().toString().trim();
            if (TextUtils.isEmpty(targetText)) {
                return;
            }
            if (isEnableLongPress) {
                targetTextView.setText("");
            } else {
                targetText = targetText.substring(0, targetText.length() - 1);
                targetTextView.setText(targetText);
            }

            // 输入发生改变
            dateChanged = true;

        } else {
            EditText targetEditText = findTargetEditText();
            if (targetEditText == null) {
                return;
            }
            // An EditText tagged with this exact string is read-only for the keypad, and neither
            // delete nor append changes it.
            if ("NotCanInPut".equals((String) targetEditText.getTag())) {
                return;
            }
            String targetText = targetEditText.getText().toString().trim();
            if (TextUtils.isEmpty(targetText)) {
                return;
            }

            if (isEnableLongPress) {
                targetEditText.setText("");
            } else {
                targetEditText.setText(targetText.substring(0, targetText.length() - 1));
                // Keeps the cursor after the last character, so further key presses continue at
                // the end.
                EditTextHelper.moveCursorToEnd(targetEditText);
            }

            // 输入发生改变
            dateChanged = true;
        }

        // 有变化回调一次
        if (dateChanged) {
            onInputChanged();
        }
    }

    private void appendText(String appendText) {
        boolean dateChanged = false;
        if (targetTextView != null) {
            // Existing text is trimmed before the label is appended; for example " 12" plus "3"
            // becomes "123".
            String oldText = targetTextView.getText().toString().trim();
            // A key with an empty label changes nothing and skips the callback.
            if (TextUtils.isEmpty(appendText)) {
                return;
            }

            String newText = oldText + appendText;
            targetTextView.setText(newText);
            // 输入发生改变
            dateChanged = true;

        } else {
            EditText targetEditText = findTargetEditText();
            if (targetEditText == null) {
                return;
            }
            if ("NotCanInPut".equals((String) targetEditText.getTag())) {
                return;
            }
            if (TextUtils.isEmpty(appendText)) {
                return;
            }
            String oldText = targetEditText.getText().toString().trim();
            targetEditText.setText(oldText + appendText);

            EditTextHelper.moveCursorToEnd(targetEditText);
            // 输入发生改变
            dateChanged = true;
        }

        // 有变化回调一次
        if (dateChanged) {
            onInputChanged();
        }
    }

    /**
     * Called after each append, single delete or long-press clear that changed the target text.
     */
    protected abstract void onInputChanged();

    /**
     * 键盘被点击的时候
     */
    private void onKeyPressed() {
    }

    /**
     * 设置targetDialog
     */
    public void setTargetDialog(Dialog targetDialog) {
        // Only consulted while no target TextView is set.
        this.targetDialog = targetDialog;
    }

    /**
     * 获取targetDialog里面的focus当前EditText
     */
    private EditText findTargetEditText() {
        // A null result makes the key press do nothing and skip the callback.
        return KeyBoardInputHelper.getFocusedEditTextFromDialog(targetDialog);
    }
}
