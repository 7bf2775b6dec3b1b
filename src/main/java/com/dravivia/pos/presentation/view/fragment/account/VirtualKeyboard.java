/*
 * Drives an on-screen keyboard with a letter panel and a number panel, and writes each key press
 * into whichever EditText has focus in the hosting Activity. The constructor shows the number
 * panel, labels the letter rows from the static arrays, wires the number panel through a
 * KeyboardInputHandler, then flips the letter case once. Letter-panel clicks reach onClick, which
 * routes each one by its view tag. Both panels share insertText and deleteChar.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.KeyboardInputHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母/数字软键盘，按键输入写入当前获得焦点的 EditText
 */
public class VirtualKeyboard implements View.OnClickListener {
    private final ViewGroup mixKeysLayout;
    private final View numberKeysLayout;
    private final View.OnClickListener confirmListener;
    private String sureLabel;

    public VirtualKeyboard(ViewGroup layout, String sureLabel,
                           View.OnClickListener confirmListener) {
        mixKeysLayout = (ViewGroup) layout.findViewById(R.id.layout_mix_keys);
        numberKeysLayout = layout.findViewById(R.id.layout_number_keys);
        switchKeyboardMode(false);
        // sureLabel must be set before initLetterKeys, because fillKeyRow reads it.
        // initShiftButton must come after initLetterKeys, once letterViews is filled.
        this.sureLabel = sureLabel;
        this.confirmListener = confirmListener;
        initLetterKeys();
        initShiftButton();
    }

    public VirtualKeyboard(ViewGroup layout, View.OnClickListener confirmListener) {
        this(layout, null, confirmListener);
    }


    /**
     * true 显示字母键盘，false 显示数字键盘
     */
    public void switchKeyboardMode(boolean aLetterMode) {
        mixKeysLayout.setVisibility(aLetterMode ? View.VISIBLE : View.GONE);
        numberKeysLayout.setVisibility(!aLetterMode ? View.VISIBLE : View.GONE);
    }


    /**
     * The number panel's OK key lands here and the default does nothing; the letter panel's
     * confirm key calls confirmListener instead.
     */
    protected void onConfirm() {
    }


    /**
     * The arrays hold upper-case letters, so this first toggle from the constructor turns them
     * lower case and sets the shift icon to match.
     */
    public void initShiftButton() {
        final ImageView shiftButton = (ImageView) mixKeysLayout.findViewById(R.id.iv_shift);
        toggleCase(shiftButton);
    }


    /**
     * Expects the letter panel's first four children to be the number row, then the top, middle
     * and bottom letter rows.
     */
    private void initLetterKeys() {
        fillNumberRow((LinearLayout) mixKeysLayout.getChildAt(0));
        fillKeyRow((LinearLayout) mixKeysLayout.getChildAt(1), topLetterKeys);
        fillKeyRow((LinearLayout) mixKeysLayout.getChildAt(2), middleLetterKeys);
        fillKeyRow((LinearLayout) mixKeysLayout.getChildAt(3), bottomLetterKeys);
        bindNumberKeyboard();

    }


    /**
     * The handler is not stored. Its overridden onKeyInput calls super, then sends number keys to
     * insertText, delete to deleteChar and OK to onConfirm.
     */
    private void bindNumberKeyboard() {
        new KeyboardInputHandler(numberKeysLayout) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String input) {
                super.onKeyInput(type, input);
                if (type == KeyBoardInputType.TYPE_NUMBER) {
                    insertText(input);
                } else if (type == KeyBoardInputType.TYPE_DEL) {
                    deleteChar();
                } else if (type == KeyBoardInputType.TYPE_OK) {
                    onConfirm();
                }
            }
        };
    }

    /**
     * Child i takes keyValues[i], so the array needs an entry for every child, counting non-text
     * children such as shift or delete, which only get the click listener. A "*" keeps the
     * layout's text. Every text key joins letterViews and so flips with case toggling.
     */
    private void fillKeyRow(LinearLayout layout, String[] keyValues) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(layout.getChildAt(i) instanceof TextView)) {
                layout.getChildAt(i).setOnClickListener(this);
                continue;
            }
            TextView tv = (TextView) layout.getChildAt(i);
            String key = keyValues[i];
            if (!key.equals("*")) {
                tv.setText(key);
            }
            letterViews.add(tv);
            tv.setOnClickListener(this);
            // With a non-empty sureLabel, the key tagged "sure" shows that label in place of its
            // layout text.
            if (!TextUtils.isEmpty(sureLabel)
                    && tv.getTag() != null
                    && tv.getTag() instanceof String
                    && TextUtils.equals("sure", (String) tv.getTag())) {
                tv.setText(sureLabel);
            }
        }
    }

    List<TextView> letterViews = new ArrayList<>();//字母大小写切换

    public final static String[] topLetterKeys = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
            middleLetterKeys = {"A", "S", "D", "F", "G", "H", "J", "K", "L", "*"},
            bottomLetterKeys = {"*", "Z", "X", "C", "V", "B", "N", "M", "*", "*"},
            numberKeys = {"1", "2", "3",
                    "4", "5", "6",
                    "7", "8", "9",
                    "0"};


    /**
     * Every child is cast to TextView and indexed into numberKeys, so the row may hold at most ten
     * children, all of them text views.
     */
    private void fillNumberRow(LinearLayout layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) layout.getChildAt(i);
            tv.setText(numberKeys[i]);
            tv.setOnClickListener(this);
        }
    }

    /**
     * A "changeCase" view must be a LinearLayout whose first child is the shift ImageView. Any
     * other text key types its visible text, so the case currently shown is what gets inserted.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            if (view.getTag().toString().equals("changeCase")) {
                toggleCase((ImageView) ((LinearLayout) view).getChildAt(0));
                return;
            } else if (view.getTag().toString().equals("del")) {
                deleteChar();
                return;
            } else if (view.getTag().toString().equals("sure")) {
                confirmListener.onClick(view);
                return;
            }
        }

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            insertText(tv.getText().toString());
        }
    }

    /**
     * 删除文字
     */
    private void deleteChar() {
        // The layout's context must be an Activity, and nothing happens unless focus is on an
        // EditText.
        Activity activity = (Activity) mixKeysLayout.getContext();
        View focusView = activity.getCurrentFocus();
        if (!(focusView instanceof EditText)) {
            return;
        }
        EditText editText = (EditText) focusView;
        try {

            String value = editText.getText().toString();
            if (TextUtil.isEmpty(value)) {
                return;
            }
            // Deletes the character before the selection start: with the cursor at 3 in "abcd",
            // "c" is removed; at 0 nothing is removed.
            int index = editText.getSelectionStart();
            if (index == 0) {
                return;
            }
            editText.getText().delete(index - 1, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 大小写转换
     */
    private void toggleCase(ImageView shiftButton) {
        // isLowerCase ends as the new case of the first key in letterViews: "Q" becomes "q" and
        // sets it true. Each key flips according to its own current case.
        boolean isLowerCase = false;//是否是小写
        int count = 0;
        for (TextView tv : letterViews) {
            String text = tv.getText().toString();
            if (Character.isLowerCase(text.charAt(0))) {
                tv.setText(text.toUpperCase());
                if (count == 0) {
                    isLowerCase = false;
                }
            } else {
                tv.setText(text.toLowerCase());
                if (count == 0) {
                    isLowerCase = true;
                }
            }
            ++count;
        }
        Logger.d("dealWithChangeCase isLowerCase" + isLowerCase);
        updateCaseIcon(shiftButton, isLowerCase);
    }

    private void updateCaseIcon(ImageView shiftButton, boolean isLowerCase) {
        // true, meaning the keys are now lower case, picks icon_change_case_supper; false picks
        // icon_change_case_low.
        if (isLowerCase) {
            shiftButton.setBackgroundResource(R.drawable.icon_change_case_supper);
        } else {
            shiftButton.setBackgroundResource(R.drawable.icon_change_case_low);
        }
    }

    private void insertText(String text) {
        Logger.d("show -- processInputTxt" + text);
        Activity activity = (Activity) mixKeysLayout.getContext();
        View focusView = activity.getCurrentFocus();
        if (focusView instanceof EditText) {
            EditText editText = (EditText) focusView;
            // Inserts at the selection start without replacing a selection: inserting "5" at
            // cursor 2 in "ab" gives "ab5".
            int index = editText.getSelectionStart();
            editText.getText().insert(index, text);
        }
    }

}
