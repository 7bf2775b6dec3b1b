/*
 * Controls a number-only keypad found inside an existing layout, not inflated. It writes key input
 * into a target TextView or, when none is set, into the focused EditText of a given dialog.
 * onClick routes taps: DEL deletes, the OK key fires the confirm callback, and any other TextView
 * key appends its label. After each edit, enforceMaxValue trims the target view's text to stay
 * within maxValue, which defaults to 999999 and can be changed with setMaxValue. setConfirmButton
 * labels the OK key, registers its click listener and stores the callback.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.app.Dialog;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.button.ButtonUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 数字键盘
 */
public class SearchKeyBoardViewUtil02 implements View.OnClickListener, View.OnLongClickListener {

    public interface OnConfirmCallback {
        void onConfirm();
    }

    public static final String TAG_DEL_BTN         = "DEL";

    public final static String[] NUMBER_ROW_1 = {"1", "2", "3", "4"};
    public final static String[] NUMBER_ROW_2 = {"5", "6", "7", "8"};
    /**
     * The third row includes an 00 key that appends two zeros at once; the "*" entry keeps the
     * layout's own label for that child.
     */
    public final static String[] NUMBER_ROW_3 = {"00", "9", "0", "*"};

    private TextView targetView;
    private OnConfirmCallback confirmCallback;
    private AudioManager audioManager;
    private final RelativeLayout rootLayout;
    private final LinearLayout   numberKeyboard;
    List<TextView> numberKeys   = new ArrayList<TextView>();

    /*可传入dialog来进行焦点的检查*/
    private Dialog dialog;
    /**
     * Upper bound for the typed value, checked by enforceMaxValue; it caps only the target view,
     * not the dialog EditText.
     */
    private int maxValue = 999999;

    /**
     * The given layout must already contain ll_number_keyboard with three row children; the keys
     * are wired once here.
     */
    public SearchKeyBoardViewUtil02(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        numberKeyboard = (LinearLayout) this.rootLayout.findViewById(R.id.ll_number_keyboard);
        initNumberKeys();
    }

    private void initNumberKeys() {
        LinearLayout rowView1 = (LinearLayout) numberKeyboard.getChildAt(0);
        initNumberRow(rowView1, NUMBER_ROW_1);

        LinearLayout rowView2 = (LinearLayout) numberKeyboard.getChildAt(1);
        initNumberRow(rowView2, NUMBER_ROW_2);

        LinearLayout rowView3 = (LinearLayout) numberKeyboard.getChildAt(2);
        initNumberRow(rowView3, NUMBER_ROW_3);
    }

    /**
     * Children are indexed by position: TextViews take their label from letters[i], and other
     * children get click and touch handling plus long-press handling for the DEL tag.
     */
    private void initNumberRow(LinearLayout row, String[] letters) {
        int childViewCount = row.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            if (!(row.getChildAt(i) instanceof TextView)) {
                row.getChildAt(i).setOnClickListener(this);
                ButtonUtil.getInstance().initOnTouch(row.getChildAt(i));
                
                /*初始化删除按钮*/
                setupDeleteKey(row.getChildAt(i));
            } else {
                TextView view = (TextView) row.getChildAt(i);
                if(!letters[i].equals("*")) {
                    view.setText(letters[i]);
                }
                numberKeys.add(view);

                ButtonUtil.getInstance().initOnTouch(view);
                view.setOnClickListener(this);
            }
        }
    }

    /*设置删除按钮*/
    private void setupDeleteKey(View view) {
        String code = (String) view.getTag();
        Logger.d("tag = " + code);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (TAG_DEL_BTN.equals(code)) {
            view.setOnLongClickListener(this);
        }
    }

    /**
     * 设置输入目标
     */
    public void setTarget(TextView target) {
        this.targetView = target;
    }

    /**
     * 按键音效，当前为空实现
     */
    private void playKeySound() {
    }

    @Override
    public void onClick(View v) {
        playKeySound();

        // Delete is checked first, then the OK key by id; the OK key is a TextView, so without
        // this early return its label would be appended as text.
        if (v.getTag() != null && v.getTag().toString().equals(TAG_DEL_BTN)) {
            deleteChars(false);
            return;
        }

        if (v.getId() == R.id.tv_kb_OK) {
            if (confirmCallback != null) {
                confirmCallback.onConfirm();
            }
            return;
        }

        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            appendText(text);
        }
    }

    /**
     * Clears all text or drops the last character of the trimmed text, then reapplies the max
     * value check; empty text returns before that check.
     */
    private void deleteChars(boolean all) {
        if (targetView != null) {
            String str = targetView.getText().toString().trim();
            if (TextUtils.isEmpty(str)) return;
            if (all) {
                targetView.setText("");
            } else {
                str = str.substring(0, str.length() - 1);
                targetView.setText(str);
            }
            // Only an EditText target has a cursor to move; a plain TextView is left as is.
            if (targetView instanceof EditText) {
                EditTextHelper.moveCursorToEnd((EditText)targetView);
            }
        } else {
            EditText editText = findTargetEditText();

            if (editText == null) return;
            if ("NotCanInPut".equals((String) editText.getTag())) return;
            String str = editText.getText().toString().trim();
            if (TextUtils.isEmpty(str)) return;
            if (all) {
                editText.setText("");
            } else {
                editText.setText(str.substring(0, str.length() - 1));
                EditTextHelper.moveCursorToEnd(editText);
            }
        }
        enforceMaxValue();
    }

    private void appendText(String text) {
        if (targetView != null) {
            if(TextUtils.isEmpty(text)) {
                return;
            }
            // Trailing spaces are trimmed before the key text is added, e.g. "12 " plus "00" gives
            // "1200".
            String str = targetView.getText().toString().trim() + text;
            targetView.setText(str);
            if (targetView instanceof EditText) {
                EditTextHelper.moveCursorToEnd((EditText)targetView);
            }
        } else {
            EditText editText = findTargetEditText();

            if (editText == null) return;
            if ("NotCanInPut".equals((String) editText.getTag())) return;
            if(TextUtils.isEmpty(text)) {
                return;
            }

            editText.setText(editText.getText().toString().trim() + text);

            EditTextHelper.moveCursorToEnd(editText);
        }

        enforceMaxValue();
    }

    /**
     * 强制修改数值大小，不能超过最大可输入金额
     */
    protected void enforceMaxValue() {
        // Without a target view nothing is checked, so text typed into the dialog's EditText is
        // never capped.
        if (targetView == null) return;
        String amount = targetView.getText().toString().trim();
        // Each check removes one trailing character, and two checks let an 00 press be undone. For
        // example, with maxValue 100, "99" plus "00" gives 9900, which becomes 990, still above
        // 100, and then 99.
        if (SafeUtil.toDouble(amount) > maxValue) {
            amount = amount.substring(0, amount.length() - 1);
            targetView.setText(amount);
        }
        amount = targetView.getText().toString().trim();
        if (SafeUtil.toDouble(amount) > maxValue) {
            amount = amount.substring(0, amount.length() - 1);
            targetView.setText(amount);
        }
        if (targetView instanceof EditText) {
            EditTextHelper.moveCursorToEnd((EditText)targetView);
        }
    }

    /**
     * 删除按钮长按相关处理
     */
    @Override
    public boolean onLongClick(View v) {

        // Always returns true so the long press is consumed and no click follows; a DEL-tagged key
        // clears everything.
        if(v.getTag() == null) {
            return true;
        }
        if (v.getTag().toString().equals(TAG_DEL_BTN)) {
            deleteChars(true);
            return true;
        }
        return true;
    }

    /**
     * 设置确定按钮
     */
    public void setConfirmButton(String confirmText, OnConfirmCallback confirmCallback) {
        // The OK key must exist in the number layout. The callback is called when the OK key is
        // clicked.
        TextView view = (TextView) numberKeyboard.findViewById(R.id.tv_kb_OK);
        view.setText(confirmText);
        // Registering this object routes OK taps into onClick, where the id check calls the stored
        // callback.
        view.setOnClickListener(this);
        this.confirmCallback = confirmCallback;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dialog编辑框输入框的焦点检查
     */
    private EditText findTargetEditText() {
        return KeyBoardInputHelper.getFocusedEditTextFromDialog(dialog);
    }

    /**
     * A new limit takes effect at the next key press; text already in the target is not rechecked.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
